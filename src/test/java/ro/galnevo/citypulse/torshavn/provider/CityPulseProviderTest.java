/*
 * Exercises the app's content provider through the application's ContentResolver, and reads the
 * results back through CursorMapper and the projections that the screens use. It covers four
 * things. An insert whose key already exists replaces that row but keeps the columns the insert
 * leaves out. The joined URIs return buses with their next stations and routes, and deleting the
 * provider root empties every table. Finally, SelectionBuilder builds WHERE clauses, and
 * CityPulseDbHelper upgrades a database of version 1 or 2 to version 3.
 */
package ro.galnevo.citypulse.torshavn.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.model.xml.Route;
import ro.galnevo.citypulse.torshavn.model.xml.Station;

/** Job 13: the provider's upserts, its joined queries as the screens read them, and the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class CityPulseProviderTest {

    /**
     * Resolver of the test application. Queries go to whichever provider serves each URI's
     * authority.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Takes alternating column names and values: pairs[0] is a name, pairs[1] its value, and so
     * on. Every value is stored through String.valueOf, so 62 becomes "62" and the column's type
     * affinity decides how SQLite keeps it. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static ContentValues row(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /**
     * Inserts a station with all the columns the feed gives and no favorite column.
     */
    private void station(int id, String name) {
        resolver.insert(StationsContract.STATIONS_URI, row("station_id", id, "name", name, "lat", 62, "lng", -6.7, "sms", "1"));
    }

    /**
     * Inserts a bus whose station_id column holds the bus id, as BusParser stores it. Both route
     * and line_number get the line value, and last_update marks the feed the row belongs to.
     */
    private void bus(int id, int line, long update) {
        resolver.insert(BusesContract.BUSES_URI, row("station_id", id, "speed", 0, "route", line, "people_cnt", 3,
                "lat", 62, "lng", -6.7, "line_number", line, "line_color", "Red", "line_name", "L", "in_station", 0,
                "direction", 0, "bus_no", "TH " + id, "last_update", update));
    }

    private Cursor query(Uri uri, String[] projection, String order) {
        return resolver.query(uri, projection, null, null, order);
    }

    @Test
    public void anInsertWithAStoredKeyReplacesThatRow() {
        station(1, "Old");
        Station favorite = new Station();
        favorite.setId(1);
        // Marks station 1 as a favourite before the second insert overwrites the row, which tests
        // whether the flag survives.
        CursorMapper.addFavorite(favorite);
        station(1, "New");
        List<Station> stations = CursorMapper.parseStations(query(StationsContract.STATIONS_URI, StationProjection.projection, null));
        assertEquals(1, stations.size());
        assertEquals("New", stations.get(0).getName());
        // the feed's update leaves the favourite flag as it was
        assertEquals(1, stations.get(0).getIsFavorite());

        // Inserting the same bus id twice replaces the first row, so one row remains and it
        // carries route 12.
        bus(7, 11, 100);
        bus(7, 12, 200);
        try (Cursor c = query(BusesContract.BUSES_URI, new String[]{"route"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(12, c.getInt(0));
        }
    }

    @Test
    public void anInsertMissingRequiredValuesWithoutAStoredRowFails() {
        try {
            // Station 5 has no stored row, and the insert lacks the name, position and sms
            // columns, so it fails on a constraint instead of creating a partial row.
            resolver.insert(StationsContract.STATIONS_URI, row("station_id", 5, "favorite", 1));
            fail();
        } catch (SQLiteConstraintException expected) {
        }
        try {
            // An unrecognised path is rejected with UnsupportedOperationException.
            resolver.query(Uri.parse("content://ro.galnevo.citypulse.torshavn/unknown"), null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void busesJoinTheirNextStationsAndRouteOfTheLatestFeed() {
        station(1, "Steinatún");
        station(2, "Vaglið");
        resolver.insert(RoutesContract.ROUTES_URI, row("route_id", 11, "route_no", 1, "color", "Red", "name", "A"));
        // Bus 7 has the later last_update (200) and bus 8 the earlier (100).
        bus(7, 11, 200);
        bus(8, 11, 100);
        resolver.insert(NextStationsContract.NEXT_STATIONS_URI, row("bus_id", 7, "station_id", 1, "st_index", 0, "time", 0));
        resolver.insert(NextStationsContract.NEXT_STATIONS_URI, row("bus_id", 7, "station_id", 2, "st_index", 1, "time", 3));
        // a second row for the same bus and index is dropped
        resolver.insert(NextStationsContract.NEXT_STATIONS_URI, row("bus_id", 7, "station_id", 1, "st_index", 1, "time", 9));
        // clone() hands the query a copy of the shared projection array, so nothing done with it
        // during the query can change the static array.
        List<Bus> buses = CursorMapper.parseBusesWithStations(
                query(BusesContract.getWithStationsUri(), BusProjection.busDetailProjection.clone(), "buses.last_update DESC"));
        // bus 8 is from an older feed
        assertEquals(1, buses.size());
        Bus bus = buses.get(0);
        assertEquals("TH 7", bus.getBusNo());
        // getLineNo gives the joined route's route_no, 1, and not the bus's line_number column,
        // which holds 11.
        assertEquals(1, bus.getLineNo());
        assertEquals(2, bus.getNextStations().size());
        assertEquals("Vaglið", bus.getNextStations().get(1).getName());
        // A time of 3 shows that the first row for index 1 was kept and the later one with 9 was
        // not.
        assertEquals(3, bus.getNextStations().get(1).getTimeLeft());
    }

    @Test
    public void aStationsArrivingBusesComeWithTheirBusAndRoute() {
        resolver.insert(RoutesContract.ROUTES_URI, row("route_id", 11, "route_no", 1, "color", "Red", "name", "A"));
        bus(7, 11, 100);
        resolver.insert(StationBusInfoContract.STATION_BUS_INFO_URI, row("station_id", 6, "bus_id", 7, "time_left", 5, "estimated_time", 5));
        // Same station and bus again, but with a different time.
        resolver.insert(StationBusInfoContract.STATION_BUS_INFO_URI, row("station_id", 6, "bus_id", 7, "time_left", -2, "estimated_time", 9));
        List<Bus> buses = CursorMapper.parseBusList(query(StationBusInfoContract.getWithBusesUri(),
                StationBusProjection.projection.clone(), "station_bus_info.time_left ASC"));
        // Both rows stay, unlike the duplicate next-station row in the previous test. Ascending
        // time_left puts the -2 row first.
        assertEquals(2, buses.size());
        assertEquals(-2, buses.get(0).getTimeLeft());
        assertEquals("TH 7", buses.get(0).getBusNo());
        assertEquals(1, buses.get(0).getLineNo());
        // a bare station_id is the station's, the buses' own column of that name aside
        try (Cursor c = query(StationBusInfoContract.getWithBusesUri(), new String[]{"station_id"}, null)) {
            c.moveToFirst();
            assertEquals(6, c.getInt(0));
        }
    }

    @Test
    public void deletingTheRootUriWipesTheDatabase() {
        station(1, "Steinatún");
        // Deleting the bare authority reports 1, and afterwards the stations table is empty.
        assertEquals(1, resolver.delete(Uri.parse("content://ro.galnevo.citypulse.torshavn"), null, null));
        assertEquals(0, query(StationsContract.STATIONS_URI, null, null).getCount());
    }

    @Test
    public void aRoutesStationsAndTheUnregisteredBusesJoinTheirStations() {
        station(1, "Steinatún");
        station(2, "Vaglið");
        resolver.insert(RoutesContract.ROUTES_URI, row("route_id", 15, "route_no", 5, "color", "Purple", "name", "M"));
        // Station 2 is inserted before station 1. Ordering by route_stations._id keeps insertion
        // order, so the route's first station is the second one inserted.
        resolver.insert(RouteStationsContract.ROUTE_STATIONS_URI, row("route_id", 15, "station_id", 2));
        resolver.insert(RouteStationsContract.ROUTE_STATIONS_URI, row("route_id", 15, "station_id", 1));
        Route route = CursorMapper.parseRoute(query(RouteStationsContract.getWithStationsUri(),
                RouteProjection.routeStationProjection.clone(), "route_stations._id ASC"));
        assertEquals(15, route.getId());
        assertEquals("Vaglið", route.getStations().get(0).getName());
        assertEquals(2, route.getStations().size());

        // The unregistered bus has no bus_no, speed or people count; its route stands in for its
        // id.
        resolver.insert(UnrgBusesContract.UNRG_BUSES_URI, row("route", 15, "lat", 62, "lng", -6.7, "line_number", 15,
                "line_color", "Purple", "line_name", "M", "last_update", 5));
        // Its stops are keyed by bus_id 15, the same value as its route.
        resolver.insert(NextStationsUContract.NEXT_STATIONS_U_URI, row("bus_id", 15, "station_id", 1, "st_index", 0, "time", 0));
        resolver.insert(NextStationsUContract.NEXT_STATIONS_U_URI, row("bus_id", 15, "station_id", 2, "st_index", 1, "time", 4));
        List<Bus> buses = CursorMapper.parseUnregisteredBuses(query(UnrgBusesContract.getWithStationsUri(),
                UnregisteredBusProjection.detailProjection.clone(), "buses_unrg.last_update DESC"));
        assertEquals(1, buses.size());
        assertTrue(buses.get(0).isUnregistered());
        // The id is route 15, and the line number is 5, route 15's route_no, rather than the
        // stored line_number of 15.
        assertEquals(15, buses.get(0).getId());
        assertEquals(5, buses.get(0).getLineNo());
        assertEquals("Vaglið", buses.get(0).getNextStations().get(1).getName());
    }

    @Test
    public void selectionBuilderJoinsClausesInOrderAndQualifiesAliases() {
        // where(null) is skipped. Every other clause is wrapped in parentheses and joined with
        // AND, and the arguments accumulate in call order.
        SelectionBuilder builder = new SelectionBuilder().alias("station_id", "stations")
                .where("a=?", "1").where(null).where("b=? OR c=?", "2", "3");
        assertEquals("(a=?) AND (b=? OR c=?)", builder.selection.toString());
        assertArrayEquals(new String[]{"1", "2", "3"}, builder.getSelectionArgs());
        assertEquals("stations.station_id", builder.aliases.get("station_id"));
        assertNull(builder.aliases.get("name"));
        try {
            // An empty clause that comes with arguments is rejected.
            builder.where("", "4");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // No table has been set on this builder, so checkTable throws.
            builder.checkTable();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void databasesOfVersionsOneAndTwoUpgradeInPlace() {
        for (int version = 1; version <= 2; version++) {
            // Deleting the file first means each pass starts from a database of exactly that
            // version.
            RuntimeEnvironment.getApplication().deleteDatabase("citypulse.db");
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                    RuntimeEnvironment.getApplication().getDatabasePath("citypulse.db"), null);
            // Builds a minimal old schema: a full stations table with favorite, and a buses table
            // with only two columns.
            old.execSQL("CREATE TABLE stations(_id INTEGER PRIMARY KEY AUTOINCREMENT, station_id INTEGER NOT NULL,"
                    + " name TEXT NOT NULL, lat DECIMAL NOT NULL, lng DECIMAL NOT NULL, sms TEXT NOT NULL, favorite INTEGER,"
                    + " UNIQUE (station_id))");
            old.execSQL("CREATE TABLE buses(_id INTEGER PRIMARY KEY AUTOINCREMENT, station_id INTEGER NOT NULL, lat DECIMAL)");
            old.execSQL("INSERT INTO stations(station_id, name, lat, lng, sms, favorite) VALUES (3, 'Kept', 62, -6.7, '1', 1)");
            old.execSQL("INSERT INTO buses(station_id, lat) VALUES (9, 62)");
            old.setVersion(version);
            old.close();

            // Opening through the helper runs its upgrade from the stored version to 3.
            SQLiteDatabase db = new CityPulseDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
            assertEquals(3, db.getVersion());
            // The station row and its favorite flag survive the upgrade.
            try (Cursor c = db.rawQuery("SELECT name, favorite FROM stations", null)) {
                c.moveToFirst();
                assertEquals("Kept", c.getString(0));
                assertEquals(1, c.getInt(1));
            }
            // The old buses rows are gone after the upgrade.
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM buses", null)) {
                c.moveToFirst();
                assertEquals(0, c.getInt(0));
            }
            // These inserts use the version 3 columns, so they succeed only if buses was rebuilt
            // and buses_unrg and next_stations_u now exist.
            db.execSQL("INSERT INTO buses(station_id, speed, route, people_cnt, lat, lng, line_number, line_color,"
                    + " line_name, in_station, direction, bus_no) VALUES (1, 0, 1, 0, 62, -6, 1, 'Red', 'L', 0, 0, 'TH 1')");
            db.execSQL("INSERT INTO buses_unrg(route, lat, lng, line_number, line_color, line_name) VALUES (1, 62, -6, 1, 'Red', 'L')");
            db.execSQL("INSERT INTO next_stations_u(station_id, bus_id, time, st_index) VALUES (1, 1, 0, 0)");
            db.close();
        }
    }
}
