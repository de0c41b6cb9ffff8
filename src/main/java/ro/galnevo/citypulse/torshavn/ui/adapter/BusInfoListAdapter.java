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
 * Custom adapter to display info on bus in the list view
 */
public final class BusInfoListAdapter extends ArrayAdapter<Bus>
{
    // Layout inflater
    private LayoutInflater inflater;

    /*
     * Constructor
     * @param context
     * @param list of buses
     */
    public BusInfoListAdapter(Context context, List<Bus> values)
    {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, values);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BusInfoListViewHolder holder = null;

        // Child views are looked up once per inflated row and kept in a holder on the row's tag.
        // Recycled rows get them back through getTag.
        if (convertView == null)
        {
            // there is no view that we can recycle, so inflate one
            holder = new BusInfoListViewHolder();
            convertView = inflater.inflate(R.layout.item_bus_info, parent, false);
            holder.delayText = (TextView) convertView.findViewById(R.id.delay_txt);
            holder.timeLeftText = (TextView) convertView.findViewById(R.id.time_left);
            holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.route_color_rel);
            holder.routeNrText = (TextView) convertView.findViewById(R.id.route_nr);

            convertView.setTag(holder);
        }
        else
        {
            // this view was recycled - reuse
            holder = (BusInfoListViewHolder) convertView.getTag();
        }

        // bind the data to the views
        Bus item = getItem(position);
        // A negative time left marks a late bus, so -4 shows as "4'" with the delay label visible.
        if (item.getTimeLeft() < 0)
        {
            // display the delay
            holder.delayText.setVisibility(View.VISIBLE);
            holder.timeLeftText.setText(item.getTimeLeft() * -1 + "'");
        }
        else
        {
            // no delay to show, so hide the delay textview
            holder.delayText.setVisibility(View.INVISIBLE);
            // The label is hidden on every bind because a recycled row may still show it from a
            // late bus. INVISIBLE keeps its space in the layout.
            holder.timeLeftText.setText(item.getTimeLeft() + "'");
        }

        // Odd positions take the alternate background. It is reset on each bind because recycled
        // rows may come from the other parity.
        if (position % 2 == 1)
        {
            convertView.setBackgroundResource(R.drawable.item_list_selector_alt);
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.item_list_selector);
        }

        // CHANGE THE COLOR ACCORDING TO THE ROUTE
        // The strip color is derived from the bus's line color.
        holder.colorLayout.setBackgroundColor(BusMarkers.getRouteColor(item.getLineColor()));

        // route_r is a format string filled with the line number.
        holder.routeNrText.setText(String.format(getContext().getResources().getString(R.string.route_r), item.getLineNo()));

        // return the view
        return convertView;
    }
}
