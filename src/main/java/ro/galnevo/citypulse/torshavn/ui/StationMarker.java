package ro.galnevo.citypulse.torshavn.ui;

import ro.galnevo.citypulse.torshavn.model.xml.Station;

/**
 * Pairs a station with its map marker, stored in stationMarkers under marker.getId().
 */
public final class StationMarker
{

    Station station;
    com.google.android.gms.maps.model.Marker marker;

    StationMarker(Station station1, com.google.android.gms.maps.model.Marker e1)
    {
        station = station1;
        marker = e1;
    }
}
