package ro.galnevo.citypulse.torshavn.ui.adapter;

import android.widget.TextView;

/*
 * Helper class used with station list view
 */
final class StationViewHolder
{
    /**
     * Filled once when a row is inflated, then stored as its tag.
     */
    TextView stationNameText;

    StationViewHolder()
    {
    }
}
