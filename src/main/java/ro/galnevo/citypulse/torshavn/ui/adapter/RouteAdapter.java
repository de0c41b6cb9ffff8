package ro.galnevo.citypulse.torshavn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Route;
import ro.galnevo.citypulse.torshavn.timing.BusMarkers;

/*
 * Custom adapter used to show the info on the route
 * Contains a view holder.
 */
public final class RouteAdapter extends ArrayAdapter<Route>
{
    // Layout inflater
    private LayoutInflater inflater;

    /*
     * Constructor
     * @param context
     * @param list of routes
     */
    public RouteAdapter(Context context, List<Route> values)
    {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, values);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Odd positions (1, 3, 5…) take the alternate background. It is set on every bind because
        // a recycled row may come from the other parity.
        RouteViewHolder holder = null;

        // Child views are looked up once per inflated row and kept in a holder on the row's tag.
        if (convertView == null)
        {
            // there is no view that we can recycle, so inflate one
            holder = new RouteViewHolder();
            convertView = inflater.inflate(R.layout.item_route, parent, false);
            holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.route_color_rel);
            holder.routeNrText = (TextView) convertView.findViewById(R.id.route_nr);
            holder.routeNameText = (TextView) convertView.findViewById(R.id.route_name);

            convertView.setTag(holder);
        }
        else
        {
            // this row has been recycled
            holder = (RouteViewHolder) convertView.getTag();
        }

        // bind the data to the views
        if (position % 2 == 1)
        {
            // different background ( alternate background )
            convertView.setBackgroundResource(R.drawable.item_list_selector_alt);
        }
        else
        {
            // default background
            convertView.setBackgroundResource(R.drawable.item_list_selector);
        }

        // list item data
        Route item = getItem(position);
        // The strip color is derived from the route's color value.
        holder.colorLayout.setBackgroundColor(BusMarkers.getRouteColor(item.getColor()));
        holder.routeNameText.setText(item.getName());
        // route_r is a format string filled with the route number.
        holder.routeNrText.setText(String.format(getContext().getResources().getString(R.string.route_r), item.getRouteNo()));

        // return the view
        return convertView;
    }
}
