/*
 * Toggles the station search panel. Opening it clears the search, hides the other lists and calls
 * showAllMarkers on the map; closing it resets the map's bus lists.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.view.View;

import ro.galnevo.citypulse.torshavn.ui.StationMapFragment;

final class StationsButtonListener implements View.OnClickListener {

    final MenuFragment fragment;

    StationsButtonListener(MenuFragment menuFragment) {
        this.fragment = menuFragment;
    }

    @Override
    public void onClick(View button) {
        if (this.fragment.stationLayout.getVisibility() == View.GONE) {
            // setText fires SearchTextWatcher, which clears the old results when the text is
            // empty.
            this.fragment.searchEdit.setText("");
            this.fragment.routeList.setVisibility(View.GONE);
            this.fragment.favoritesList.setVisibility(View.GONE);
            this.fragment.favoritesList.touchListener.closeOpenedItems();
            this.fragment.stationLayout.setVisibility(View.VISIBLE);
            StationMapFragment mapFragment = this.fragment.mainActivity.mapFragment;
            // Map updates are skipped when the activity has no map fragment.
            if (mapFragment != null) {
                mapFragment.showAllMarkers();
            }
        } else {
            this.fragment.stationLayout.setVisibility(View.GONE);
            StationMapFragment mapFragment = this.fragment.mainActivity.mapFragment;
            if (mapFragment != null) {
                mapFragment.resetBusLists();
            }
        }
    }
}
