package com.solvolin.cch;

/**
 * Navigation Drawer callbacks interface
 * use this to get the selected position of the navigation drawer adapter
 */
public interface NavigationDrawerCallbacks {

    /**
     * Called when an item in the Navigation Drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);
}
