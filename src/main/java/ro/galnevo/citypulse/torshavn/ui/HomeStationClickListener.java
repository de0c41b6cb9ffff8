package ro.galnevo.citypulse.torshavn.ui;

import android.view.View;
import android.widget.AdapterView;

import ro.galnevo.citypulse.torshavn.model.xml.Station;

/**
 * Focuses the selected station on the map. Also hides the virtual keyboard.
 */
final class HomeStationClickListener implements
		AdapterView.OnItemClickListener {
	final HomeFragment	fragment;

	/**
	 * Defines the instructions when a station is selected.
	 * 
	 * @param owner
	 *            an object of type {@link HomeFragment} containing details
	 *            about the respective view.
	 */
	HomeStationClickListener(HomeFragment owner) {
		this.fragment = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		Station targetStation = (Station) parent
				.getItemAtPosition(position);
		// Results are cleared only when mapFragment exists; without it the station list stays as
		// it is.
		if (this.fragment.mapFragment != null) {
			this.fragment.mapFragment.focusStation(targetStation);
			this.fragment.adapter.clear();
			this.fragment.adapter.notifyDataSetChanged();
		}

		// Hides the virtual keyboard
		if (this.fragment.inputMethodManager != null) {
			this.fragment.inputMethodManager.hideSoftInputFromWindow(
					this.fragment.stationList.getWindowToken(), 0);
		}
	}
}
