/*
 * Opens a tapped route. The item at the clicked position is cast to Route, so the list's adapter
 * must hold Route items. The route is then passed to the static MainActivity.instance's showRoute.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.view.View;
import android.widget.AdapterView;

import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.model.xml.Route;

final class RouteClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final RoutesFragment routesFragment;

    RouteClickListener(RoutesFragment routesfragment)
    {
        routesFragment = routesfragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Route route = (Route)parent.getItemAtPosition(position);
        MainActivity.instance.showRoute(route);
    }
}
