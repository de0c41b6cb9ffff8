/*
 * Shows the stations flagged as favorites in a swipeable list. onViewCreated builds an empty
 * FavoriteAdapter, sizes the swipe offset from the screen width and restarts loader 1.
 * onCreateLoader turns that id into a query for favorite=1, and onLoadFinished parses the cursor
 * with CursorMapper and replaces the adapter's contents. FavoritesSwipeListener reaches into
 * listView and adapter to close rows, delete dismissed favorites and open stations.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;
import ro.galnevo.citypulse.torshavn.provider.StationProjection;
import ro.galnevo.citypulse.torshavn.provider.StationsContract;
import ro.galnevo.citypulse.torshavn.ui.adapter.FavoriteAdapter;
import ro.galnevo.citypulse.torshavn.ui.adapter.custom.SwipeListView;
import ro.galnevo.citypulse.torshavn.ui.adapter.custom.SwipeListener;

public final class FavoritesFragment extends Fragment implements
		LoaderManager.LoaderCallbacks {
	/**
	 * Package-visible so FavoritesSwipeListener can close opened rows through its touch listener.
	 */
	SwipeListView listView;
	/**
	 * Created empty in onViewCreated and refilled on each load; the swipe listener also removes
	 * items from it directly.
	 */
	FavoriteAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener = new FavoritesItemClickListener(
			this);
	private SwipeListener swipeListener = new FavoritesSwipeListener(this);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_favorites,
				container, false);

		return rootView;
	}

	@Override
	public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		// Cursors that arrive when getActivity() is null or are already closed are ignored, so the adapter is
		// never touched then.
		if (getActivity() != null && cursor != null
				&& cursor.isClosed() == false) {
			// Only loader 1 is handled; any other id leaves the list as it is.
			switch (loader.getId()) {
			case 1:
				List<Station> stations = CursorMapper
						.getInstance().parseStations(cursor);
				// A null result keeps the previous list on screen, while an empty list clears it.
				if (stations != null) {
					adapter.clear();
					// ArrayAdapter.addAll exists from API 11, so older devices add one station at
					// a time.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						adapter.addAll(stations);
					} else {
						for (Station station : stations) {
							adapter.add(station);
						}
					}
					adapter.notifyDataSetChanged();
				}

			default:
				break;
			}
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (SwipeListView) view
				.findViewById(R.id.list_routes);
		adapter = new FavoriteAdapter(getActivity(),
				new ArrayList<Station>());
		listView.setAdapter(adapter);
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		int width = 0;

		// Display.getSize exists from API 13; older versions read the width with getWidth.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			width = display.getWidth();

		} else {
			display.getSize(size);
			width = size.x;
		}
		// The offset is the width divided by 1.35 and truncated, so a 1080 px wide screen gives
		// 800.
		listView.setOffsetLeft((int) (width / 1.35));
		listView.setSwipeListViewListener(swipeListener);
		listView.setSwipeOpenOnLongPress(false);
		// restartLoader runs a fresh query each time the view is created, filling the new adapter.
		getLoaderManager().restartLoader(1, null, this);
	}

	@Override
	public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		android.support.v4.content.CursorLoader loader = null;
		switch (id) {
		case 1:
			Context context = CityPulseApplication
					.getAppContext();
			String[] projection = StationProjection.projection;
			// Only rows whose favorite column is 1 are listed, ordered by id so reloads keep the
			// same order.
			String selection = "favorite=1";
			String sortOrder = "stations._id ASC";
			loader = new android.support.v4.content.CursorLoader(context,
					StationsContract.STATIONS_URI, projection, selection,
					null, sortOrder);
			break;

		default:
			break;
		}
		// Any id other than 1 returns null.
		return loader;
	}

	@Override
	public final void onLoaderReset(android.support.v4.content.Loader loader) {
	}
}
