/*
 * Stand-in for appcompat-v7's AppCompatActivity, which no registry here serves: the app's activity
 * base on top of support-v4's FragmentActivity, with the toolbar set as the framework's action bar.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar mSupportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mSupportActionBar = new ActionBar(getActionBar());
    }

    public ActionBar getSupportActionBar() {
        return mSupportActionBar;
    }

    /**
     * The framework gives layouts' fragment tags to its own fragments; FragmentActivity takes them
     * in its three-argument onCreateView.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return onCreateView(name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }
}
