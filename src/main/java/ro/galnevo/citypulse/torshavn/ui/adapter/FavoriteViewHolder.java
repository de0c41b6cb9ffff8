package ro.galnevo.citypulse.torshavn.ui.adapter;

import android.widget.TextView;

/*
 * Helper class used with the favorites list view
 */
final class FavoriteViewHolder
{
    /**
     * Filled once when a row is inflated, then stored as its tag.
     */
    TextView stationNameText;
    TextView deleteButton;

    FavoriteViewHolder()
    {
    }
}
