/*
 * Handles a tap on a route. It hides the whole menu, turns the top bar into a back button with the
 * route's name, and requests the route's data; BackButtonListener handles that back button and
 * brings the menu back.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Route;
import ro.galnevo.citypulse.torshavn.sync.SyncCalls;
import ro.galnevo.citypulse.torshavn.timing.NetworkUtils;

final class RouteClickListener implements AdapterView.OnItemClickListener {

    final MenuFragment fragment;

    RouteClickListener(MenuFragment menuFragment) {
        this.fragment = menuFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        // Get item
        Route route = (Route) listView.getItemAtPosition(position);
        this.fragment.rootView.setVisibility(View.GONE);
        // BackButtonListener sets this flag back to false.
        this.fragment.mainActivity.pendingBusLoad = true;
        TopBarFragment barFragment = this.fragment.mainActivity.headerFragment;
        String name = route.getName();
        // Turn the menu button into a back button and show the route name
        barFragment.menuButton.setImageResource(R.drawable.back);
        barFragment.menuButton.setVisibility(View.VISIBLE);
        barFragment.titleView.setText(name);
        barFragment.favoriteButton.setVisibility(View.GONE);
        barFragment.peopleCountView.setVisibility(View.GONE);
        // The header is switched before this check, so when offline the user still sees the route
        // name and a back button, along with the toast, but no request is sent.
        if (NetworkUtils.isNetworkConnected()) {
            SyncCalls.getInstance().requestRoute(route.getId());
        } else {
            Toast.makeText(this.fragment.getActivity(),
                    R.string.URLConnectionFinishedAlertMessage,
                    Toast.LENGTH_LONG).show();
        }

    }
}
