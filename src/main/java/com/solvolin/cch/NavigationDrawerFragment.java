/*
 * Builds the drawer as a single-choice ListView of the drawer_items strings and reports each pick
 * to the host activity, which must implement NavigationDrawerCallbacks. After the view exists, the
 * host calls setup with the drawer container's id, the DrawerLayout and the toolbar. setup makes
 * the toolbar's navigation button open the drawer and selects item 0, so a first screen is shown.
 */
package com.solvolin.cch;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer's list of the app's sections; a pick closes the drawer and goes to
 * NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host does not implement the
        // callbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerList = new ListView(getActivity());
        mDrawerList.setBackgroundResource(R.color.drawerBackground);
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The activated row layout, together with single choice mode, highlights the row that
        // selectItem checks.
        mDrawerList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.drawer_items)));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerList;
    }

    /**
     * Joins the drawer to its layout and to the toolbar's navigation button, and shows the first item.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationContentDescription(R.string.open_drawer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(mFragmentContainerView);
            }
        });

        // Needs onCreateView to have run already, because selectItem uses mDrawerList. It reports
        // position 0 to the host.
        selectItem(0);
    }

    private void selectItem(int position) {
        mDrawerList.setItemChecked(position, true);
        // Every pick, whether from the list or from setup, closes the drawer before the host is
        // told.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        mCallbacks.onNavigationDrawerItemSelected(position);
    }
}
