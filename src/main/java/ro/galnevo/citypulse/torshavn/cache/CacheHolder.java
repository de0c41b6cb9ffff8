/*
 * Lazily created shared holder for the memory image cache and the disk-backed loader, whose fields
 * stay null until assigned; imageCache must be set before a DiskImageCache is built.
 */
package ro.galnevo.citypulse.torshavn.cache;

import com.android.volley.toolbox.ImageLoader;

public final class CacheHolder {

    private static CacheHolder instance;

    public ImageLoader.ImageCache imageCache;
    public DiskImageCache cache;

    public CacheHolder() {
    }

    public static CacheHolder getInstance() {
        if( instance == null ) {
            instance = new CacheHolder();
        }
        return instance;
    }
}
