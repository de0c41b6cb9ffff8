/*
 * Reacts to swipes on the favorites list using FavoritesFragment's listView and adapter. It
 * remembers the last opened row so that starting to move another row closes the open ones.
 * Dismissed rows are deleted from the favorites database and the adapter, and a front-view tap
 * opens the station.
 */
package ro.galnevo.citypulse.torshavn.ui;

import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;
import ro.galnevo.citypulse.torshavn.ui.adapter.custom.SwipeListener;

/**
 * Defines the actions for when swiping a station off the favorite station list.
 */
final class FavoritesSwipeListener extends SwipeListener {
	final FavoritesFragment	fragment;
	/**
	 * -1 matches no row, so before any row has opened every start of a swipe closes opened items.
	 */
	int						lastPosition	= -1;

	FavoritesSwipeListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClosed(int position) {
	}

	@Override
	public final void onStartOpen(int position, int rightOrLeft, boolean toEnd) {
		super.onStartOpen(position, rightOrLeft, toEnd);
		// Closes the other opened rows when a different row starts moving.
		if (position != this.lastPosition) {
			this.fragment.listView.touchListener.closeOpenedItems();
		}
	}

	@Override
	public final void onDismiss(int[] reverseSortedPositions) {
		// Positions arrive in reverse order, so removing one leaves the indexes still to process
		// unchanged: for [3, 1], removing 3 keeps 1 valid.
		for (int position : reverseSortedPositions) {
			Station target = this.fragment.adapter
					.getItem(position);
			// Removes the station from favorites database.
			CursorMapper
					.getInstance().removeFavorite(target);
			this.fragment.adapter.remove(target);
		}
		this.fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onOpened(int position) {
		this.lastPosition = position;
	}

	@Override
	public final void onClickFrontView(int position) {
		if (this.fragment.getActivity() != null
				&& position < this.fragment.adapter.getCount()) {
			Station target = this.fragment.adapter
					.getItem(position);
			MainActivity.instance
					.showStation(target);
		}
	}
}
