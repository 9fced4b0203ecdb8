/*
 * Robolectric tests of the hotel grid on MainActivity's first screen. They check that the three
 * hotels load in order and that a tap opens DetailActivity with the hotel's id, name and picture
 * extras. They check that, with no connection, a tappable message shows until the device is
 * online. They check that a recreated activity keeps the loaded grid with no visible progress bar.
 * Each asynchronous result is awaited with TestSupport.idleUntil, whose result is asserted true.
 */
package com.solvolin.cch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The hotel list from the directory's stand-in, and with no connection. */
@RunWith(RobolectricTestRunner.class)
public class HotelListTest {

    @Test
    public void listShowsACellPerHotelAndATapOpensItsPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Drains the greeting activity that MainActivity starts for an unregistered user, so the
        // next started activity read later is the detail page.
        shadowOf(activity).getNextStartedActivity();
        GridView grid = activity.findViewById(R.id.grid_view);
        assertTrue(TestSupport.idleUntil(() -> grid.getChildCount() == 3));

        String[] titles = {"Hotel Playa & Spa", "Hostal Montaña", "Hotel Central"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }

        // Taps the third cell (position 2, id 2), which the test expects to carry hotel id 103.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("hotelId", 0));
        assertEquals("Hotel Central", detail.getStringExtra("hotelName"));
        assertEquals("http://lodging-directory.example/images/orange.png", detail.getStringExtra("hotelPicturePreview"));
    }

    @Test
    public void offlineListShowsNoConnectionUntilTappedOnline() {
        TestSupport.setOnline(false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView message = TestSupport.findText(activity.findViewById(R.id.container), activity.getString(R.string.no_connection_message));
        assertNotNull(message);
        // Index 1 of getCompoundDrawables is the top drawable, so the message has an image above
        // its text.
        assertNotNull(message.getCompoundDrawables()[1]);

        // A tap while still offline leaves the message in place. Only the tap after going online
        // loads the grid.
        message.performClick();
        assertNotNull(TestSupport.findText(activity.findViewById(R.id.container), activity.getString(R.string.no_connection_message)));

        TestSupport.setOnline(true);
        message.performClick();
        GridView grid = activity.findViewById(R.id.grid_view);
        assertTrue(TestSupport.idleUntil(() -> grid.getChildCount() == 3));
    }

    @Test
    public void rotatingTheLoadedListHidesItsProgressBar() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = controller.get().findViewById(R.id.grid_view);
        assertTrue(TestSupport.idleUntil(() -> grid.getChildCount() == 3));

        MainActivity rotated = controller.recreate().get();
        assertEquals(3, ((GridView) rotated.findViewById(R.id.grid_view)).getCount());
        // After recreate, the grid has all three items with no new wait, and the initial progress
        // bar is not left visible.
        assertNotEquals(View.VISIBLE, rotated.findViewById(R.id.progress_bar_initial).getVisibility());
    }
}
