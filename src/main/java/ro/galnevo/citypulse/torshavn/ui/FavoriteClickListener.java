package ro.galnevo.citypulse.torshavn.ui;

import android.app.AlertDialog;
import android.view.View;

import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Station;

/**
 * Responsible for setting the listener for adding a station to favorites.
 */
final class FavoriteClickListener implements View.OnClickListener {
	final TopBarFragment	owner;

	/**
	 * Assigns the owner of the {@link FavoriteClickListener}.
	 * 
	 * @param owner
	 *            an object of type {@link TopBarFragment} containing details
	 *            about the respective view.
	 */
	FavoriteClickListener(TopBarFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing when getActivity() is null or when no station is selected.
		if (this.owner.getActivity() != null) {
			Station targetStation = MainActivity.instance.selectedStation;

			if (targetStation != null) {
				// A flag of 1 offers removal; any other value offers adding.
				if (targetStation.getIsFavorite() == Station.FAVORITE) {
					// The station is captured now, so Yes acts on it even if the selection changes
					// while the dialog is open.
					new AlertDialog.Builder(MainActivity.instance)
							.setTitle(R.string.RemoveFromFavoritesAlertTitle)
							.setMessage(R.string.RemoveFromFavoritesAlertMessage)
							.setPositiveButton(
									R.string.YesAlertButton,
									new RemoveFavoriteListener(this, targetStation))
							.setNegativeButton(R.string.NoAlertButton, null)
							.show();
				} else {
					new AlertDialog.Builder(MainActivity.instance)
							.setTitle(R.string.AddToFavoritesAlertTitle)
							.setMessage(R.string.AddToFavoritesAlertMessage)
							.setPositiveButton(
									R.string.YesAlertButton,
									new AddFavoriteListener(this,
											targetStation))
							.setNegativeButton(R.string.NoAlertButton, null)
							.show();
				}
			}
		}
	}

}
