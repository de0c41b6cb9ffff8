package ro.galnevo.citypulse.torshavn.ui;

import ro.galnevo.citypulse.torshavn.model.xml.Station;

/**
 * Pairs a station with its map marker, stored in stationMarkers under marker.getId().
 */
public final class StationMarker
{

    Station station;
    com.google.android.gms.maps.model.Marker marker;

    StationMarker(Station station, com.google.android.gms.maps.model.Marker marker)
    {
        this.station = station;
        this.marker = marker;
    }
}
