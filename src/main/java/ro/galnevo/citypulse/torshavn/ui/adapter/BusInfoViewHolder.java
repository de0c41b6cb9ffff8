package ro.galnevo.citypulse.torshavn.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * Helper class used with the bus info adapter
 */
final class BusInfoViewHolder
{
    /**
     * Filled once when a row is inflated, then stored as its tag.
     */
    TextView delayText;
    TextView timeLeftText;
    RelativeLayout colorLayout;
    TextView routeNrText;

    BusInfoViewHolder()
    {
    }
}
