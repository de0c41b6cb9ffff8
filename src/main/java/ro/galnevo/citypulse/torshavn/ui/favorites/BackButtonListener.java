/*
 * Handles the top bar's menu button, which RouteClickListener turns into a back button, and
 * returns the tablet screen to its starting state: the app title, no selected station and the
 * plain menu.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import ro.galnevo.citypulse.torshavn.MainActivityTablets;
import ro.galnevo.citypulse.torshavn.R;

final class BackButtonListener implements View.OnClickListener {

    final TopBarFragment topBar;
    BackButtonListener(TopBarFragment topBarFragment) {
        topBar = topBarFragment;
    }

    @Override
    public void onClick(View button) {
        MainActivityTablets mainActivity = (MainActivityTablets) topBar.getActivity();
        mainActivity.pendingBusLoad = false;
        mainActivity.mapFragment.resetBusLists();
        // When a station or bus panel is open, the menu container gets menuFragment back, and
        // executePendingTransactions applies the replace at once before the panel references are
        // cleared.
        if (mainActivity.hasStationPanel() || mainActivity.hasBusPanel()) {
            FragmentTransaction fragmentTransaction;
            fragmentTransaction = mainActivity.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.menu, mainActivity.menuFragment);
            fragmentTransaction.commit();
            mainActivity.fragmentManager.executePendingTransactions();
            mainActivity.mapFragment.resetBusLists();
            mainActivity.headerFragment.setTitle(mainActivity.getString(R.string.app_name));
            mainActivity.busListFragment = null;
            mainActivity.selectedStation = null;
            mainActivity.stationListFragment = null;
        } else {
            // Only the route view was showing, so the menu root is made visible again and its
            // route list is hidden.
            mainActivity.headerFragment.setTitle(mainActivity.getString(R.string.app_name));
            MenuFragment menuFragment = mainActivity.menuFragment;
            menuFragment.routeList.setVisibility(View.GONE);
            menuFragment.rootView.setVisibility(View.VISIBLE);
        }
    }
}
