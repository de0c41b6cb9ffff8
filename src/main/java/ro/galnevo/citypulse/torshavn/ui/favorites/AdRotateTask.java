/*
 * Timer task that advances the ad rotation and posts the image load to the UI thread, where views
 * may be touched.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import java.util.TimerTask;

import ro.galnevo.citypulse.torshavn.model.xml.Ad;

final class AdRotateTask extends TimerTask {

    final AdFragment fragment;

    AdRotateTask(AdFragment adFragment) {
        fragment = adFragment;
    }

    @Override
    public void run() {
        if (!this.fragment.ads.isEmpty()) {
            // Cycles adIndex through 1..size: with three ads it goes 1, 2, 3, then back to 1. If
            // the list has shrunk below adIndex it also wraps to 1, so get(adIndex - 1) stays in
            // range.
            if (this.fragment.adIndex < this.fragment.ads.size()) {
                this.fragment.adIndex += 1;
            } else {
                this.fragment.adIndex = 1;
            }
            this.fragment.currentAd = this.fragment.ads.get(this.fragment.adIndex - 1);
            this.fragment.getActivity().runOnUiThread(new AdImageUpdater(this));
        }
    }
}
