/*
 * Builds and parses station URIs and names the stations columns. insert returns getStationUri for
 * a stored station, and buildQuery turns stations/<id> back into a station_id filter via
 * getStationIdFromUri.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URI info and column names for stations data.
 */
public final class StationsContract implements BaseColumns {

    public static final Uri STATIONS_URI = ProviderAuthority.CONTENT_URI.buildUpon().appendPath("stations").build();

    public static Uri getStationUri(String stationId) {
        return STATIONS_URI.buildUpon().appendPath(stationId).build();
    }

    /**
     * Reads the second path segment, so stations/12 yields "12"; a bare stations URI has one
     * segment and throws IndexOutOfBoundsException.
     */
    public static final String getStationIdFromUri(Uri stationUri) {
        return stationUri.getPathSegments().get(1);
    }
}

class StationsColumns {
    public static final String STATION_ID = "station_id";

    public static final String NAME = "name";

    public static final String LAT = "lat";
    public static final String LNG = "lng";

    public static final String SMS = "sms";
    public static final String FAVORITE = "favorite";

    public static final String TABLE_NAME = "stations";
}
