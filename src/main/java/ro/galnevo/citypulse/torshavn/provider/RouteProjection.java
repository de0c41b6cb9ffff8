/*
 * Column lists for route queries: route rows alone, routes joined with their stations, and the raw
 * route-to-station link rows.
 */
package ro.galnevo.citypulse.torshavn.provider;

public interface RouteProjection {
    public final static String[] routeProjection = {
            "routes._id",
            "routes.route_id",
            "routes.name",
            "routes.route_no",
            "routes.color"
    };

    /**
     * parseRoute reads route_id and name at 1 and 2, then the station id and name at 5 and 6. The
     * order must stay fixed.
     */
    public final static String[] routeStationProjection = {
            "routes._id",
            "routes.route_id",
            "routes.name",
            "routes.route_no",
            "routes.color",
            "stations.station_id",
            "stations.name"
    };

    /**
     * Link rows carry only the two ids that join a route to a station.
     */
    public final static String[] routeStationLinkProjection = {
            "route_stations._id",
            "route_stations.route_id",
            "route_stations.station_id"
    };
}
