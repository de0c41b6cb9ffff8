/*
 * A process-wide map from station id to Station. putStation replaces any earlier object with the
 * same id, and getStation returns null for an id that was never put.
 */
package ro.galnevo.citypulse.torshavn.timing;

import android.util.SparseArray;

import ro.galnevo.citypulse.torshavn.model.xml.Station;

/**
 * Keeps one Station object per station id, so every screen holding a station sees the same
 * favorite flag.
 */
public final class StationStore {

    private static final SparseArray<Station> stations = new SparseArray<Station>();

    private StationStore() {
    }

    public static Station getStation(int id) {
        return stations.get(id);
    }

    public static void putStation(Station station) {
        stations.put(station.getId(), station);
    }
}
