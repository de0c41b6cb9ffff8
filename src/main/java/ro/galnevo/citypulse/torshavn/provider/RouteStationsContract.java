/*
 * Builds the route-station URIs: the base path serves inserts and plain reads, and with_stations
 * reads the join with stations and routes. The helper and provider use these column names.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for interacting with the route stations data.
 */
public final class RouteStationsContract implements BaseColumns {

    public static final Uri ROUTE_STATIONS_URI = ProviderAuthority.CONTENT_URI.buildUpon().appendPath("route_stations").build();

    public static Uri getWithStationsUri() {
        return ROUTE_STATIONS_URI.buildUpon().appendPath("with_stations").build();
    }
}


class RouteStationsColumns {
    public static final String STATION_ID = "station_id";
    public static final String ROUTE_ID = "route_id";

    public static final String TABLE_NAME = "route_stations";
}
