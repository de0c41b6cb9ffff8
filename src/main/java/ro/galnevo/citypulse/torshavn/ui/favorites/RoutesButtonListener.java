/*
 * Toggles the routes list, hiding the station and favorites panels when it is shown and reloading
 * routes with loader id 2 on each show.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.view.View;

final class RoutesButtonListener implements View.OnClickListener {

    final MenuFragment fragment;

    RoutesButtonListener(MenuFragment menuFragment) {
        this.fragment = menuFragment;
    }

    @Override
    public void onClick(View button) {
        if (this.fragment.routeList.getVisibility() == View.GONE) {
            this.fragment.stationLayout.setVisibility(View.GONE);
            this.fragment.favoritesList.setVisibility(View.GONE);
            // Hiding favorites also closes any row left swiped open there.
            this.fragment.favoritesList.touchListener.closeOpenedItems();
            this.fragment.routeList.setVisibility(View.VISIBLE);
            this.fragment.startLoader(2);
        } else {
            this.fragment.routeList.setVisibility(View.GONE);
        }
    }
}
