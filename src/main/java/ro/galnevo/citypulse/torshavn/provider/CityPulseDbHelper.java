/*
 * Creates and upgrades the SQLite file behind the content provider: onCreate builds every table
 * from the contract classes' column constants, and onUpgrade rebuilds the bus tables for older
 * schema versions. SQLiteOpenHelper calls these lazily, when a readable or writable database is
 * first requested, by comparing the file's stored version with CUR_DATABASE_VERSION. The
 * provider's insert relies on the unique constraints declared here: a conflict on them either
 * triggers its update-instead path or is silently ignored. deleteDatabase removes the whole file,
 * and the provider closes its helper before calling it.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for managing the {@link SQLiteDatabase} that stores data for
 * {@link CityPulseProvider}.
 */
public final class CityPulseDbHelper extends SQLiteOpenHelper {

    /**
     * The constructor and deleteDatabase both use this name, so they always refer to the same
     * file.
     */
    private static final String DATABASE_NAME = "citypulse.db";

    /**
     * Schema versions in increasing order; onUpgrade switches on them, so each must keep its value
     * because existing files record it.
     */
    private static final int VER_2014_JUN_24 = 1;
    private static final int VER_2014_JUL_04 = 2;
    private static final int VER_2014_JUL_17 = 3;

    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade for files with a
     * lower stored version, so a new version also needs a matching case there.
     */
    private static final int CUR_DATABASE_VERSION = VER_2014_JUL_17;

    /**
     * Nothing is opened yet: the file is only touched when getReadableDatabase or
     * getWritableDatabase is called. The null argument selects the default cursor factory.
     */
    public CityPulseDbHelper(Context context) {
        super(context, DATABASE_NAME, null, CUR_DATABASE_VERSION);
    }

    /**
     * Removes the file by name without closing any connection, so a caller holding a helper must
     * close it first, as the provider's delete on the root URI does.
     */
    public static void deleteDatabase(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }

