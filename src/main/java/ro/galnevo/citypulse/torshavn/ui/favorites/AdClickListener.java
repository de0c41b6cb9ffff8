/*
 * Opens the ad currently on screen in a view activity when the ad image is tapped, using the ad's
 * getId() value as the address.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AdClickListener implements View.OnClickListener {

    final AdFragment fragment;

    AdClickListener(AdFragment adFragment) {
        this.fragment = adFragment;
    }

    @Override
    public void onClick(View view) {

        if (this.fragment.currentAd != null) {

            String url = this.fragment.currentAd.getId();

            if (!url.startsWith("http")) {
                url = "http://" + url;
            }

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.fragment.startActivity(i);
        }
    }
}
