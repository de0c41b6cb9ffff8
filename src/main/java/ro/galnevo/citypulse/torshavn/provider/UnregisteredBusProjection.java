/*
 * Column lists for unregistered buses stored in buses_unrg. One is a plain list. The other is a
 * detail list that joins stations, next_stations_u and routes so each row adds one upcoming stop.
 */
package ro.galnevo.citypulse.torshavn.provider;

public interface UnregisteredBusProjection {
    public final static String[] projection = {
            "buses_unrg._id",
            "buses_unrg.route",
            "buses_unrg.lat",
            "buses_unrg.lng",
            "buses_unrg.line_name",
            "buses_unrg.line_number",
            "buses_unrg.line_color"
    };

    /**
     * parseUnregisteredBuses reads this order by index: last_update at 7, the station id and name
     * at 8 and 9, time at 10, st_index at 11 and route_no at 12. Any reordering shifts those
     * reads.
     */
    public final static String[] detailProjection = {
            "buses_unrg._id",
            "buses_unrg.route",
            "buses_unrg.lat",
            "buses_unrg.lng",
            "buses_unrg.line_name",
            "buses_unrg.line_number",
            "buses_unrg.line_color",
            "buses_unrg.last_update",
            "stations.station_id",
            "stations.name",
            "next_stations_u.time",
            "next_stations_u.st_index",
            "routes.route_no"
    };
}
