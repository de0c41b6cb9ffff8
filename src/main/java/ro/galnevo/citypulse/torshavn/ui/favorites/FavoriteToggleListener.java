/*
 * Handles the top bar's favorite button: it reads the station selected in MainActivityTablets and
 * opens a yes/no dialog, to remove the station if it is already a favorite and to add it
 * otherwise. The yes buttons hand off to RemoveFavoriteConfirmListener or
 * AddFavoriteConfirmListener, which reach back through owner to update the button icon; the no
 * buttons close the dialog with no action.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.app.AlertDialog;
import android.view.View;

import ro.galnevo.citypulse.torshavn.MainActivityTablets;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Station;

final class FavoriteToggleListener implements View.OnClickListener
{
    final TopBarFragment owner;

    FavoriteToggleListener(TopBarFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        // A detached fragment has no activity to read the station from or to host the dialog.
        if (owner.getActivity() == null)
        {
            return;
        }
        Station station = ((MainActivityTablets)owner.getActivity()).selectedStation;
        // With no station selected, the tap does nothing.
        if (station != null)
        {
            if (station.getIsFavorite() == Station.FAVORITE)
            {
                // ask before removing the station from favorites
                (new AlertDialog.Builder(owner.getActivity()))
                        .setTitle(R.string.RemoveFromFavoritesAlertTitle)
                        .setMessage(R.string.RemoveFromFavoritesAlertMessage)
                        .setPositiveButton(R.string.YesAlertButton, new RemoveFavoriteConfirmListener(this, station))
                        .setNegativeButton(R.string.NoAlertButton, null)
                        .show();
            }
            else
            {
                // ask before adding the station to favorites
                (new AlertDialog.Builder(owner.getActivity()))
                        .setTitle(R.string.AddToFavoritesAlertTitle)
                        .setMessage(R.string.AddToFavoritesAlertMessage)
                        .setPositiveButton(R.string.YesAlertButton, new AddFavoriteConfirmListener(this, station))
                        .setNegativeButton(R.string.NoAlertButton, null)
                        .show();
            }
        }
    }
}
