package ro.galnevo.citypulse.torshavn.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the browser of the ad clicked.
 */
final class AdClickListener implements View.OnClickListener {
	final HomeFragment	fragment;

	/**
	 * Assigns the owner for the {@link AdClickListener}.
	 * 
	 * @param fragment
	 *            an object of type {@link HomeFragment} containing details
	 *            about the respective view.
	 */
	AdClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {

		if (this.fragment.currentAd != null) {
			// getId supplies the link target here, while getUrl is used as the image address.
			String url = this.fragment.currentAd.getId();
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			Intent navigation = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			this.fragment.startActivity(navigation);
		}

	}

}
