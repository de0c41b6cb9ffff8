/*
 * Swipe callbacks for the favorites list. They close other open rows when a new row opens, remove
 * a dismissed station from favorites, and open a station's details on a tap.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import ro.galnevo.citypulse.torshavn.MainActivityTablets;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;
import ro.galnevo.citypulse.torshavn.ui.adapter.custom.SwipeListener;

final class StationListListener extends SwipeListener {

    final MenuFragment fragment;
    /**
     * Position of the last row reported open; -1 before any row has opened.
     */
    int selectedPosition = -1;

    StationListListener(MenuFragment menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onStartOpen(int position, int opened, boolean toRight) {
        super.onStartOpen(position, opened, toRight);
        if (position != this.selectedPosition) {
            this.fragment.favoritesList.touchListener.closeOpenedItems();
        }
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
        // Each dismissed row's station is removed from favorites through CursorMapper and from the
        // adapter. If the positions come highest first, as the parameter name says, each removal
        // leaves the lower indices still valid.
        for (int i : reverseSortedPositions) {
            Station station = this.fragment.favoritesAdapter.getItem(i);
            CursorMapper.getInstance().removeFavorite(station);
            this.fragment.favoritesAdapter.remove(station);
        }
        this.fragment.favoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpened(int position) {
        if (position != this.selectedPosition && this.fragment.favoritesList != null) {
            this.fragment.favoritesList.closeAnimate(this.selectedPosition);
        }
        this.selectedPosition = position;
    }

    @Override
    public void onClickFrontView(int position) {
        // The bounds check drops a tap on a position the adapter no longer holds, such as a row
        // just dismissed.
        if (this.fragment.getActivity() != null && position < this.fragment.favoritesAdapter.getCount()) {
            Station station = this.fragment.favoritesAdapter.getItem(position);
            // Update selection
            MainActivityTablets mainActivity = this.fragment.mainActivity;
            mainActivity.showStationDetail(station);
            mainActivity.mapFragment.selectStation(station);
        }
    }
}
