package ro.galnevo.citypulse.torshavn.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;

import ro.galnevo.citypulse.torshavn.parser.XmlParser;
import ro.galnevo.citypulse.torshavn.start.AndroidHost;

/**
 * Runs the app against the transit API stand-in. The map is the Play services stand-in: a test
 * plays the map's part as the real map does, by showing a marker's window and tapping it.
 */
public abstract class AppTest {

    AndroidHost host;
    StationMapFragment map;

    @Before
    public void startHost() throws Exception {
        host = new AndroidHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /**
     * Waits for the app's first data: the stations, and the registered buses with their next
     * stations (which the first bus feed, stored before the stations, lacks).
     */
    void waitForMap(StationMapFragment map) {
        this.map = map;
        assertTrue(host.runUntil(() -> {
            if (map.stationMarkers.size() < 10 || map.busMarkers.size() < 5) {
                return false;
            }
            for (BusMarker busMarker : map.busMarkers.values()) {
                if (busMarker.bus.getNextStations().get(0).getId() == 0) {
                    return false;
                }
            }
            return true;
        }));
    }

    Marker busMarker(int busId) {
        return map.busMarkers.get(map.busMarkerIds.get(busId)).marker;
    }

    Marker stationMarker(int stationId) {
        for (StationMarker stationMarker : map.stationMarkers.values()) {
            if (stationMarker.station.getId() == stationId) {
                return stationMarker.marker;
            }
        }
        throw new AssertionError("no marker for station " + stationId);
    }

    View infoWindow() {
        return ((MapView) map.getView()).getInfoWindow();
    }

    /** A tap on the marker's info window, which the map shows first. */
    void tapWindow(Marker marker) {
        marker.showInfoWindow();
        infoWindow().performClick();
    }

    /** Stores a feed as the sync does when the API answers with it. */
    void feed(XmlParser parser, String xml) throws Exception {
        host.app.getContentResolver().applyBatch("ro.galnevo.citypulse.torshavn",
                new ArrayList<ContentProviderOperation>(parser.parse(xml)));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }
}
