package com.solvolin.cch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7, 8 and 14: the travel site's itinerary and requirements posts, and failed loads. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    private static MainActivity pick(int position) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSupport.pick(activity, position);
        return activity;
    }

    private static boolean shows(TextView view, String text) {
        return TestSupport.idleUntil(() -> view.getText().toString().contains(text));
    }

    @Test
    public void drawerItemsShowTheItineraryAndTheRequirements() {
        MainActivity activity = pick(1);
        assertTrue(shows(activity.findViewById(R.id.textview_itinerary_description), "Day 1: arrival"));

        activity = pick(2);
        assertTrue(shows(activity.findViewById(R.id.textview_requirements_description), "Bring a valid passport"));
    }

    @Test
    public void offlineItineraryShowsNoConnectionUntilTappedOnline() {
        TestSupport.setOnline(false);
        MainActivity activity = pick(1);
        TextView message = TestSupport.findText(activity.findViewById(R.id.container), activity.getString(R.string.no_connection_message));
        assertNotNull(message.getCompoundDrawables()[1]);

        TestSupport.setOnline(true);
        message.performClick();
        assertTrue(shows(activity.findViewById(R.id.textview_itinerary_description), "Day 1: arrival"));
    }

    @Test
    public void failedRequirementsRequestShowsNoConnection() throws Exception {
        String message = RuntimeEnvironment.getApplication().getString(R.string.no_connection_message);
        MainActivity[] activity = new MainActivity[1];
        TestSupport.withoutStandInFile("posts/5271.html", () -> {
            activity[0] = pick(2);
            assertTrue(TestSupport.idleUntil(() -> TestSupport.findText(activity[0].findViewById(R.id.container), message) != null));
        });

        TestSupport.findText(activity[0].findViewById(R.id.container), message).performClick();
        assertTrue(shows(activity[0].findViewById(R.id.textview_requirements_description), "Bring a valid passport"));
    }

    @Test
    public void failedHotelRequestShowsNoConnection() throws Exception {
        String message = RuntimeEnvironment.getApplication().getString(R.string.no_connection_message);
        TestSupport.withoutStandInFile("hotels.tsv", () -> {
            DetailActivity activity = TestSupport.openHotel(101, "Hotel Playa & Spa");
            View page = activity.findViewById(R.id.fragment_detail_container);
            assertTrue(TestSupport.idleUntil(() -> TestSupport.findText(page, message) != null));
        });
    }
}
