/*
 * Shows one hotel's detail screen: an image slider at the top, a fading action bar and a
 * DetailFragment holding the rest of the content. onCreate reads the hotel id and name from the
 * launching intent, makes the action bar background fully transparent and passes both values to a
 * new DetailFragment. On every scroll of the ScrollViewHelper, one listener raises the bar
 * background's alpha, lowers the title's alpha by the same amount and moves the slider for a
 * parallax effect. addImageToSlider is public so the fragment can push up to four image URLs into
 * the slider once it has them.
 */
package com.solvolin.cch;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.solvolin.cch.Objects.AlphaForeGroundColorSpan;
import com.solvolin.cch.Objects.ScrollViewHelper;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

public class DetailActivity extends BaseActivity {
    //UI ELEMENTS
    private SliderLayout mTopImage;                                 //Top image
    /**
     * Last rect.top seen by parallaxImage; the image is moved only when this value changes.
     */
    private int lastTopValueAssigned= 0;                            //Image top value


    //VARIABLE TO CREATE TEXT WITH TRANSPARENCEY USING ANIMATION
    private AlphaForeGroundColorSpan mAlphaForegroundColorSpan;
    private SpannableString mSpannableString;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the launching intent carries extras, since getString is called on them
        // directly.
        Bundle extras = getIntent().getExtras();
        String name = extras.getString("hotelName");

        //Getting the widget reference in the layout xml
        mTopImage  = (SliderLayout) findViewById(R.id.slider);
        getSupportActionBar().setTitle(name);


        final ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.myPrimaryColor));
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Clears the plain title set above; the title is shown again only by setTitleAlpha on the
        // first scroll event.
        actionBar.setTitle("");
        actionBar.setBackgroundDrawable(cd);
        // Alpha 0 keeps the bar background invisible while the content is at the top; the scroll
        // listener raises it.
        cd.setAlpha(0);


        ScrollViewHelper scrollViewHelper = (ScrollViewHelper) findViewById(R.id.scrollViewHelper);
        scrollViewHelper.setOnScrollViewListener(new ScrollViewHelper.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewHelper v, int l, int t, int oldl, int oldt) {
                // Both alphas come from the same scroll offset, so the title fades as the
                // background appears: at scrollY 150 the bar gets 127 and the title 128.
                setTitleAlpha(255 - getAlphaforActionBar(v.getScrollY()));
                cd.setAlpha(getAlphaforActionBar(v.getScrollY()));
                parallaxImage(mTopImage);
            }

            // Maps the offset linearly onto 0..255 over the first 300 pixels: 150 gives
            // 255/300*150 = 127.5, truncated to 127; anything past 300 gives 255 and negative
            // offsets give 0.
            private int getAlphaforActionBar(int scrollY) {
                int minDist =0, maxDist = 300;
                if (scrollY > maxDist){
                    return 255;
                } else if(scrollY < minDist){
                    return 0;
                } else {
                    return (int) (255 / (double)maxDist * scrollY);
                }
            }
        });



        mSpannableString = new SpannableString(name);
        mAlphaForegroundColorSpan = new AlphaForeGroundColorSpan(0xffffff);

        // Adds the fragment only on first creation; after a configuration change the fragment
        // manager restores the existing one, and adding another would place a second copy in the
        // container.
        if (savedInstanceState == null) {
            Bundle parameters = new Bundle();
            parameters.putInt("hotelId", getIntent().getExtras().getInt("hotelId"));
            parameters.putString("hotelName", getIntent().getExtras().getString("hotelName"));

            Fragment frag = new DetailFragment();
            frag.setArguments(parameters);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_detail_container, frag)
                    .commit();
        }


    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_detail;
    }


    /**
     * METHODS FOR MAKING THE TEXT WITH THE TRANSPARENCE
     *
     * @para alpha
     */
    private void setTitleAlpha(float alpha) {

        // Keeps the alpha at least 1, so when the bar is fully opaque (255 - 255 = 0) the span
        // gets 1 instead of 0.
        if (alpha < 1) {
            alpha = 1;
        }

        mAlphaForegroundColorSpan.setAlpha(alpha);
        // Setting the same span object again only moves its range over the whole name, and
        // setTitle must be called again so the bar shows the new alpha.
        mSpannableString.setSpan(mAlphaForegroundColorSpan, 0,
                mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(mSpannableString);
    }

    private void parallaxImage(View view) {
        /** Use this method split animation
         -- Getting the position of the view
         -- Determining if the y position of the view is not the same
         -- Saving the actual y position of the view
         -- Animate the y position of the view accordinly to the previous position**/
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        // getLocalVisibleRect puts how much of the view is clipped off its top into rect.top, and
        // Y is set to half of that; for example, a top of 200 gives a Y of 100, so the image
        // appears to move at half the scroll speed.
        if (lastTopValueAssigned != rect.top) {
            lastTopValueAssigned = rect.top;
            view.setY((float) (rect.top / 2.0));
        }
    }

    /** Method that attach the images to be heroes!

     @PARAMS image1, image2, image3, image4 */
    public void addImageToSlider(String image1, String image2, String image3, String image4) {

        // Each non-empty URL adds one center-cropped slide with an empty description, in argument
        // order; empty strings are skipped, and none of the four may be null, since isEmpty is
        // called on each.
        if(!image1.isEmpty()) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .description("")
                    .image(image1)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            mTopImage.addSlider(sliderView);
        }

        if(!image2.isEmpty()) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .description("")
                    .image(image2)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            mTopImage.addSlider(sliderView);
        }

        if(!image3.isEmpty()) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .description("")
                    .image(image3)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            mTopImage.addSlider(sliderView);
        }

        if(!image4.isEmpty()) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .description("")
                    .image(image4)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            mTopImage.addSlider(sliderView);

            // Auto-cycling starts only inside the fourth image's branch, so it runs only when
            // image4 is non-empty.
            mTopImage.startAutoCycle(4000, 4000, true);
        }
    }


}
