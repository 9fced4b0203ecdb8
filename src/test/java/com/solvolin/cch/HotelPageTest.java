/*
 * Robolectric tests of DetailActivity, opened through TestSupport for a hotel id and name. They
 * cover the shown record, what survives recreation and the hiding of empty counts and buttons.
 * They also cover the intents from the website and facebook buttons, the toolbar fade on scroll,
 * and up navigation. A page counts as loaded once progress_bar_detail becomes INVISIBLE. The
 * offline cases use TestSupport.openHotel and do not wait for that.
 */
package com.solvolin.cch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.daimajia.slider.library.SliderLayout;
import com.solvolin.cch.Objects.ScrollViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The hotel page, loaded by id from the directory's stand-in, and its two buttons. */
@RunWith(RobolectricTestRunner.class)
public class HotelPageTest {

    /**
     * Opens the page and waits until it is loaded, failing the test if it never is.
     */
    private DetailActivity load(int id, String name) {
        return load(TestSupport.openHotelPage(id, name));
    }

    private static DetailActivity load(ActivityController<DetailActivity> controller) {
        DetailActivity activity = controller.get();
        // INVISIBLE, not GONE, marks a finished load; the offline hotel page in PostsTest leaves
        // the bar GONE instead.
        assertTrue(TestSupport.idleUntil(() -> activity.findViewById(R.id.progress_bar_detail).getVisibility() == View.INVISIBLE));
        return activity;
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheHotelsRecord() {
        DetailActivity activity = load(101, "Hotel Playa & Spa");

        assertEquals("Hotel Playa & Spa", text(activity, R.id.textview_titlehotel));
        assertTrue(text(activity, R.id.textview_description).contains("Beachfront rooms & a spa by the sea."));
        // The description shows the record's text but not the literal word Description.
        assertFalse(text(activity, R.id.textview_description).contains("Description"));
        assertEquals("4", text(activity, R.id.star_rating_textview));
        assertEquals("3", text(activity, R.id.cst_rating_textview));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.star_layout_count).getVisibility());
        SliderLayout slider = activity.findViewById(R.id.slider);
        // The slider keeps its adapter in a private field, read here by reflection; hotel 101 is
        // expected to have three slides.
        Object slides = ReflectionHelpers.getField(slider, "mSliderAdapter");
        assertEquals(3, (int) ReflectionHelpers.callInstanceMethod(slides, "getCount"));
        assertTrue(activity.findViewById(R.id.button_see_website).isEnabled());
    }

    @Test
    public void rotatedPageKeepsItsDescriptionAndButtons() {
        ActivityController<DetailActivity> controller = TestSupport.openHotelPage(102, "Hostal Montaña");
        load(controller);

        // recreate rebuilds the activity as a rotation would. The text, the hidden progress bar
        // and the disabled website button must come back with no further wait.
        DetailActivity rotated = controller.recreate().get();
        assertEquals("A mountain lodge among cloud forests.", text(rotated, R.id.textview_description).trim());
        assertEquals(View.INVISIBLE, rotated.findViewById(R.id.progress_bar_detail).getVisibility());
        assertFalse(rotated.findViewById(R.id.button_see_website).isEnabled());
    }

    @Test
    public void countsAndButtonsOfAHotelWithoutThemAreHidden() {
        DetailActivity activity = load(102, "Hostal Montaña");

        // Hotel 102 has no counts or links, so both count rows are GONE and both buttons are
        // disabled.
        assertEquals(View.GONE, activity.findViewById(R.id.star_layout_count).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cst_layout_count).getVisibility());
        assertFalse(activity.findViewById(R.id.button_see_website).isEnabled());
        assertFalse(activity.findViewById(R.id.button__see_facebook).isEnabled());
    }

    @Test
    public void websiteButtonOpensTheBrowserWithHttpAdded() {
        // While offline, the website button only shows the wait_to_load toast and starts nothing.
        TestSupport.setOnline(false);
        DetailActivity activity = TestSupport.openHotel(101, "Hotel Playa & Spa");
        activity.findViewById(R.id.button_see_website).performClick();
        assertEquals(activity.getString(R.string.wait_to_load), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestSupport.setOnline(true);
        activity = load(101, "Hotel Playa & Spa");
        activity.findViewById(R.id.button_see_website).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.hotelplaya.example", browser.getDataString());
    }

    @Test
    public void facebookButtonUsesTheAppFromItsVersionOnElseTheBrowser() {
        DetailActivity activity = load(101, "Hotel Playa & Spa");
        activity.findViewById(R.id.button__see_facebook).performClick();
        // With no app installed, the button opens the page's web address.
        assertEquals("http://facebook.com/hotelplaya", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The shadow package manager reports this version code; at 3002849 the web address is
        // still used.
        facebook.versionCode = 3002849;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        activity.findViewById(R.id.button__see_facebook).performClick();
        assertEquals("http://facebook.com/hotelplaya", shadowOf(activity).getNextStartedActivity().getDataString());

        // From version code 3002850 on, the button wraps the address in the app's facewebmodal
        // link.
        facebook.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        activity.findViewById(R.id.button__see_facebook).performClick();
        assertEquals("fb://facewebmodal/f?href=http://facebook.com/hotelplaya",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void scrollingFadesTheToolbarIn() {
        DetailActivity activity = load(103, "Hotel Central");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's ColorDrawable starts fully transparent, before any scroll.
        assertEquals(0, ((ColorDrawable) toolbar.getBackground()).getAlpha());

        ScrollViewHelper scrollView = activity.findViewById(R.id.scrollViewHelper);
        scrollView.scrollTo(0, 100);
        assertEquals(100, scrollView.getScrollY());
        // A scrollY of 100 gives alpha 84, so the toolbar background fades in as the page scrolls.
        assertEquals(84, ((ColorDrawable) toolbar.getBackground()).getAlpha());
    }

    @Test
    public void upLeadsToTheHotelList() {
        DetailActivity activity = TestSupport.openHotel(103, "Hotel Central");
        // Up is shown on the action bar, and its parent intent points at MainActivity.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), activity.getParentActivityIntent().getComponent().getClassName());
    }
}
