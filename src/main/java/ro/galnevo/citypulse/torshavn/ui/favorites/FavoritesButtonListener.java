/*
 * Toggles the favorites list in the menu, hiding the routes and station panels whenever it is
 * shown.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.view.View;

final class FavoritesButtonListener implements View.OnClickListener {

    final MenuFragment fragment;

    FavoritesButtonListener(MenuFragment menuFragment) {
        this.fragment = menuFragment;
    }

    @Override
    public void onClick(View button) {
        if (this.fragment.favoritesList.getVisibility() == View.GONE) {
            this.fragment.routeList.setVisibility(View.GONE);
            this.fragment.stationLayout.setVisibility(View.GONE);
            this.fragment.favoritesList.setVisibility(View.VISIBLE);
            // Reloads favorites with loader id 3 on each show, so stations marked elsewhere
            // appear.
            this.fragment.startLoader(3);
        } else {
            this.fragment.favoritesList.setVisibility(View.GONE);
            // Swiped-open rows are closed so the list comes back with every row shut.
            this.fragment.favoritesList.touchListener.closeOpenedItems();
        }
    }
}
