/*
 * Names the station bus info URIs and columns. The base path takes inserts, and with_buses reads
 * the rows joined with the buses and routes tables.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for interacting with the station bus info data.
 */
public final class StationBusInfoContract implements BaseColumns {

    public static final Uri STATION_BUS_INFO_URI = ProviderAuthority.CONTENT_URI.buildUpon().appendPath("station_bus_info").build();

    public static Uri getWithBusesUri() {
        return STATION_BUS_INFO_URI.buildUpon().appendPath("with_buses").build();
    }
}

class StationBusInfoColumns {

    /**
     * These constants store station_id and bus_id, the same names the bus tables use, which is why
     * the with_buses join needs an alias for station_id.
     */
    public static final String STATION_INFO_FOR_ID = "station_id";
    public static final String STATION_INFO_FOR_BUS_ID = "bus_id";
    public static final String STATION_INFO_TIME_LEFT = "time_left";
    public static final String STATION_ESTIMATED_TIME = "estimated_time";

    public static final String TABLE_NAME = "station_bus_info";
}
