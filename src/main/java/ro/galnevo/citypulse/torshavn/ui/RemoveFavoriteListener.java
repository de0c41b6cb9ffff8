/*
 * Handles the Yes button of the remove-from-favorites dialog that FavoriteClickListener shows. It
 * deletes the station's favorite entry through CursorMapper, marks the in-memory Station as
 * NOT_FAVORITE and switches the top bar's button back to the outline icon.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.content.DialogInterface;

import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;

/**
 * Removes a selected station from favorite list (database)
 */
final class RemoveFavoriteListener implements
		DialogInterface.OnClickListener {
	final FavoriteClickListener	favoriteListener;
	final Station				station;

	RemoveFavoriteListener(
			FavoriteClickListener favoriteListener, Station station) {
		this.favoriteListener = favoriteListener;
		this.station = station;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CursorMapper
				.getInstance().removeFavorite(this.station);
		this.station.setIsFavorite(Station.NOT_FAVORITE);
		// The button may be null; the database and the Station are still updated then.
		if (this.favoriteListener.owner.favoriteButton != null) {
			this.favoriteListener.owner.favoriteButton
					.setImageResource(R.drawable.favorites);
		}

	}
}