    /**
     * Runs once, on a file with no schema, inside a transaction opened by SQLiteOpenHelper, so the
     * tables are created all together or not at all.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Stations are keyed by station_id through the UNIQUE constraint, so inserting an existing
        // id raises a constraint exception that the provider turns into an update. favorite is the
        // only nullable column.
        db.execSQL("CREATE TABLE " + StationsColumns.TABLE_NAME + "("
                + StationsContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + StationsColumns.STATION_ID + " INTEGER NOT NULL, "
                + StationsColumns.NAME + " TEXT NOT NULL, "
                + StationsColumns.LAT + " DECIMAL NOT NULL, "
                + StationsColumns.LNG + " DECIMAL NOT NULL, "
                + StationsColumns.SMS + " TEXT NOT NULL, "
                + StationsColumns.FAVORITE + " INTEGER, "

                + "UNIQUE (" + StationsColumns.STATION_ID + "))");

        // One row per station_id: a second insert for the same id conflicts, and the provider then
        // updates the existing row. next_stations.bus_id and station_bus_info.bus_id join against
        // this station_id. last_update may be NULL.
        db.execSQL("CREATE TABLE " + NextBusesColumns.TABLE_NAME + "("
                + BusesContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NextBusesColumns.STATION_ID + " INTEGER NOT NULL, "

                + NextBusesColumns.SPEED + " DECIMAL NOT NULL, "
                + NextBusesColumns.ROUTE + " INTEGER NOT NULL, "
                + NextBusesColumns.PEOPLE_CNT + " INTEGER NOT NULL, "
                + NextBusesColumns.LAT + " DECIMAL NOT NULL, "
                + NextBusesColumns.LNG + " DECIMAL NOT NULL, "
                + NextBusesColumns.LINE_NUMBER + " INTEGER NOT NULL, "
                + NextBusesColumns.LINE_COLOR + " TEXT NOT NULL, "
                + NextBusesColumns.LINE_NAME + " TEXT NOT NULL, "
                + NextBusesColumns.IN_STATION + " INTEGER NOT NULL, "
                + NextBusesColumns.DIRECTION + " DECIMAL NOT NULL, "
                + NextBusesColumns.BUS_NO + " TEXT NOT NULL, "
                + NextBusesColumns.LAST_UPDATE + " INTEGER, "

                + "UNIQUE (" + NextBusesColumns.STATION_ID + "))");

        // Bus table keyed by route instead of station_id. It has no station, speed, people count,
        // in-station, direction or bus number columns, and the provider's upsert for it matches on
        // route.
        db.execSQL("CREATE TABLE " + NextBusesColumns.UNREGISTERED_TABLE + "("
                + BusesContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NextBusesColumns.ROUTE + " INTEGER NOT NULL, "

                + NextBusesColumns.LAT + " DECIMAL NOT NULL, "
                + NextBusesColumns.LNG + " DECIMAL NOT NULL, "
                + NextBusesColumns.LINE_NUMBER + " INTEGER NOT NULL, "
                + NextBusesColumns.LINE_COLOR + " TEXT NOT NULL, "
                + NextBusesColumns.LINE_NAME + " TEXT NOT NULL, "
                + NextBusesColumns.LAST_UPDATE + " INTEGER, "

                + "UNIQUE (" + NextBusesColumns.ROUTE + "))");

        // Rows pointing at buses.station_id through bus_id and at stations through station_id.
        // SQLite leaves these REFERENCES clauses unchecked unless foreign keys are switched on,
        // which this helper does not do.
        db.execSQL("CREATE TABLE " + NextStationsColumns.TABLE_NAME + "("
                + NextStationsContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NextStationsColumns.STATION_ID + " INTEGER NOT NULL REFERENCES " + StationsColumns.TABLE_NAME + "(" + StationsColumns.STATION_ID + "), "
                + NextStationsColumns.BUS_ID + " INTEGER NOT NULL REFERENCES " + NextBusesColumns.TABLE_NAME + "(" + NextBusesColumns.STATION_ID + "), "
                + NextStationsColumns.TIME + " INTEGER NOT NULL , "
                + NextStationsColumns.STATION_INDEX + " INTEGER NOT NULL )");

        // Same layout as next_stations, but bus_id has no REFERENCES clause; the provider joins it
        // to the route column of the second bus table. No unique index exists here, so repeated
        // inserts add rows.
        db.execSQL("CREATE TABLE " + NextStationsUColumns.TABLE_NAME + "("
                + NextStationsUContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NextStationsUColumns.STATION_ID + " INTEGER NOT NULL REFERENCES " + StationsColumns.TABLE_NAME + "(" + StationsColumns.STATION_ID + "), "
                + NextStationsUColumns.BUS_ID + " INTEGER NOT NULL, "
                + NextStationsUColumns.TIME + " INTEGER NOT NULL , "
                + NextStationsUColumns.STATION_INDEX + " INTEGER NOT NULL )");

        // Allows at most one next_stations row per (bus_id, st_index). Combined with the
        // provider's CONFLICT_IGNORE insert, a second row for bus 7 at index 2 is dropped and the
        // first row's time is kept.
        db.execSQL("CREATE UNIQUE INDEX bus_stations_unique ON " + NextStationsColumns.TABLE_NAME + " (" + NextStationsColumns.BUS_ID + "," + NextStationsColumns.STATION_INDEX + ")");

        // Routes are keyed by route_id, which is the value the bus tables' line_number is joined
        // against.
        db.execSQL("CREATE TABLE " + RoutesColumns.TABLE_NAME + "("
                + RoutesContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RoutesColumns.ROUTE_ID + " INTEGER NOT NULL, "
                + RoutesColumns.ROUTE_NUMBER + " INTEGER NOT NULL, "
                + RoutesColumns.COLOR + " TEXT NOT NULL,"
                + RoutesColumns.NAME + " TEXT NOT NULL,"

                + "UNIQUE (" + RoutesColumns.ROUTE_ID + "))");

        // Plain route-to-station pairs with no unique constraint, so the same pair can be stored
        // more than once.
        db.execSQL("CREATE TABLE " + RouteStationsColumns.TABLE_NAME + "("
                + RouteStationsContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RouteStationsColumns.ROUTE_ID + " INTEGER NOT NULL, "
                + RouteStationsColumns.STATION_ID + " INTEGER NOT NULL )");

        // Timing rows per station and bus; bus_id is matched to buses.station_id when read through
        // the with_buses path.
        db.execSQL("CREATE TABLE " + StationBusInfoColumns.TABLE_NAME + "("
                + StationBusInfoContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + StationBusInfoColumns.STATION_INFO_FOR_ID + " INTEGER NOT NULL, "
                + StationBusInfoColumns.STATION_INFO_FOR_BUS_ID + " INTEGER NOT NULL, "
                + StationBusInfoColumns.STATION_INFO_TIME_LEFT + " INTEGER NOT NULL, "
                + StationBusInfoColumns.STATION_ESTIMATED_TIME + " INTEGER NOT NULL )");

        // No unique constraint on ad_id, so inserting the same ad twice keeps both rows.
        db.execSQL("CREATE TABLE " + AdsColumns.TABLE_NAME + "("
                + AdsContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + AdsColumns.AD_ID + " TEXT NOT NULL, "
                + AdsColumns.AD_URL + " TEXT NOT NULL )");
    }

    /**
     * Called instead of onCreate when the stored version is lower than CUR_DATABASE_VERSION.
     * Tables not touched by a case keep their rows.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 1 and 2: recreate the buses table and add the tables for unregistered buses
        // The cases fall through with no break, so version 1 runs the same steps as version 2. A
        // new version belongs in a later case so older files run every step. With no default
        // branch, any other stored version changes nothing.
        switch (oldVersion) {
            case VER_2014_JUN_24:
            case VER_2014_JUL_04:
                // Dropping discards every stored bus row before the table is recreated with the
                // current columns.
                db.execSQL("DROP TABLE IF EXISTS " + NextBusesColumns.TABLE_NAME);
                // Must stay identical to the buses statement in onCreate, so that upgraded files
                // and new files end up with the same schema.
                db.execSQL("CREATE TABLE " + NextBusesColumns.TABLE_NAME + "("
                        + BusesContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + NextBusesColumns.STATION_ID + " INTEGER NOT NULL, "

                        + NextBusesColumns.SPEED + " DECIMAL NOT NULL, "
                        + NextBusesColumns.ROUTE + " INTEGER NOT NULL, "
                        + NextBusesColumns.PEOPLE_CNT + " INTEGER NOT NULL, "
                        + NextBusesColumns.LAT + " DECIMAL NOT NULL, "
                        + NextBusesColumns.LNG + " DECIMAL NOT NULL, "
                        + NextBusesColumns.LINE_NUMBER + " INTEGER NOT NULL, "
                        + NextBusesColumns.LINE_COLOR + " TEXT NOT NULL, "
                        + NextBusesColumns.LINE_NAME + " TEXT NOT NULL, "
                        + NextBusesColumns.IN_STATION + " INTEGER NOT NULL, "
                        + NextBusesColumns.DIRECTION + " DECIMAL NOT NULL, "
                        + NextBusesColumns.BUS_NO + " TEXT NOT NULL, "
                        + NextBusesColumns.LAST_UPDATE + " INTEGER, "

                        + "UNIQUE (" + NextBusesColumns.STATION_ID + "))");
                // This table and next_stations_u are created without IF NOT EXISTS, so these steps
                // require a file that lacks them; their columns must match onCreate.
                db.execSQL("CREATE TABLE " + NextBusesColumns.UNREGISTERED_TABLE + "("
                        + BusesContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + NextBusesColumns.ROUTE + " INTEGER NOT NULL, "

                        + NextBusesColumns.LAT + " DECIMAL NOT NULL, "
                        + NextBusesColumns.LNG + " DECIMAL NOT NULL, "
                        + NextBusesColumns.LINE_NUMBER + " INTEGER NOT NULL, "
                        + NextBusesColumns.LINE_COLOR + " TEXT NOT NULL, "
                        + NextBusesColumns.LINE_NAME + " TEXT NOT NULL, "
                        + NextBusesColumns.LAST_UPDATE + " INTEGER, "

                        + "UNIQUE (" + NextBusesColumns.ROUTE + "))");
                // Same definition as in onCreate. The unique index on next_stations is left as it
                // was.
                db.execSQL("CREATE TABLE " + NextStationsUColumns.TABLE_NAME + "("
                        + NextStationsUContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + NextStationsUColumns.STATION_ID + " INTEGER NOT NULL REFERENCES " + StationsColumns.TABLE_NAME + "(" + StationsColumns.STATION_ID + "), "
                        + NextStationsUColumns.BUS_ID + " INTEGER NOT NULL, "
                        + NextStationsUColumns.TIME + " INTEGER NOT NULL , "
                        + NextStationsUColumns.STATION_INDEX + " INTEGER NOT NULL )");

        }
    }
}
