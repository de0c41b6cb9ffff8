package ro.galnevo.citypulse.torshavn.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * Helper class used with bus info list view
 */
final class BusInfoListViewHolder
{
    /**
     * Filled once when a row is inflated, then stored as its tag.
     */
    TextView delayText;
    TextView timeLeftText;
    RelativeLayout colorLayout;
    TextView routeNrText;

    BusInfoListViewHolder()
    {
    }
}
