/*
 * Handles taps on the phone drawer list. Each tap first toggles the drawer, then opens the
 * MainActivity screen for that row.
 */
package ro.galnevo.citypulse.torshavn;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DrawerItemClickListener(MainActivity instance) {
        activity = instance;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.toggleDrawer();
        Bundle data = new Bundle();
        // The list has a header, so the first item is at position 1.
        switch (position - 1) {
            // Row 0 (Stations) adds a search bar with bar_type 1 to the top-bar container and
            // clears the home map state. Rows 1 and 2 add a list over the content container. The
            // header row and any row past 3 match no case and only toggle the drawer.
            case 0:
                data.putInt("bar_type", 1);
                activity.showScreen(1, R.id.search_station_view, null, data);
                if (activity.homeFragment != null) {
                    activity.homeFragment.resetAll();
                }
                break;
            case 1:
                activity.showScreen(2, R.id.routes_view, null, null);
                break;
            case 2:
                activity.showScreen(2, R.id.favorite_view, null, null);
                break;
        }
    }
}
