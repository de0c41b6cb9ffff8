/*
 * Fills one shared view, mapFragment.infoWindowView, with a bus's line colour, bus number, next
 * stop, time to that stop and route number, and returns it as the marker's whole info window.
 * Nothing is built while the station list is shown, or when the marker maps to no bus; null is
 * then returned and the map falls back to getInfoContents. The same view is reused for every bus,
 * so each text field is written on every call, and no text from the previous bus is left behind.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.timing.BusMarkers;

final class BusInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter
{

    /**
     * Source of the marker maps, the shared info view and the strings this adapter reads.
     */
    final StationMapFragment mapFragment;


    BusInfoWindowAdapter(StationMapFragment stationmapfragment)
    {
        mapFragment = stationmapfragment;
    }

    @Override
    public final View getInfoWindow(com.google.android.gms.maps.model.Marker marker)
    {
        View view = null;
        if(!mapFragment.isStationListShown())
        {
            // Registered buses are looked up first, then unregistered ones, both keyed by
            // marker.getId().
            BusMarker busmarker = mapFragment.busMarkers.get(marker.getId());
            if(busmarker == null)
                busmarker = mapFragment.unrgBusMarkers.get(marker.getId());
            if(busmarker != null && busmarker.bus != null)
            {
                Bus bus = busmarker.bus;
                // The view is taken from the fragment and not inflated here, so it must already be
                // set before a bus marker is tapped.
                view = mapFragment.infoWindowView;
                // Below Honeycomb only the inner color_rel view is tinted, and only if the layout
                // has one. Newer versions tint the whole window view.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                {
                    View colorView = view.findViewById(R.id.color_rel);
                    if(colorView != null)
                    {
                        colorView.setBackgroundColor(BusMarkers.getRouteColor(bus.getLineColor()));
                    }
                } else
                {
                    view.setBackgroundColor(BusMarkers.getRouteColor(bus.getLineColor()));
                }
                ((TextView)view.findViewById(R.id.bus_no)).setText(bus.isUnregistered() ? "" : bus.getBusNo());
                TextView nextStationView = (TextView)view.findViewById(R.id.next_station);
                TextView stationTimeView = (TextView)view.findViewById(R.id.station_time);
                if(!bus.getNextStations().isEmpty())
                {
                    // Index 1 is shown as the next stop and entry 0 is skipped. With size 1 there
                    // is no such stop, so the window shows end of line and zero time, the same as
                    // an empty list.
                    if(bus.getNextStations().size() <= 1)
                    {
                        stationTimeView.setText(mapFragment.getString(R.string.zero_time));
                        nextStationView.setText(mapFragment.getString(R.string.end_of_line));
                    } else
                    {
                        nextStationView.setText(bus.getNextStations().get(1).getName());
                        // Example: -3 gives the delay label, a newline and 3'; 5 gives 5'.
                        int timeLeft = bus.getNextStations().get(1).getTimeLeft();
                        // a negative time left means the bus is running late
                        if(timeLeft < 0)
                            stationTimeView.setText((new StringBuilder()).append(mapFragment.getString(R.string.delay)).append("\n").append(timeLeft * -1).append("'").toString());
                        else
                            stationTimeView.setText((new StringBuilder()).append(timeLeft).append("'").toString());
                    }
                } else
                {
                    stationTimeView.setText(mapFragment.getString(R.string.zero_time));
                    nextStationView.setText(mapFragment.getString(R.string.end_of_line));
                }
                ((TextView)view.findViewById(R.id.route_nr)).setText(String.format(mapFragment.getString(R.string.route_r), new Object[] {
                    Integer.valueOf(busmarker.bus.getLineNo())
                }));
                return view;
            }
            // Reached only when the marker has no bus, so the map shows its default window.
            view = null;
        }
        return view;
    }

    /**
     * Any marker without a window of its own gets the map's default window with its title.
     */
    @Override
    public final View getInfoContents(com.google.android.gms.maps.model.Marker marker)
    {
        return null;
    }
}
