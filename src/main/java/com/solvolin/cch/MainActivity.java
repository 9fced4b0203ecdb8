/*
 * Main screen that hosts the navigation drawer. On creation it wires the drawer fragment to the
 * layout's drawer and the toolbar, and opens the greeting screen while the default preferences
 * lack the is_registered flag that RegisterFragment writes on success. Drawer choices arrive
 * through onNavigationDrawerItemSelected, which swaps content fragments into the container by tag
 * or leaves the app to open a social profile page.
 */
package com.solvolin.cch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;

public class MainActivity extends BaseActivity implements NavigationDrawerCallbacks {

    private static final String TAG = "main_activity";

    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        // The toolbar comes from BaseActivity through getmToolbar.
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), getmToolbar());

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The flag defaults to false, so a fresh install starts GreetingActivity on top of
            // this activity, which stays underneath.
            boolean isRegistered = prefs.getBoolean("is_registered", false);
            if (!isRegistered) {
                Intent newIntent = new Intent(this, GreetingActivity.class);
                startActivity(newIntent);
            }
        } catch (Exception e) {
            // A failure while reading preferences is only logged, and the greeting screen is then
            // skipped.
            Log.e(TAG, "Error al obtener las preferencias");
        }

    }

    @Override
    protected int getLayoutResource() {
        // The layout must contain the fragment_drawer, drawer and container ids used in this
        // class.
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Positions follow the drawer order: 0 initial, 1 itinerary, 2 requirements, 3 social
        // page, 4 about. Any other value does nothing.
        switch (position) {

            case 0:
                // The tag lookup finds the fragment only while it is in the container, so choosing
                // the current item again keeps its state, and any other choice replaces the
                // content.
                InitialFragment initialFragment = (InitialFragment) fragmentManager.findFragmentByTag("initial_fragment");

                if (initialFragment == null) {
                    InitialFragment frag = new InitialFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, frag, "initial_fragment").commit();
                }
                break;

            case 1:
                ItineraryFragment itineraryFragment = (ItineraryFragment) fragmentManager.findFragmentByTag("itinerary_fragment");

                if (itineraryFragment == null) {
                    ItineraryFragment frag = new ItineraryFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, frag, "itinerary_fragment").commit();
                }
                break;

            case 2:
                RequirementsFragment requirementsFragment = (RequirementsFragment) fragmentManager.findFragmentByTag("requirements_fragment");

                if (requirementsFragment == null) {
                    RequirementsFragment frag = new RequirementsFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, frag, "requirements_fragment").commit();
                }
                break;

            case 3:
                try {
                    // getPackageInfo throws NameNotFoundException when the app is not installed,
                    // which sends control to the browser fallback.
                    int versionCode = getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
                    // With the app present, the profile is opened through its own URI scheme.
                    if (versionCode > 0) {
                        Uri uri = Uri.parse("fb://profile/100000000000000");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/acmechamber"));
                    startActivity(browserIntent);
                }
                break;

            case 4:
                AboutFragment aboutFragment = (AboutFragment) fragmentManager.findFragmentByTag("about_fragment");

                if (aboutFragment == null) {
                    AboutFragment frag = new AboutFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, frag, "about_fragment").commit();
                }
                break;

            default:
        }

    }
}
