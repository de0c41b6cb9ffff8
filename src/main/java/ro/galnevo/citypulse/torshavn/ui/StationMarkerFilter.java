package ro.galnevo.citypulse.torshavn.ui;

/**
 * Returns true only while the bus screen is shown and the marker's id is among busMarkerIds.
 */
final class StationMarkerFilter
    implements com.google.android.gms.maps.k
{

    final StationMapFragment mapFragment;


    StationMarkerFilter(StationMapFragment stationmapfragment)
    {
        mapFragment = stationmapfragment;
    }

    @Override
    public final boolean a(com.google.android.gms.maps.model.e marker)
    {
        if(mapFragment.isBusScreenShown())
        {
            // Values are compared, not keys, so this is a linear scan.
            for(int i = 0; i < mapFragment.busMarkerIds.size(); i++)
                if(((String)mapFragment.busMarkerIds.valueAt(i)).equals(marker.b()))
                    return true;

        }
        return false;
    }
}
