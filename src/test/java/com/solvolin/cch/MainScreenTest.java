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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 9, 10, 11 and 15: the start, the drawer and what its items show. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A fragment's own view, inside the frame that support-v4 puts around it. */
    private static View content(View frame) {
        return ((ViewGroup) frame).getChildAt(0);
    }

    private static void pick(MainActivity activity, int position) {
        ListView list = (ListView) content(activity.findViewById(R.id.fragment_drawer));
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheHotelsAndTheGreetingOnlyWhileNotRegistered() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof InitialFragment);
        assertEquals(GreetingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_registered", true).commit();
        activity = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerOpensFromTheToolbarAndAPickShowsItsScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View drawer = activity.findViewById(R.id.fragment_drawer);
        assertEquals(View.GONE, drawer.getVisibility());

        TestSupport.navigationButton((Toolbar) activity.findViewById(R.id.toolbar)).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(5, ((ListView) content(drawer)).getCount());

        pick(activity, 1);
        assertEquals(View.GONE, drawer.getVisibility());
        assertTrue(shown(activity) instanceof ItineraryFragment);
        pick(activity, 2);
        assertTrue(shown(activity) instanceof RequirementsFragment);
        pick(activity, 0);
        assertTrue(shown(activity) instanceof InitialFragment);
    }

    @Test
    public void aboutShowsTheAboutScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        pick(activity, 4);
        assertTrue(shown(activity) instanceof AboutFragment);
        assertEquals(activity.getString(R.string.about), ((TextView) content(shown(activity).getView())).getText().toString());
    }

    @Test
    public void facebookItemOpensTheAppWhenInstalledElseTheBrowser() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).getNextStartedActivity();
        pick(activity, 3);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.facebook.com/acmechamber", browser.getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 1;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        pick(activity, 3);
        assertEquals("fb://profile/100000000000000", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void confirmationDialogShowsItsLayout() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "confirmation");
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(activity.getString(R.string.confirmation), ((TextView) content(dialog.getView())).getText().toString());
    }
}
