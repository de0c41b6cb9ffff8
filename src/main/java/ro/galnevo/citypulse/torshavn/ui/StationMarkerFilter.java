/*
 * Consumes taps on bus markers while the bus screen is shown by returning true, which stops the
 * map's default marker handling. Every other tap returns false and proceeds normally.
 */
package ro.galnevo.citypulse.torshavn.ui;

final class StationMarkerFilter
    implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
{

    final StationMapFragment mapFragment;


    StationMarkerFilter(StationMapFragment stationmapfragment)
    {
        mapFragment = stationmapfragment;
    }

    @Override
    public final boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker)
    {
        if(mapFragment.isBusScreenShown())
        {
            // A linear scan that compares marker ids by value, so its cost grows with the number
            // of stored bus ids.
            for(int i = 0; i < mapFragment.busMarkerIds.size(); i++)
                if(mapFragment.busMarkerIds.valueAt(i).equals(marker.getId()))
                    return true;

        }
        return false;
    }
}
