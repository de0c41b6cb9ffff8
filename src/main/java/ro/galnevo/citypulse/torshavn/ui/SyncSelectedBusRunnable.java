/*
 * Refreshes the selected station with its bus info on the phone, but only while the station list
 * is shown and a station is selected. Otherwise a run does nothing.
 */
package ro.galnevo.citypulse.torshavn.ui;

import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.sync.SyncCalls;

final class SyncSelectedBusRunnable
    implements Runnable
{

    final StationMapFragment mapFragment;


    SyncSelectedBusRunnable(StationMapFragment stationmapfragment)
    {
        mapFragment = stationmapfragment;
    }

    @Override
    public final void run()
    {
        if(mapFragment.isStationListShown() && MainActivity.instance.selectedStation != null)
            SyncCalls.getInstance().requestStationWithBusInfo(MainActivity.instance.selectedStation.getId());
    }
}
