package com.solvolin.cch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens: sets the layout that the subclass names and takes the layout's
 * toolbar as the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs inside super.onCreate, so getLayoutResource must not rely on anything the
        // subclass sets up in its own onCreate.
        setContentView(getLayoutResource());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without R.id.toolbar are allowed and leave the action bar alone.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }

    protected abstract int getLayoutResource();

    public Toolbar getmToolbar() {
        return mToolbar;
    }
}
