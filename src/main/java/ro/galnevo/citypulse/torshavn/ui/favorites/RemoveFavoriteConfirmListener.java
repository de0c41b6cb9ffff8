/*
 * Confirms removing a station from FavoriteToggleListener's dialog: it deletes the station through
 * CursorMapper, sets the Station object to NOT_FAVORITE, then restores the favorites icon on the
 * owning TopBarFragment.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.content.DialogInterface;

import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;

final class RemoveFavoriteConfirmListener implements DialogInterface.OnClickListener
{
    final FavoriteToggleListener toggleListener;
    final Station station;

    RemoveFavoriteConfirmListener(FavoriteToggleListener listener, Station station)
    {
        this.toggleListener = listener;
        this.station = station;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        CursorMapper.removeFavorite(station);
        station.setIsFavorite(Station.NOT_FAVORITE);

        // If the button is null, the removal still stands and only the icon change is skipped; the
        // cleared flag makes the next toggle tap offer to add.
        if (toggleListener.owner.favoriteButton != null)
        {
            toggleListener.owner.favoriteButton.setImageResource(R.drawable.favorites);
        }
    }
}
