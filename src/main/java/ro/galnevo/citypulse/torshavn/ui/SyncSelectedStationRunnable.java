/*
 * Refreshes the tablet's selected station with its bus info while the bus panel is shown and a
 * station is selected. tabletActivity is used without a check, so it must be set when this runs.
 */
package ro.galnevo.citypulse.torshavn.ui;

import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.sync.SyncCalls;

final class SyncSelectedStationRunnable
    implements Runnable
{

    final StationMapFragment mapFragment;


    SyncSelectedStationRunnable(StationMapFragment stationmapfragment)
    {
        mapFragment = stationmapfragment;
    }

    @Override
    public final void run()
    {
        if(mapFragment.tabletActivity.hasBusPanel())
        {
            Station station = mapFragment.tabletActivity.selectedStation;
            if(station != null)
                SyncCalls.getInstance().requestStationWithBusInfo(station.getId());
        }
    }
}
