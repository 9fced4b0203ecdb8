package com.solvolin.cch.Objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button: clicked, shown or hidden, enabled or not, like a plain button.
 */
public class FancyButton extends Button {

    /**
     * Only the constructor used for XML inflation is provided.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
