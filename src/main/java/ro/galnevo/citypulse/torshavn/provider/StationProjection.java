/*
 * Station columns in the order parseStations reads them, from station_id at 1 to the favorite flag
 * at 5.
 */
package ro.galnevo.citypulse.torshavn.provider;

public interface StationProjection {
    public final static String[] projection = {
            "stations._id",
            "stations.station_id",
            "stations.name",
            "stations.lat",
            "stations.lng",
            "stations.favorite"
    };
}
