/*
 * Serves the app's transit data through content URIs, mapping each registered path to a table or a
 * join in CityPulseDbHelper's database. URI_MATCHER turns a URI into an integer code. query,
 * update and delete pass it through buildQuery, which picks the table expression, an id filter
 * from the path and column aliases, while insert switches on the code itself. Inserts into keyed
 * tables fall back to updating the existing row, and the rest ignore conflicts. Every successful
 * write notifies observers of its URI, and applyBatch runs operations in one transaction;
 * dbHelper, set in onCreate and replaced on root delete, is the shared state.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Provider for stations, buses, routes, station bus info and ads data,
 * backed by {@link CityPulseDbHelper}.
 */
public class CityPulseProvider extends ContentProvider {

    /**
     * Replaced by delete on the root URI, so each method fetches its database from this field per
     * call rather than holding one across calls.
     */
    private CityPulseDbHelper dbHelper;

    /**
     * Filled once in the static block and shared by all instances; unregistered paths give
     * UriMatcher.NO_MATCH, which lands in each switch's default branch.
     */
    private static final UriMatcher URI_MATCHER;

    /**
     * Must equal the authority of ProviderAuthority.CONTENT_URI, since the contract classes build
     * their URIs from that root and would otherwise never match.
     */
    private static final String CONTENT_AUTHORITY = "ro.galnevo.citypulse.torshavn";

    // Stations
    private static final int STATIONS = 100;
    /**
     * Each code must be distinct across all groups, because insert, getType and buildQuery switch
     * on them.
     */
    private static final int STATIONS_ID = 101;

    // Buses
    private static final int BUSES = 200;
    private static final int BUSES_STATION_ID = 201;
    /**
     * Join views over the bus tables: buildQuery answers them with LEFT JOINs, and insert has no
     * case for them.
     */
    private static final int BUSES_WITH_STATIONS = 202;
    private static final int UNRG_BUSES = 203;
    private static final int UNRG_BUSES_ROUTE = 204;
    private static final int UNRG_BUSES_WITH_STATIONS = 205;

    // Routes
    private static final int ROUTES = 400;
    private static final int ROUTES_ROUTEID = 401;

    // next station
    private static final int NEXT_STATIONS = 301;
    private static final int NEXT_STATIONS_U = 302;

    // route stations
    private static final int ROUTE_STATIONS = 500;
    private static final int ROUTE_STATIONS_ROUTEID = 501;
    private static final int ROUTE_STATIONS_WITHSTATIONS = 502;

    // station bus info
    private static final int STATION_BUS_INFO = 600;
    private static final int STATION_BUS_WITH_BUSES = 601;

    // ads
    private static final int ADS = 700;

