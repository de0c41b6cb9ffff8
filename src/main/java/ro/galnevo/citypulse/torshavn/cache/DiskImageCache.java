package ro.galnevo.citypulse.torshavn.cache;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.android.volley.s;
import com.android.volley.toolbox.a_2;
import com.android.volley.toolbox.d;
import com.android.volley.toolbox.i;
import com.android.volley.toolbox.k;

import java.io.File;

public final class DiskImageCache extends k {

    private boolean enabled = true;

    private int hits = 0;

    private int misses = 0;

    private Resources resources;

    public DiskImageCache( Context context ) {
        super( createRequestQueue( context ), CacheHolder.getInstance().imageCache );
        this.resources = context.getResources();
    }

    /**
     * Static because it runs inside the super call, before this instance exists.
     */
    private static s createRequestQueue( Context context ) {
        a_2 stack = new a_2( new i() );
        new StringBuilder( "cachedir " ).append( context.getExternalCacheDir() );
        // The internal cache directory is used when external storage is removable and not mounted,
        // or when there is no external cache directory. Otherwise the external one is used. Either
        // way, files go in an "images" subfolder.
        File dir = new File(
                ( ( !"mounted".equals( Environment.getExternalStorageState() )
                        && Environment.isExternalStorageRemovable()
                        || context.getExternalCacheDir() == null )
                        ? context.getCacheDir().getPath()
                        : context.getExternalCacheDir().getPath() )
                        + File.separator + "images"
        );
        d diskCache = new d( dir, ( byte ) 0 );
        s queue = new s( diskCache, stack, ( byte ) 0 );
        queue.a(); // start the queue right away
        return queue;
    }
}
