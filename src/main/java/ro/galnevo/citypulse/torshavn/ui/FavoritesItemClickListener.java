package ro.galnevo.citypulse.torshavn.ui;

import android.view.View;
import android.widget.AdapterView;

import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.model.xml.Station;

/**
 * Notifies when a station in the favorites list is clicked.
 */
final class FavoritesItemClickListener implements
		AdapterView.OnItemClickListener {
	final FavoritesFragment	fragment;

	FavoritesItemClickListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Clicks are ignored once getActivity() is null; otherwise the clicked station goes to
		// MainActivity.instance to be shown.
		if (this.fragment.getActivity() != null) {
			Station target = (Station) parent
					.getItemAtPosition(position);
			MainActivity.instance
					.showStation(target);
		}
	}
}