    /*
     * Builds the {@link UriMatcher} that catches all {@link Uri}
     * variations supported by this {@link android.content.ContentProvider}.
     */
    static {
        // NO_MATCH is what match returns for the root URI and for any path not added below.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Stations
        matcher.addURI(CONTENT_AUTHORITY, "stations", STATIONS);
        // "*" matches any single segment, so stations/abc matches too and its text goes unchanged
        // into the station_id filter, while stations/1/2 matches nothing.
        matcher.addURI(CONTENT_AUTHORITY, "stations/*", STATIONS_ID);

        // Routes
        matcher.addURI(CONTENT_AUTHORITY, "routes", ROUTES);
        matcher.addURI(CONTENT_AUTHORITY, "routes/*", ROUTES_ROUTEID);

        // Buses
        matcher.addURI(CONTENT_AUTHORITY, "buses", BUSES);
        matcher.addURI(CONTENT_AUTHORITY, "buses/with_stations", BUSES_WITH_STATIONS);
        matcher.addURI(CONTENT_AUTHORITY, "buses/*", BUSES_STATION_ID);

        // Unregistered buses
        matcher.addURI(CONTENT_AUTHORITY, "buses_u", UNRG_BUSES);
        // Same ordering rule: the literal segment is registered ahead of the wildcard.
        matcher.addURI(CONTENT_AUTHORITY, "buses_u/with_stations", UNRG_BUSES_WITH_STATIONS);
        matcher.addURI(CONTENT_AUTHORITY, "buses_u/*", UNRG_BUSES_ROUTE);

        // Route-stations
        matcher.addURI(CONTENT_AUTHORITY, "route_stations", ROUTE_STATIONS);
        // Same ordering rule as for buses, so with_stations is not taken as a route id.
        matcher.addURI(CONTENT_AUTHORITY, "route_stations/with_stations", ROUTE_STATIONS_WITHSTATIONS);
        matcher.addURI(CONTENT_AUTHORITY, "route_stations/*", ROUTE_STATIONS_ROUTEID);

        // Bus - station info
        matcher.addURI(CONTENT_AUTHORITY, "station_bus_info", STATION_BUS_INFO);
        // Only the join path exists under station_bus_info; there is no per-id path.
        matcher.addURI(CONTENT_AUTHORITY, "station_bus_info/with_buses", STATION_BUS_WITH_BUSES);

        // next station
        matcher.addURI(CONTENT_AUTHORITY, "nextstations", NEXT_STATIONS);

        // next station unregistered
        matcher.addURI(CONTENT_AUTHORITY, "nextstations_u", NEXT_STATIONS_U);

        // Ads
        matcher.addURI(CONTENT_AUTHORITY, "ads", ADS);

        URI_MATCHER = matcher;
    }

