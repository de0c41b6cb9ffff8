/*
 * Names the nextstations_u URI and the columns of next_stations_u, which mirror next_stations; the
 * provider joins its bus_id to the route column of the second bus table.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NextStationsUContract implements BaseColumns {

    public static final Uri NEXT_STATIONS_U_URI = ProviderAuthority.CONTENT_URI.buildUpon().appendPath("nextstations_u").build();
}


class NextStationsUColumns {
    public static final String STATION_ID = "station_id";
    public static final String BUS_ID = "bus_id";
    public static final String TIME = "time";
    public static final String STATION_INDEX = "st_index";

    public static final String TABLE_NAME = "next_stations_u";
}
