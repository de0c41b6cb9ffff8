/*
 * Pairs a bus with its map marker; the fragment's marker maps hold these under marker.getId().
 */
package ro.galnevo.citypulse.torshavn.ui;

import ro.galnevo.citypulse.torshavn.model.xml.Bus;

final class BusMarker
{

    Bus bus;
    com.google.android.gms.maps.model.Marker marker;

    BusMarker(Bus bus, com.google.android.gms.maps.model.Marker marker)
    {
        this.bus = bus;
        this.marker = marker;
    }
}
