package ro.galnevo.citypulse.torshavn.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * On every content change, passes refreshType to startLoader, but only while getActivity() is set.
 */
final class MapReloadObserver extends ContentObserver
{

    private int refreshType;
    final StationMapFragment mapFragment;


    public MapReloadObserver(StationMapFragment stationmapfragment, Handler handler, int i)
    {
        super(handler);
        mapFragment = stationmapfragment;
        refreshType = 0;
        refreshType = i;
    }

    @Override
    public final void onChange(boolean flag)
    {
        super.onChange(flag);
        if(mapFragment.getActivity() != null)
            mapFragment.startLoader(refreshType);
    }
}
