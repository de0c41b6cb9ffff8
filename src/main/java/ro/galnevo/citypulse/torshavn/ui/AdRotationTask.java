package ro.galnevo.citypulse.torshavn.ui;

import java.util.TimerTask;

/**
 * Rotates the displayed ads every 5 seconds (repeatable).
 */
final class AdRotationTask extends TimerTask {
	final HomeFragment	fragment;

	/**
	 * Assigns the owner for the {@link AdRotationTask}.
	 * 
	 * @param fragment
	 *            an object of type {@link HomeFragment} containing details
	 *            about the respective view.
	 */
	AdRotationTask(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (!this.fragment.ads.isEmpty()) {
			// adIndex is 1-based and counts 1 to size, then wraps to 1, e.g. with 3 ads 1, 2, 3,
			// 1; a shrunk list also restarts at 1.
			if (this.fragment.adIndex < this.fragment.ads.size()) {
				this.fragment.adIndex = this.fragment.adIndex + 1;
			} else {
				this.fragment.adIndex = 1;
			}
			this.fragment.currentAd = this.fragment.ads
					.get(this.fragment.adIndex - 1);
			// This runs on the timer thread, so the image load is posted to the UI thread.
			this.fragment.getActivity().runOnUiThread(new AdImageLoadRunnable(this));
		}
	}

}
