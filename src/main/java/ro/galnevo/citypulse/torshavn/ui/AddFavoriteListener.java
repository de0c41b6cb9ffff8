/*
 * Handles the Yes button of the add-to-favorites dialog that FavoriteClickListener shows. It
 * stores the station as a favorite through CursorMapper, marks the in-memory Station as FAVORITE
 * and switches the top bar's button to the solid icon.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.content.DialogInterface;

import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;

/**
 * This class is instantiated when user wants to add a public transport station
 * to favorites
 */
final class AddFavoriteListener implements
		DialogInterface.OnClickListener {
	final FavoriteClickListener	favoriteListener;
	final Station				station;

	AddFavoriteListener(
			FavoriteClickListener favoriteListener, Station station) {
		this.favoriteListener = favoriteListener;
		this.station = station;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CursorMapper
				.getInstance().addFavorite(this.station);
		this.station.setIsFavorite(Station.FAVORITE);
		// The button may be null; the database and the Station are still updated then.
		if (this.favoriteListener.owner.favoriteButton != null) {
			this.favoriteListener.owner.favoriteButton
					.setImageResource(R.drawable.favourites_solid);
		}

	}
}
