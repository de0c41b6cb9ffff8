/*
 * Builds the buses_u URIs for the route-keyed bus table; getRouteFromUri returns the second path
 * segment, so buses_u/17 yields route "17".
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UnrgBusesContract implements BaseColumns {

    public static final Uri UNRG_BUSES_URI = ProviderAuthority.CONTENT_URI.buildUpon().appendPath("buses_u").build();

    public static Uri getWithStationsUri() {
        return UNRG_BUSES_URI.buildUpon().appendPath("with_stations").build();
    }

    public static final String getRouteFromUri(Uri busUri) {
        return busUri.getPathSegments().get(1);
    }
}
