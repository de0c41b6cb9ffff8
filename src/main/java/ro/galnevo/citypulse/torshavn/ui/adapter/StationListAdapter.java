package ro.galnevo.citypulse.torshavn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Station;

/*
 * Custom adapter for a list of stations
 */
public final class StationListAdapter extends ArrayAdapter<Station>
{
    // Layout inflater
    private LayoutInflater inflater;

    /*
     * Constructor
     * @param context
     * @param list of stations
     */
    public StationListAdapter(Context context, List<Station> objects)
    {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        StationViewHolder holder = null;

        // The name view is looked up once per inflated row and kept in a holder on the row's tag.
        if (convertView == null)
        {
            // there is no view that we can recycle, so inflate one
            holder = new StationViewHolder();
            convertView = inflater.inflate(R.layout.item_station, parent, false);
            holder.stationNameText = (TextView) convertView.findViewById(R.id.station_name);

            convertView.setTag(holder);
        }
        else
        {
            // this row has been recycled
            holder = (StationViewHolder) convertView.getTag();
        }

        // bind correspondent data to the views
        if (position % 2 == 1)
        {
            // Odd positions (1, 3, 5…) take the alternate background. It is set on every bind
            // because a recycled row may come from the other parity.
            convertView.setBackgroundResource(R.drawable.item_list_selector_alt);
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.item_list_selector);
        }

        // list item data
        Station station = getItem(position);
        holder.stationNameText.setText(station.getName());

        // return the view
        return convertView;
    }
}
