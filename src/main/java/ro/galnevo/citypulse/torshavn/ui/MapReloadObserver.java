/*
 * Lets a content change trigger a map reload. The Handler given to the constructor decides which
 * thread onChange runs on, and the loader id stored at construction is the one restarted.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * On every content change, passes refreshType to startLoader, but only while getActivity() is set.
 */
final class MapReloadObserver extends ContentObserver
{

    /**
     * Loader id restarted on each change; there is no setter, so it stays fixed for this
     * observer's lifetime.
     */
    private int refreshType;
    final StationMapFragment mapFragment;


    public MapReloadObserver(StationMapFragment stationmapfragment, Handler handler, int loaderId)
    {
        super(handler);
        mapFragment = stationmapfragment;
        refreshType = 0;
        refreshType = loaderId;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        if(mapFragment.getActivity() != null)
            mapFragment.startLoader(refreshType);
    }
}
