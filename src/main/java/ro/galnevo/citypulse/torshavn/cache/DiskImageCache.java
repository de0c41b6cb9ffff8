/*
 * Builds a Volley ImageLoader that runs on its own request queue, backed by a disk cache in an
 * "images" folder. It pairs that queue with whatever memory cache CacheHolder holds at
 * construction time. So CacheHolder.imageCache must be assigned first, or the loader gets a null
 * memory cache. The queue is started before the constructor returns, so requests can be issued at
 * once.
 */
package ro.galnevo.citypulse.torshavn.cache;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public final class DiskImageCache extends ImageLoader {

    private boolean enabled = true;

    private int hits = 0;

    private int misses = 0;

    private Resources resources;

    public DiskImageCache( Context context ) {
        // The queue must be built in a static helper because the super call has to come before any
        // instance code runs.
        super( createRequestQueue( context ), CacheHolder.getInstance().imageCache );
        this.resources = context.getResources();
    }

    private static RequestQueue createRequestQueue( Context context ) {
        BasicNetwork network = new BasicNetwork( new HurlStack() );
        // The && binds before the ||, so the internal cache dir is used when external storage is
        // removable and not mounted, or whenever there is no external cache dir; otherwise the
        // external one is used.
        File dir = new File(
                ( ( !"mounted".equals( Environment.getExternalStorageState() )
                        && Environment.isExternalStorageRemovable()
                        || context.getExternalCacheDir() == null )
                        ? context.getCacheDir().getPath()
                        : context.getExternalCacheDir().getPath() )
                        + File.separator + "images"
        );
        DiskBasedCache diskCache = new DiskBasedCache( dir );
        RequestQueue queue = new RequestQueue( diskCache, network );
        queue.start(); // start the queue right away
        return queue;
    }
}
