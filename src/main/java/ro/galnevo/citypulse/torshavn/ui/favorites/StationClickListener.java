/*
 * Moves the map to a station picked from the search results, then empties those results.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.view.View;
import android.widget.AdapterView;

import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.ui.StationMapFragment;

final class StationClickListener implements AdapterView.OnItemClickListener {

    final MenuFragment fragment;

    StationClickListener(MenuFragment menuFragment) {
        this.fragment = menuFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        // Get item
        Station station = (Station) listView.getItemAtPosition(position);
        // Update selection
        StationMapFragment mapFragment = this.fragment.mainActivity.mapFragment;
        // Without a map fragment the tap does nothing, and the search results stay listed for
        // another pick.
        if (mapFragment != null) {
            mapFragment.focusStation(station);
            this.fragment.stationAdapter.clear();
            this.fragment.stationAdapter.notifyDataSetChanged();
        }
    }
}
