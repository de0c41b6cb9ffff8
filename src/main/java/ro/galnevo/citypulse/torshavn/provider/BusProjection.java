/*
 * Column lists for bus queries. One is a flat list taken from the buses table alone. The other
 * adds columns from stations, next_stations and routes, so each row pairs a bus with one upcoming
 * stop.
 */
package ro.galnevo.citypulse.torshavn.provider;

public interface BusProjection {
    /**
     * parseBusList does not read rows in this order. Index 1 here is station_id, while that parser
     * reads index 1 as the bus number. Its indexes match the StationBusProjection order instead.
     */
    public final static String[] busProjection = {
            "buses._id",
            "buses.station_id",
            "buses.bus_no",
            "buses.speed",
            "buses.route",
            "buses.people_cnt",
            "buses.lat",
            "buses.lng",
            "buses.line_name",
            "buses.line_number",
            "buses.line_color",
            "buses.direction"
    };

    /**
     * The indexes read by CursorMapper.parseBusesWithStations line up with this order: in_station
     * at 12, last_update at 13, stations.station_id at 14, next_stations.time at 16, st_index at
     * 17 and route_no at 18. Inserting or moving an entry shifts every later read.
     */
    public final static String[] busDetailProjection = {
            "buses._id",
            "buses.station_id",
            "buses.bus_no",
            "buses.speed",
            "buses.route",
            "buses.people_cnt",
            "buses.lat",
            "buses.lng",
            "buses.line_name",
            "buses.line_number",
            "buses.line_color",
            "buses.direction",
            "buses.in_station",
            "buses.last_update",
            "stations.station_id",
            "stations.name",
            "next_stations.time",
            "next_stations.st_index",
            "routes.route_no"
    };
}
