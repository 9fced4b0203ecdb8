/*
 * Robolectric tests of MainActivity's shell. They cover the first screen and the greeting, which
 * opens only while the is_registered preference is unset. They cover the drawer opened from the
 * toolbar and the screen each of its five items shows, the facebook item's choice between app and
 * browser, and the confirmation dialog's layout. Screens are identified by the class of the
 * fragment in R.id.container.
 */
package com.solvolin.cch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the drawer and what its items show. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Returns whatever fragment the activity placed in the container, or null if there is none.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startShowsTheHotelsAndTheGreetingOnlyWhileNotRegistered() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof InitialFragment);
        assertEquals(GreetingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously, so the second activity sees the flag and starts no
        // greeting.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_registered", true).commit();
        activity = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerOpensFromTheToolbarAndAPickShowsItsScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View drawer = activity.findViewById(R.id.fragment_drawer);
        // The drawer container is GONE while closed. The navigation button opens it, showing all
        // five list items.
        assertEquals(View.GONE, drawer.getVisibility());

        TestSupport.navigationButton((Toolbar) activity.findViewById(R.id.toolbar)).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(5, ((ListView) TestSupport.content(drawer)).getCount());

        // Each pick through TestSupport also closes the drawer; positions 1, 2 and 0 show the
        // itinerary, the requirements and the hotel grid.
        TestSupport.pick(activity, 1);
        assertEquals(View.GONE, drawer.getVisibility());
        assertTrue(shown(activity) instanceof ItineraryFragment);
        TestSupport.pick(activity, 2);
        assertTrue(shown(activity) instanceof RequirementsFragment);
        TestSupport.pick(activity, 0);
        assertTrue(shown(activity) instanceof InitialFragment);
    }

    @Test
    public void aboutShowsTheAboutScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Position 4 shows AboutFragment, whose layout's content is the about string.
        TestSupport.pick(activity, 4);
        assertTrue(shown(activity) instanceof AboutFragment);
        assertEquals(activity.getString(R.string.about), ((TextView) TestSupport.content(shown(activity).getView())).getText().toString());
    }

    @Test
    public void facebookItemOpensTheAppWhenInstalledElseTheBrowser() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Drains the greeting started at launch, so the next intent read is the one from the pick.
        shadowOf(activity).getNextStartedActivity();
        TestSupport.pick(activity, 3);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.facebook.com/acmechamber", browser.getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Any installed version switches item 3 from the web page to the app's profile link.
        facebook.versionCode = 1;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        TestSupport.pick(activity, 3);
        assertEquals("fb://profile/100000000000000", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void confirmationDialogShowsItsLayout() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "confirmation");
        // show commits the dialog asynchronously, so the main looper must idle before the dialog
        // appears.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(activity.getString(R.string.confirmation), ((TextView) TestSupport.content(dialog.getView())).getText().toString());
    }
}
