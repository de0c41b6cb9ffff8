/*
 * Builds and parses route URIs and names the routes columns. insert returns getRouteUri for an
 * upserted row, and buildQuery reads the id back with getRouteIdFromUri.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for interacting with the routes data.
 */
public final class RoutesContract implements BaseColumns  {

    /**
     * Base URI of the "routes" endpoint.
     */
    public static final Uri ROUTES_URI = ProviderAuthority.CONTENT_URI.buildUpon().appendPath("routes").build();

    public static Uri getRouteUri(String routeId) {
        return ROUTES_URI.buildUpon().appendPath(routeId).build();
    }

    /**
     * Returns the second path segment, so routes/5 gives "5"; route_stations/5 works as well,
     * since only the position is read.
     */
    public static String getRouteIdFromUri(Uri routeUri) {
        return routeUri.getPathSegments().get(1);
    }
}

class RoutesColumns {
    public static final String ROUTE_ID = "route_id";
    public static final String ROUTE_NUMBER = "route_no";
    public static final String NAME = "name";
    public static final String COLOR = "color";

    public static final String TABLE_NAME = "routes";
}
