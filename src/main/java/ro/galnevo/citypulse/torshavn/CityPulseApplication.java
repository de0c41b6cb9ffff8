/*
 * Sets up process-wide shared objects when the application process starts. It keeps the
 * application context in a static field for code that has no Context of its own. It builds the
 * shared Volley request queue on an OkHttpStack, and fills the CacheHolder singleton with an
 * in-memory bitmap cache and a disk image cache. All of these are null until onCreate has run.
 */
package ro.galnevo.citypulse.torshavn;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.Volley;

import ro.galnevo.citypulse.torshavn.cache.BitmapLruCache;
import ro.galnevo.citypulse.torshavn.cache.CacheHolder;
import ro.galnevo.citypulse.torshavn.cache.DiskImageCache;
import ro.galnevo.citypulse.torshavn.cache.OkHttpStack;
import ro.galnevo.citypulse.torshavn.cache.RequestQueueHolder;

public class CityPulseApplication extends Application {

    private static Bitmap.CompressFormat IMAGE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int IMAGE_QUALITY = 100;
    /**
     * 1024 * 10 * 8 = 81920, the size passed to BitmapLruCache.
     */
    private static int IMAGE_CACHE_SIZE = 1024 * 10 * 8;
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        RequestQueueHolder.requestQueue = Volley.newRequestQueue(this, new OkHttpStack());

        CacheHolder cacheHolder = CacheHolder.getInstance();
        cacheHolder.imageCache = new BitmapLruCache(IMAGE_CACHE_SIZE);
        cacheHolder.cache = new DiskImageCache(this);
    }
}
