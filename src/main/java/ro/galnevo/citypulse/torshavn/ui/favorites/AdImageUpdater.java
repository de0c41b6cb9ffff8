/*
 * Runs on the UI thread after AdRotateTask posts it, loading the image of the fragment's
 * currentAd, read when it runs rather than when posted, into the ad view.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import ro.galnevo.citypulse.torshavn.timing.NetworkImageLoader;

final class AdImageUpdater implements Runnable {

    final AdRotateTask task;

    AdImageUpdater(AdRotateTask adRotateTask) {
        this.task = adRotateTask;
    }

    @Override
    public void run() {
        NetworkImageLoader.loadImage(this.task.fragment.adImage,
                this.task.fragment.currentAd.getUrl());
    }
}
