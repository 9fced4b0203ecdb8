/*
 * Hosts the registration form. It adds a RegisterFragment only when savedInstanceState is null,
 * because after a recreation the fragment manager restores the existing one.
 */
package com.solvolin.cch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class RegisterActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Fragment frag = new RegisterFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.register_container, frag).commit();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_register;
    }

}
