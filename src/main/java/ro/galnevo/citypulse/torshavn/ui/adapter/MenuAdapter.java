package ro.galnevo.citypulse.torshavn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ro.galnevo.citypulse.torshavn.R;

/*
 * Custom adapter used to bind the menu items with the list
 */
public final class MenuAdapter extends ArrayAdapter<MenuItem>
{
    // Layout inflater
    private LayoutInflater inflater;

    /*
     * Constructor
     * @param context
     * @param list of menu items
     */
    public MenuAdapter(Context context, List<MenuItem> objects)
    {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // bind data to view and return view
        MenuItem item = getItem(position);
        // There is no holder, so a row is inflated and its title found on each call.
        View view = inflater.inflate(R.layout.item_menu, parent, false);
        TextView titleText = (TextView) view.findViewById(R.id.menu_title);
        titleText.setText(item.title);
        // The icon goes to the left of the title. Zeros mean no drawable on the other sides.
        titleText.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        return view;
    }
}
