package com.solvolin.cch.Objects;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A foreground colour span drawn with the alpha given to setAlpha (0 to 255).
 */
public class AlphaForeGroundColorSpan extends ForegroundColorSpan {

    /**
     * Starts at 0, so the text is invisible until setAlpha is called.
     */
    private float mAlpha;

    public AlphaForeGroundColorSpan(int color) {
        super(color);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Keeps the colour's RGB and replaces its alpha: 128 on 0xFF336699 draws 0x80336699.
        ds.setColor(((int) mAlpha << 24) | (getForegroundColor() & 0x00ffffff));
    }
}
