package ro.galnevo.citypulse.torshavn.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observes the advertisement table for changes and notifies the application to
 * reload the ads displayed on the screen.
 */
final class HomeContentObserver extends ContentObserver {
	final HomeFragment	fragment;
	private int			refreshType	= 0;

	/**
	 * Creates the observer, reloading the ads on each change.
	 * 
	 * @param fragment
	 *            the fragment displaying the ads.
	 * @param handler
	 *            the handler on which changes are delivered.
	 */
	public HomeContentObserver(HomeFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
		// 3 is the ads loader id, so every change reloads the ad list.
		this.refreshType = 3;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Changes that arrive while getActivity() is null are dropped.
		if (this.fragment.getActivity() != null) {

			// Perform an update for the specified refresh type.
			this.fragment.loadCursor(
					this.refreshType);
		}
	}

}
