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
 * Custom adapter for the bus/station info
 */
public final class NextStationAdapter extends ArrayAdapter<Station>
{
    // Layout inflater
    private LayoutInflater inflater;

    /*
     * Constructor
     * @param context
     * @param list of stations
     */
    public NextStationAdapter(Context context, List<Station> values)
    {
        super(context, 0, values);
        inflater = LayoutInflater.from(context);
    }

    /**
     * With two view types, the list keeps a separate recycle pool for each, so convertView always
     * matches the row's layout.
     */
    @Override
    public int getViewTypeCount()
    {
        // return two types of views:
        //     1. last station item view
        //     2. (nextstation - 1) item view
        return 2;
    }

    /**
     * Only row 0 uses the last-station layout. This must agree with the layout choice in getView.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            // last station has a different layout
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The layout is chosen by the same position rule as getItemViewType, so a recycled view
        // already has the right layout.
        if (convertView == null)
        {
            // there is no view that we can recycle, so inflate one

            if (position == 0)
            {
                // last station item
                convertView = inflater.inflate(R.layout.item_last_station, parent, false);
            }
            else
            {
                // next stations item
                convertView = inflater.inflate(R.layout.item_next_station, parent, false);
            }
        }

        // ========= Bind data to views :
        Station nextStation = getItem(position);
        // There is no holder here, so views are looked up on every bind. Both layouts must contain
        // next_station_name.
        TextView stationName = (TextView) convertView.findViewById(R.id.next_station_name);
        stationName.setText(nextStation.getName());

        // Row 0 skips the delay and time fields, which only the next-station layout is expected to
        // have.
        if (position > 0)
        {
            // next stations item
            View delay = convertView.findViewById(R.id.delay_txt);
            TextView timeLeft = (TextView) convertView.findViewById(R.id.time_left);
            // A negative time left means late: the delay marker is shown and the magnitude
            // printed, so -2 shows as "2'".
            if (nextStation.getTimeLeft() < 0)
            {
                delay.setVisibility(View.VISIBLE);
                timeLeft.setText(nextStation.getTimeLeft() * -1 + "'");
            }
            else
            {
                delay.setVisibility(View.INVISIBLE);
                timeLeft.setText(nextStation.getTimeLeft() + "'");
            }
        }

        return convertView;
    }
}
