/*
 * Columns for buses due at a station, with the time left from station_bus_info and the route
 * number from routes. parseBusList reads them by these positions.
 */
package ro.galnevo.citypulse.torshavn.provider;

public interface StationBusProjection {
    String[] projection = {
            "buses.station_id",
            "buses.bus_no",
            "buses.route",
            "buses.people_cnt",
            "buses.line_number",
            "buses.line_color",
            "station_bus_info.time_left",
            "routes.route_no"
    };
}
