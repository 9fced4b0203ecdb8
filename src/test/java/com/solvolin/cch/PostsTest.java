/*
 * Robolectric tests of the itinerary and requirements pages, reached from MainActivity's drawer or
 * from RequirementsActivity. They cover the loaded text and the no-connection message shown when
 * offline or when a load fails. They also cover recovery by tapping that message once online, text
 * kept across recreation, and a load that fails after its page was left. Failures come from
 * TestSupport.withoutStandInFile, which runs its body while the named response file is missing.
 */
package com.solvolin.cch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/** The travel site's itinerary and requirements posts, failed loads, a turned screen and a screen left before its load fails. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    /**
     * Starts a fresh MainActivity and picks the drawer item at position: 1 for the itinerary, 2
     * for the requirements.
     */
    private static MainActivity pick(int position) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSupport.pick(activity, position);
        return activity;
    }

    private static boolean shows(TextView view, String text) {
        // Waits until the text contains the given piece, since the posts load asynchronously.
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
        // A one-slot array lets the lambda hand the activity back out of its body.
        MainActivity[] activity = new MainActivity[1];
        TestSupport.withoutStandInFile("posts/5271.html", () -> {
            activity[0] = pick(2);
            assertTrue(TestSupport.idleUntil(() -> TestSupport.findText(activity[0].findViewById(R.id.container), message) != null));
        });

        // Once the file is back, tapping the message retries the request, and this time the post
        // loads.
        TestSupport.findText(activity[0].findViewById(R.id.container), message).performClick();
        assertTrue(shows(activity[0].findViewById(R.id.textview_requirements_description), "Bring a valid passport"));
    }

    @Test
    public void failedHotelRequestShowsNoConnection() throws Exception {
        String message = RuntimeEnvironment.getApplication().getString(R.string.no_connection_message);
        TestSupport.withoutStandInFile("hotels.tsv", () -> {
            DetailActivity activity = TestSupport.openHotel(101, "Hotel Playa & Spa");
            View page = activity.findViewById(R.id.fragment_detail_container);
            // Here the hotel page, not a post, shows the message inside fragment_detail_container.
            assertTrue(TestSupport.idleUntil(() -> TestSupport.findText(page, message) != null));
        });
    }

    @Test
    public void offlineHotelPageShowsNoConnectionUntilTappedOnline() {
        TestSupport.setOnline(false);
        DetailActivity activity = TestSupport.openHotel(103, "Hotel Central");
        TextView message = TestSupport.findText(activity.findViewById(R.id.fragment_detail_container),
                activity.getString(R.string.no_connection_message));
        // Offline, the progress bar is GONE, unlike INVISIBLE after a finished load.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_detail).getVisibility());

        TestSupport.setOnline(true);
        message.performClick();
        assertTrue(shows(activity.findViewById(R.id.textview_description), "Rooms in the heart of the capital."));
    }

    @Test
    public void rotatedPagesKeepTheirLoadedText() {
        int[] texts = {R.id.textview_itinerary_description, R.id.textview_requirements_description};
        int[] progressBars = {R.id.progress_bar_itinerary, R.id.progress_bar_requirements};
        // Position 0 opens the itinerary page and 1 the requirements page, through
        // RequirementsActivity's first_position extra.
        for (int position = 0; position < 2; position++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequirementsActivity.class).putExtra("first_position", position);
            ActivityController<RequirementsActivity> controller = Robolectric.buildActivity(RequirementsActivity.class, intent).setup();
            TextView text = controller.get().findViewById(texts[position]);
            // A non-empty text view means the post arrived. After recreation the text must match
            // exactly, and its progress bar must be INVISIBLE.
            assertTrue(TestSupport.idleUntil(() -> text.length() > 0));

            RequirementsActivity rotated = controller.recreate().get();
            assertEquals(text.getText().toString(), ((TextView) rotated.findViewById(texts[position])).getText().toString());
            assertEquals(View.INVISIBLE, rotated.findViewById(progressBars[position]).getVisibility());
        }
    }

    @Test
    public void leavingAPostBeforeItsLoadFailsIsQuiet() throws Exception {
        // Indexed by position - 1: positions 1 and 2 are the itinerary and the requirements, whose
        // files are removed in turn.
        String[] files = {"posts/5269.html", "posts/5271.html"};
        for (int position = 1; position <= 2; position++) {
            // An effectively final copy of the loop variable, for use inside the lambda.
            int picked = position;
            TestSupport.withoutStandInFile(files[position - 1], () -> {
                MainActivity activity = Robolectric.setupActivity(MainActivity.class);
                AtomicBoolean ended = new AtomicBoolean();
                // The app's request queue, read by reflection from its private field.
                RequestQueue queue = ReflectionHelpers.getField(ApplicationController.getInstance(), "mRequestQueue");
                // ended turns true when a finished request whose URL contains /posts/ comes back.
                // It then stays true, since compareAndSet only acts on a false value.
                queue.addRequestFinishedListener(request -> ended.compareAndSet(false, request.getUrl().contains("/posts/")));

                // no main loop runs between the two picks, so the failure can only arrive once the post's screen is gone
                activity.onNavigationDrawerItemSelected(picked);
                activity.getSupportFragmentManager().executePendingTransactions();
                // Position 4 swaps in the about screen, so the post's fragment is gone before its
                // request fails.
                activity.onNavigationDrawerItemSelected(4);
                activity.getSupportFragmentManager().executePendingTransactions();
                // The test passes once that request finishes with no exception from the departed
                // fragment.
                assertTrue(TestSupport.idleUntil(ended::get));
            });
        }
    }
}
