/*
 * Hosts the itinerary or the requirements page, chosen by the first_position extra, under a
 * toolbar with an up button.
 */
package com.solvolin.cch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class RequirementsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment. Position 0 or a missing extra gives the itinerary; any other value gives the
        // requirements.
        if (savedInstanceState == null) {
            int position = getIntent().getIntExtra("first_position", 0);
            Fragment frag = position == 0 ? new ItineraryFragment() : new RequirementsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.container, frag).commit();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_requirements;
    }
}