    /**
     * Returns a {@link SelectionBuilder} for this URI. URIs that carry an id
     * get a selection restricting the result to that id.
     */
    private static SelectionBuilder buildQuery(Uri uri) {
        // A fresh builder per call, so filters and aliases from one request never carry into the
        // next; callers add their own selection to it afterwards.
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = URI_MATCHER.match(uri);
        final String id;
        switch (match) {
            case UNRG_BUSES:
                builder.table = NextBusesColumns.UNREGISTERED_TABLE;
                return builder;
            // Example: buses_u/17 gives id "17" and the filter route=? with argument 17.
            case UNRG_BUSES_ROUTE:
                id = UnrgBusesContract.getRouteFromUri(uri);
                builder.table = NextBusesColumns.UNREGISTERED_TABLE;
                return builder.where(NextBusesColumns.BUS_ROUTE + "=?", new String[]{id});
            case UNRG_BUSES_WITH_STATIONS: {
                // Joins the route-keyed buses to their next_stations_u rows, the stations those
                // rows name and the route matching line_number. LEFT JOIN keeps a bus with no stop
                // rows, filling the joined columns with NULL, while a bus with three stop rows
                // appears three times.
                builder.table = NextBusesColumns.UNREGISTERED_TABLE + " LEFT JOIN "
                        + NextStationsUColumns.TABLE_NAME + " ON "
                        + NextBusesColumns.UNREGISTERED_TABLE + "." + NextBusesColumns.BUS_ROUTE
                            + "=" + NextStationsUColumns.TABLE_NAME + "." + NextStationsUColumns.BUS_ID
                        + " LEFT JOIN " + StationsColumns.TABLE_NAME + " ON "
                            + NextStationsUColumns.TABLE_NAME + "." + NextStationsUColumns.STATION_ID
                            + "=" + StationsColumns.TABLE_NAME + "." + StationsColumns.STATION_ID
                        + " LEFT JOIN " + RoutesColumns.TABLE_NAME + " ON "
                            + NextBusesColumns.UNREGISTERED_TABLE + "." + NextBusesColumns.BUS_LINE_NUMBER
                            + "=" + RoutesColumns.TABLE_NAME + "." + RoutesColumns.ROUTE_ID;
                // route, station_id and route_id each exist in more than one joined table, and
                // SQLite rejects an ambiguous unqualified column; query looks these keys up in the
                // aliases map to rewrite them.
                return builder
                        .alias(NextBusesColumns.BUS_ROUTE, NextBusesColumns.UNREGISTERED_TABLE)
                        .alias(StationsColumns.STATION_ID, StationsColumns.TABLE_NAME)
                        .alias(RoutesColumns.ROUTE_ID, RoutesColumns.TABLE_NAME);
            }
            case ROUTES:
                builder.table = RoutesColumns.TABLE_NAME;
                return builder;
            case ROUTES_ROUTEID:
                id = RoutesContract.getRouteIdFromUri(uri);
                builder.table = RoutesColumns.TABLE_NAME;
                return builder.where(RoutesColumns.ROUTE_ID + "=?", new String[]{id});
            case ROUTE_STATIONS:
                builder.table = RouteStationsColumns.TABLE_NAME;
                return builder;
            // getRouteIdFromUri only reads the second path segment, so it works for
            // route_stations/5 as well and yields "5".
            case ROUTE_STATIONS_ROUTEID: {
                id = RoutesContract.getRouteIdFromUri(uri);
                builder.table = RouteStationsColumns.TABLE_NAME;
                return builder.where(RouteStationsColumns.ROUTE_ID + "=?", new String[]{id});
            }
            case ROUTE_STATIONS_WITHSTATIONS: {
                // Each route-station pair joined to its station and its route; pairs whose station
                // or route row is missing still appear, with NULLs in those columns.
                builder.table = RouteStationsColumns.TABLE_NAME + " LEFT JOIN "
                        + StationsColumns.TABLE_NAME + " ON "
                        + RouteStationsColumns.TABLE_NAME + "." + RouteStationsColumns.STATION_ID
                            + "=" + StationsColumns.TABLE_NAME + "." + StationsColumns.STATION_ID
                        + " LEFT JOIN " + RoutesColumns.TABLE_NAME + " ON "
                            + RouteStationsColumns.TABLE_NAME + "." + RouteStationsColumns.ROUTE_ID
                            + "=" + RoutesColumns.TABLE_NAME + "." + RoutesColumns.ROUTE_ID;
                return builder
                        .alias(StationsColumns.STATION_ID, StationsColumns.TABLE_NAME)
                        .alias(RoutesColumns.ROUTE_ID, RoutesColumns.TABLE_NAME);
            }
            case BUSES:
                builder.table = NextBusesColumns.TABLE_NAME;
                return builder;
            // buses/42 restricts rows to station_id 42; since that column is unique, at most one
            // row comes back.
            case BUSES_STATION_ID:
                id = BusesContract.getStationIdFromUri(uri);
                builder.table = NextBusesColumns.TABLE_NAME;
                return builder.where(NextBusesColumns.BUS_STATION_ID + "=?", new String[]{id});
            case BUSES_WITH_STATIONS: {
                // Buses joined to their next_stations rows on station_id = bus_id, then to
                // stations, and to routes through line_number; LEFT JOIN keeps buses with no stop
                // rows.
                builder.table = NextBusesColumns.TABLE_NAME + " LEFT JOIN "
                        + NextStationsColumns.TABLE_NAME + " ON "
                        + NextBusesColumns.TABLE_NAME + "." + NextBusesColumns.BUS_STATION_ID
                            + "=" + NextStationsColumns.TABLE_NAME + "." + NextStationsColumns.BUS_ID
                        + " LEFT JOIN " + StationsColumns.TABLE_NAME + " ON "
                            + NextStationsColumns.TABLE_NAME + "." + NextStationsColumns.STATION_ID
                            + "=" + StationsColumns.TABLE_NAME + "." + StationsColumns.STATION_ID
                        + " LEFT JOIN " + RoutesColumns.TABLE_NAME + " ON "
                            + NextBusesColumns.TABLE_NAME + "." + NextBusesColumns.BUS_LINE_NUMBER
                            + "=" + RoutesColumns.TABLE_NAME + "." + RoutesColumns.ROUTE_ID;
                return builder
                        .alias(NextBusesColumns.BUS_STATION_ID, NextBusesColumns.TABLE_NAME)
                        .alias(StationsColumns.STATION_ID, StationsColumns.TABLE_NAME)
                        .alias(RoutesColumns.ROUTE_ID, RoutesColumns.TABLE_NAME);
            }
            case STATIONS:
                builder.table = StationsColumns.TABLE_NAME;
                return builder;
            case STATIONS_ID:
                id = StationsContract.getStationIdFromUri(uri);
                builder.table = StationsColumns.TABLE_NAME;
                return builder.where(StationsColumns.STATION_ID + "=?", new String[]{id});
            case STATION_BUS_INFO:
                builder.table = StationBusInfoColumns.TABLE_NAME;
                return builder;
            case STATION_BUS_WITH_BUSES:
                // Timing rows joined to the bus they name (bus_id = buses.station_id) and to that
                // bus's route. No stations table is joined, so station columns come only from
                // station_bus_info.
                builder.table = StationBusInfoColumns.TABLE_NAME + " LEFT JOIN "
                        + NextBusesColumns.TABLE_NAME + " ON "
                        + StationBusInfoColumns.TABLE_NAME + "." + StationBusInfoColumns.STATION_INFO_FOR_BUS_ID
                            + "=" + NextBusesColumns.TABLE_NAME + "." + NextBusesColumns.BUS_STATION_ID
                        + " LEFT JOIN " + RoutesColumns.TABLE_NAME + " ON "
                            + NextBusesColumns.TABLE_NAME + "." + NextBusesColumns.BUS_LINE_NUMBER
                            + "=" + RoutesColumns.TABLE_NAME + "." + RoutesColumns.ROUTE_ID;
                // station_id exists in both station_bus_info and buses, and is mapped here to
                // station_bus_info.
                return builder
                        .alias(StationsColumns.STATION_ID, StationBusInfoColumns.TABLE_NAME)
                        .alias(RoutesColumns.ROUTE_ID, RoutesColumns.TABLE_NAME);

            // The next-stop tables and ads are served whole; any filtering comes only from the
            // caller's selection.
            case NEXT_STATIONS:
                builder.table = NextStationsColumns.TABLE_NAME;
                return builder;
            case NEXT_STATIONS_U:
                builder.table = NextStationsUColumns.TABLE_NAME;
                return builder;

            case ADS:
                builder.table = AdsColumns.TABLE_NAME;
                return builder;
            default:
                // Also reached by the root URI, so update and query on it throw here without
                // touching the database.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Runs every operation inside one transaction. The operations call this provider's insert,
     * update and delete, which get the same writable database from dbHelper, so their writes join
     * the transaction. If any operation throws, setTransactionSuccessful is skipped and
     * endTransaction rolls all of them back, but change notifications already sent are not
     * withdrawn.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                // results is passed along so operation i can use earlier results through
                // back-references; entries at i and later are still null while it runs.
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed, or 1 for the root URI whatever the file held. For other
     * URIs the path's filter and the caller's selection both apply, and an unknown URI throws from
     * buildQuery.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int retVal = 0;
        if (ProviderAuthority.CONTENT_URI.equals(uri)) {
            // Deleting the root URI wipes the whole database
            dbHelper.close();
            // The old helper was closed just before, so no open connection still refers to the
            // file being removed.
            CityPulseDbHelper.deleteDatabase(getContext());
            // The new helper opens nothing yet; the next read or write creates a fresh file, and
            // onCreate builds empty tables.
            dbHelper = new CityPulseDbHelper(getContext());
            getContext().getContentResolver().notifyChange(uri, null, false);
            retVal = 1;
        } else {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            final SelectionBuilder builder = buildQuery(uri).where(selection, selectionArgs);
            builder.checkTable();
            retVal = db.delete(builder.table, builder.selection.toString(),
                    builder.getSelectionArgs());
            // Observers are notified even when no row matched.
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return retVal;
    }

    /**
     * Reports dir types for paths that return many rows and item types for paths ending in an id;
     * each join path reports the dir type of its base table.
     */
    @Override
    public String getType(Uri uri) {
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case BUSES:
                return "vnd.android.cursor.dir/vnd.torshavn.buses";
            case BUSES_STATION_ID:
                return "vnd.android.cursor.item/vnd.torshavn.buses";
            case BUSES_WITH_STATIONS:
                return "vnd.android.cursor.dir/vnd.torshavn.buses";
            case UNRG_BUSES:
                return "vnd.android.cursor.dir/vnd.torshavn.buses_u";
            case UNRG_BUSES_ROUTE:
                return "vnd.android.cursor.item/vnd.torshavn.buses_u";
            case UNRG_BUSES_WITH_STATIONS:
                return "vnd.android.cursor.dir/vnd.torshavn.buses_u";
            case ROUTES:
                return "vnd.android.cursor.dir/vnd.torshavn.routes";
            case ROUTES_ROUTEID:
                return "vnd.android.cursor.item/vnd.torshavn.routes";
            case STATIONS:
                return "vnd.android.cursor.dir/vnd.torshavn.stations";
            case STATIONS_ID:
                return "vnd.android.cursor.item/vnd.torshavn.stations";
            case NEXT_STATIONS:
                return "vnd.android.cursor.dir/vnd.torshavn.nextstations";
            case NEXT_STATIONS_U:
                return "vnd.android.cursor.dir/vnd.torshavn.nextstations";
            case ROUTE_STATIONS:
                return "vnd.android.cursor.dir/vnd.torshavn.routestations";
            case ROUTE_STATIONS_ROUTEID:
                return "vnd.android.cursor.item/vnd.torshavn.routestations";
            case ROUTE_STATIONS_WITHSTATIONS:
                return "vnd.android.cursor.dir/vnd.torshavn.routestations";
            case STATION_BUS_INFO:
                return "vnd.android.cursor.dir/vnd.torshavn.stationbusinfo";
            case STATION_BUS_WITH_BUSES:
                return "vnd.android.cursor.dir/vnd.torshavn.stationbusinfo";

            case ADS:
                return "vnd.android.cursor.dir/vnd.torshavn.ads";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Inserts the row; if that violates a constraint, updates the row whose
     * {@code field} matches instead, rethrowing when nothing was updated.
     */
    private void insertWithUpdate(SQLiteDatabase db, Uri uri, String tableName, ContentValues values, String field) {
        // Example: inserting station_id 12 when that id exists breaks the UNIQUE constraint, so
        // the catch runs update with station_id=? and "12". One row changes and the exception is
        // swallowed. If the conflict was a missing NOT NULL value for a new id, update matches
        // nothing and the original exception is rethrown.
        try {
            db.insertOrThrow(tableName, null, values);
        } catch (SQLiteConstraintException e) {
            // Goes through this provider's update, so the same uri chooses the table via
            // buildQuery, and observers are notified here and again by insert.
            int rowsUpdated = update(uri, values, field + "=?", new String[] {values.getAsString(field)});
            if (rowsUpdated == 0) {
                throw e;
            }
        }
    }
    
    /**
     * Accepts only the base path of each kind; id and join paths fall to default and throw. The
     * returned URI names the stored row where the table has a key, and the collection otherwise.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case BUSES:
                insertWithUpdate(db, uri, NextBusesColumns.TABLE_NAME, values, NextBusesColumns.BUS_STATION_ID);

                getContext().getContentResolver().notifyChange(uri, null, false);
                // Built from the inserted values, so a row sent with station_id 42 yields
                // buses/42.
                return BusesContract.getBusUri(values.getAsString(NextBusesColumns.BUS_STATION_ID));
            case UNRG_BUSES:
                insertWithUpdate(db, uri, NextBusesColumns.UNREGISTERED_TABLE, values, NextBusesColumns.BUS_ROUTE);

                getContext().getContentResolver().notifyChange(uri, null, false);
                // Upsert keyed by route; the result, buses_u/<route>, matches UNRG_BUSES_ROUTE.
                return UnrgBusesContract.UNRG_BUSES_URI.buildUpon().appendPath(values.getAsString(NextBusesColumns.BUS_ROUTE)).build();
            case ROUTES:{
                insertWithUpdate(db, uri, RoutesColumns.TABLE_NAME, values, RoutesColumns.ROUTE_ID);

                getContext().getContentResolver().notifyChange(uri, null, false);
                return RoutesContract.getRouteUri(values.getAsString(RoutesColumns.ROUTE_ID));
            }
            case STATIONS: {
                insertWithUpdate(db, uri, StationsColumns.TABLE_NAME, values, StationsColumns.STATION_ID);

                getContext().getContentResolver().notifyChange(uri, null, false);
                return StationsContract.getStationUri(values.getAsString(StationsColumns.STATION_ID));
            }
            case NEXT_STATIONS: {
                // With the unique index on (bus_id, st_index), CONFLICT_IGNORE drops a duplicate
                // stop silently, and a row missing a NOT NULL value is skipped too. The return
                // value is not checked, so the same URI comes back either way.
                db.insertWithOnConflict(NextStationsColumns.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

                getContext().getContentResolver().notifyChange(uri, null, false);
                return NextStationsContract.NEXT_STATIONS_URI;
            }
            case NEXT_STATIONS_U: {
                // next_stations_u has no unique index, so every row with all required values is
                // added.
                db.insertWithOnConflict(NextStationsUColumns.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

                getContext().getContentResolver().notifyChange(uri, null, false);
                return NextStationsUContract.NEXT_STATIONS_U_URI;
            }
            case ROUTE_STATIONS:{
                // Like the next-stop inserts, this and the two below have no unique key besides
                // _id, so each insert adds a row and only rows missing required values are
                // skipped.
                db.insertWithOnConflict(RouteStationsColumns.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

                getContext().getContentResolver().notifyChange(uri, null, false);
                return RouteStationsContract.ROUTE_STATIONS_URI;
            }
            case STATION_BUS_INFO:{
                db.insertWithOnConflict(StationBusInfoColumns.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

                getContext().getContentResolver().notifyChange(uri, null, false);
                return StationBusInfoContract.STATION_BUS_INFO_URI;
            }

            case ADS: {
                db.insertWithOnConflict(AdsColumns.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

                getContext().getContentResolver().notifyChange(uri, null, false);
                return AdsContract.ADS_URI;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Only creates the helper; the database file is opened on the first query or write. Returning
     * true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new CityPulseDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The path's id filter and the caller's selection and arguments are combined in the
        // builder before the table is checked.
        final SelectionBuilder builder = buildQuery(uri).where(selection, selectionArgs);
        builder.checkTable();

        // replace mapped columns with their table-qualified names
        if (projection != null) {
            // Rewrites the caller's projection array in place. For example, route_id on
            // route_stations/with_stations becomes whatever buildQuery registered for it against
            // routes, while names without an alias pass through unchanged.
            for (int i = 0; i < projection.length; ++i) {
                final String mappedColumn = builder.aliases.get(projection[i]);
                if (mappedColumn != null) {
                    projection[i] = mappedColumn;
                }
            }
        }

        // No grouping, having or limit. A null projection returns every column of the table
        // expression, which for join paths includes columns from each joined table.
        return db.query(builder.table, projection, builder.selection.toString(),
                builder.getSelectionArgs(), null, null, sortOrder, null);
    }

    /**
     * Updates rows matching the path filter and the caller's selection, and returns their count.
     * insertWithUpdate also lands here, passing its key column as the selection.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final SelectionBuilder builder = buildQuery(uri).where(selection, selectionArgs);
        builder.checkTable();
        int retVal = db.update(builder.table, values, builder.selection.toString(),
                builder.getSelectionArgs());

        // Sent even when retVal is 0; an upsert through insert therefore notifies twice, once here
        // and once in insert.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return retVal;
    }
}
