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
import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.timing.BusMarkers;

/*
 * Custom adapter to display the info on a bus
 */
public final class BusInfoAdapter extends ArrayAdapter<Bus>
{
    // Layout inflater
    private LayoutInflater inflater;

    /*
     * Constructor
     * @param context
     * @param list of buses
     */
    public BusInfoAdapter(Context context, List<Bus> values)
    {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, values);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BusInfoViewHolder holder = null;

        // Child views are looked up once per inflated row and kept in a holder on the row's tag.
        // Recycled rows get them back through getTag.
        if (convertView == null)
        {
            // there is no view that we can recycle, so inflate one
            holder = new BusInfoViewHolder();
            convertView = inflater.inflate(R.layout.item_bus_info, parent, false);

            holder.delayText = (TextView) convertView.findViewById(R.id.delay_txt);
            holder.timeLeftText = (TextView) convertView.findViewById(R.id.time_left);
            holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.route_color_rel);
            holder.routeNrText = (TextView) convertView.findViewById(R.id.route_nr);

            convertView.setTag(holder);
        }
        else
        {
            // this view was recycled
            holder = (BusInfoViewHolder) convertView.getTag();
        }

        // bind the data to the views
        Bus bus = getItem(position);
        // A negative time left marks a late bus: the delay label is shown and the magnitude
        // printed, so -3 shows as "3'".
        if (bus.getTimeLeft() < 0)
        {
            holder.delayText.setVisibility(View.VISIBLE);
            holder.timeLeftText.setText(bus.getTimeLeft() * -1 + "'");
        }
        else
        {
            // Hiding is done on every bind because a recycled row may still show the label from a
            // late bus. INVISIBLE keeps its space in the layout.
            holder.delayText.setVisibility(View.INVISIBLE);
            holder.timeLeftText.setText(bus.getTimeLeft() + "'");
        }

        // CHANGE THE COLOR ACCORDING TO THE ROUTE
        // The strip color is derived from the bus's line color.
        holder.colorLayout.setBackgroundColor(BusMarkers.getRouteColor(bus.getLineColor()));
        // route_r is a format string filled with the line number.
        holder.routeNrText.setText(String.format(getContext().getResources().getString(R.string.route_r), bus.getLineNo()));

        // return the view
        return convertView;
    }
}
