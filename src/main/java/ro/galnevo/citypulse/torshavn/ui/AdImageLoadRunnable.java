package ro.galnevo.citypulse.torshavn.ui;

import ro.galnevo.citypulse.torshavn.timing.NetworkImageLoader;

/**
 * Performs the actual loading of the respective ad image on the UI thread.
 */
final class AdImageLoadRunnable implements Runnable {
	
	final AdRotationTask	task;

	/**
	 * Assigns the owner for the {@link AdImageLoadRunnable}.
	 * 
	 * @param task
	 *            an object of type {@link AdRotationTask} controlling the ad
	 *            rotation.
	 */
	AdImageLoadRunnable(AdRotationTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// currentAd is read when this runs, so a later rotation may already have replaced the ad
		// the task chose.
		NetworkImageLoader.loadImage(
				this.task.fragment.adImage, this.task.fragment.currentAd.getUrl());
	}

}
