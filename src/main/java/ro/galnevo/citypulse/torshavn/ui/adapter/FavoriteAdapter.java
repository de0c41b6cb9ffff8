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
import ro.galnevo.citypulse.torshavn.ui.adapter.custom.SwipeListView;

/*
 * Custom adapter for the favorites list
 */
public final class FavoriteAdapter extends ArrayAdapter<Station>
{
    // Layout inflater
    LayoutInflater inflater;

    /*
     * Constructor
     * @param context
     * @param value list of stations
     */
    public FavoriteAdapter(Context context, List<Station> values)
    {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, values);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The holder caches the name and delete views. The alternating background is set on the
        // name text, not on the whole row.
        FavoriteViewHolder holder = null;

        if (convertView == null)
        {
            // there is no view that we can recycle, so inflate one
            convertView = inflater.inflate(R.layout.row_favorite, parent, false);
            holder = new FavoriteViewHolder();
            holder.stationNameText = (TextView) convertView.findViewById(R.id.station_name);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.delete_btn);

            // link the holder to the view (the view is recycable, and we don't wanna call findViewById multiple times for the same view)
            convertView.setTag(holder);
        }
        else
        {
            // this view has been recycled
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        // The parent is cast directly, so this adapter must only be attached to a SwipeListView or
        // a ClassCastException follows.
        SwipeListView swipeListView = (SwipeListView) parent;

        // bind the data to the views
        if (position % 2 == 1)
        {
            // set the alt. item list background
            holder.stationNameText.setBackgroundResource(R.drawable.item_list_selector_alt);
        }
        else
        {
            // set the item list selector background
            holder.stationNameText.setBackgroundResource(R.drawable.item_list_selector);
        }

        // list item data
        Station station = getItem(position);
        holder.stationNameText.setText(station.getName());
        // A new listener is created on every bind, so a recycled row's delete button acts on the
        // position it now shows.
        holder.deleteButton.setOnClickListener(new DeleteFavoriteClickListener(this, swipeListView, position));

        // return the view
        return convertView;
    }
}
