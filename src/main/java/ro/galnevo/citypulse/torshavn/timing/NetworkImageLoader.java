/*
 * Hands the URL to Volley's NetworkImageView together with the image loader held by CacheHolder,
 * which fetches the image and sets it on the view.
 */
package ro.galnevo.citypulse.torshavn.timing;

import com.android.volley.toolbox.NetworkImageView;

import ro.galnevo.citypulse.torshavn.cache.CacheHolder;

/**
 * Loads network images through the app's image caches.
 */
public final class NetworkImageLoader {

    private NetworkImageLoader() {
    }

    public static void loadImage(NetworkImageView view, String url) {
        view.setImageUrl(url, CacheHolder.getInstance().cache);
    }
}
