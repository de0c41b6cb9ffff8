/*
 * Builds and parses the content URIs for bus rows and names the columns of both bus tables. The
 * provider matches these paths and reads the station id back out with getStationIdFromUri. The
 * database helper creates the tables from these column names.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for interacting with buses information.
 */
public final class BusesContract implements BaseColumns  {

    /**
     * Base URI of the "buses" endpoint.
     */
    public static final Uri BUSES_URI = ProviderAuthority.CONTENT_URI.buildUpon().appendPath("buses").build();

    public static Uri getWithStationsUri() {
        return BUSES_URI.buildUpon().appendPath("with_stations").build();
    }

    public static Uri getBusUri(String stationId) {
        return BUSES_URI.buildUpon().appendPath(stationId).build();
    }

    /**
     * Returns the segment after "buses": for buses/42 the segments are [buses, 42], so this yields
     * "42". A URI with only one segment throws IndexOutOfBoundsException.
     */
    public static final String getStationIdFromUri(Uri busUri) {
        return busUri.getPathSegments().get(1);
    }
}

class NextBusesColumns {

    public static final String STATION_ID = "station_id";
    /**
     * Same string as STATION_ID, so both constants name one column; the provider's join aliases
     * are keyed by this name.
     */
    public static final String BUS_STATION_ID = STATION_ID;

    public static final String SPEED = "speed";
    public static final String PEOPLE_CNT = "people_cnt";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String LINE_NUMBER = "line_number";
    public static final String BUS_LINE_NUMBER = LINE_NUMBER;
    public static final String LINE_COLOR = "line_color";
    public static final String LINE_NAME = "line_name";
    public static final String IN_STATION = "in_station";
    public static final String DIRECTION = "direction";
    public static final String BUS_NO = "bus_no";
    public static final String LAST_UPDATE = "last_update";
    public static final String ROUTE = "route";
    public static final String BUS_ROUTE = ROUTE;

    public static final String TABLE_NAME = "buses";
    /**
     * Second bus table, keyed by route in the helper's schema, named by appending a suffix to the
     * buses table name.
     */
    public static final String UNREGISTERED_TABLE = TABLE_NAME + "_unrg";
}
