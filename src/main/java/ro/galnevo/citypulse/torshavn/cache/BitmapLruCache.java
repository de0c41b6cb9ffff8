/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by URL, and evicts the least
 * recently used entries once their summed byte size passes maxSize.
 */
package ro.galnevo.citypulse.torshavn.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache( int maxSize ) {
        super( maxSize );
    }

    @Override
    public final Bitmap getBitmap( String url ) {
        return get( url );
    }

    @Override
    public final void putBitmap( String url, Bitmap bitmap ) {
        put( url, bitmap );
    }

    @Override
    protected final int sizeOf( String key, Bitmap bitmap ) {
        // Each entry is weighed as bytes per row times rows, so 100 rows of 400 bytes count 40000
        // against maxSize.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
