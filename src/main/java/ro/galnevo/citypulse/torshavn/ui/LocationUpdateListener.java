/*
 * Receives location fixes and status reports for the map fragment. A fix replaces lastLocation
 * only if LocationTracker judges it better. It then moves the user marker and shows nearby
 * stations, either on the phone map screen or on a tablet with no bus panel and no pending bus
 * load. A status report first centres the camera, and on success it subscribes the fragment's
 * locationHelper to further updates.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;

import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.timing.LocationCallback;
import ro.galnevo.citypulse.torshavn.timing.LocationTracker;

final class LocationUpdateListener
    implements LocationCallback
{

    final StationMapFragment mapFragment;


    LocationUpdateListener(StationMapFragment stationmapfragment)
    {
        mapFragment = stationmapfragment;
    }

    @Override
    public final void onLocationChanged(Location location)
    {
        if(LocationTracker.isBetterLocation(location, mapFragment.lastLocation))
        {
            mapFragment.lastLocation = location;
            mapFragment.updateUserLocationMarker();
            // && binds tighter than ||, so this reads as (phone and map screen) or (tablet, no bus
            // panel and no pending load).
            if(mapFragment.phoneActivity != null && MainActivity.currentScreen == R.id.map_view || mapFragment.tabletActivity != null && !mapFragment.tabletActivity.hasBusPanel() && !mapFragment.tabletActivity.hasBusPanel() && !mapFragment.tabletActivity.pendingBusLoad)
                mapFragment.showNearbyStations();
        }
    }

    @Override
    public final void onLocationStatus(int status)
    {
        try
        {
            // center the map on the city
            LatLng latlng = new LatLng(62.0146993D, -6.7757736D);
            // Zoom 10.5 is applied in one animated move. Any exception here is swallowed, so
            // updates can still be requested below.
            mapFragment.getMap().animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latlng, 10.5F));
        }
        catch(Exception exception) { }
        // Only ConnectionResult.SUCCESS starts location updates.
        if(status == ConnectionResult.SUCCESS)
            mapFragment.locationClient.requestLocationUpdates(mapFragment.locationRequest, mapFragment.locationHelper);
    }
}
