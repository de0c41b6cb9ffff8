/*
 * Defines the next-stops content URI, matched as NEXT_STATIONS by the provider, and the table and
 * column names the helper uses to build next_stations.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URI info and column names for next stations data.
 */
public final class NextStationsContract implements BaseColumns {

    public static final Uri NEXT_STATIONS_URI = ProviderAuthority.CONTENT_URI.buildUpon().appendPath("nextstations").build();

}

class NextStationsColumns {
    public static final String STATION_ID = "station_id";
    public static final String BUS_ID = "bus_id";
    public static final String TIME = "time";
    /**
     * Stored as st_index, and unique together with bus_id through the helper's index.
     */
    public static final String STATION_INDEX = "st_index";

    public static final String TABLE_NAME = "next_stations";
}
