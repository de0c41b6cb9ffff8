package ro.galnevo.citypulse.torshavn.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * Helper class used with the route list view
 */
final class RouteViewHolder
{
    /**
     * Filled once when a row is inflated, then stored as its tag.
     */
    RelativeLayout colorLayout;
    TextView routeNrText;
    TextView routeNameText;

    RouteViewHolder()
    {
    }
}
