/*
 * Turns query cursors into model objects (buses, stations, routes and ads) and writes a station's
 * favorite flag back through the app's content resolver. Each parser reads columns by fixed
 * position, so it depends on the matching projection keeping its order. A null cursor, or one with
 * no rows, gives null rather than an empty list. Every parser closes the cursor on the empty path.
 * The two bus parsers fold several joined rows into one Bus that carries a list of next stations.
 * parseStations shares Station objects with other code through StationStore.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.model.xml.Ad;
import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.model.xml.Route;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.timing.LogTagFactory;
import ro.galnevo.citypulse.torshavn.timing.StationStore;

public class CursorMapper {

    private static final String logTag = LogTagFactory.buildLogTag(CursorMapper.class);

    /**
     * Every parser here is static, so this lazily built instance holds no state.
     */
    private static CursorMapper instance;

    private CursorMapper() {}

    public static CursorMapper getInstance() {
        if (instance == null)
            instance = new CursorMapper();

        return instance;
    }

    /**
     * Reads the StationBusProjection column order: 0 id, 1 bus number, 2 route, 3 people count, 4
     * line number, 5 color, 6 time left and 7 route number, with one Bus per row.
     */
    public static List<Bus> parseBusList(Cursor c) {
        if (c == null)
            return null;

        // An empty result returns null, not an empty list, so callers must check for null before
        // iterating.
        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        List<Bus> buses = new ArrayList<Bus>();
        Bus bus;

        while (c.moveToNext()) {
            bus = new Bus();
            bus.setId(c.getInt(0));
            bus.setBusNo(c.getString(1));
            bus.setRoute(c.getInt(2));
            bus.setPeopleCount(c.getInt(3));
            bus.setLineNumber(c.getInt(4));
            bus.setLineColor(c.getString(5));
            bus.setTimeLeft(c.getInt(6));
            bus.setLineNo(c.getInt(7));

            buses.add(bus);
        }

        c.close();
        return buses;
    }

    /**
     * Each joined row carries one bus plus one of its next stations. Rows are merged by the value
     * at index 1. The bus fields come from the first row seen for that key, and each row adds one
     * Station.
     */
    public static List<Bus> parseBusesWithStations(Cursor c) {
        if (c == null)
            return null;

        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        List<Bus> buses = new ArrayList<Bus>();
        Bus bus;
        Station station;
        int busId;
        long lastUpdate = -1, rowLastUpdate;

        // The sparse array keys buses by the grouping value. Later rows with the same key then
        // find the existing Bus instead of building a duplicate.
        SparseArray<Bus> busSparseArray = new SparseArray<Bus>();

        while (c.moveToNext()) {
            // only rows sharing the first row's last_update value are used
            if (lastUpdate == -1) {
                lastUpdate = c.getLong(13);
            }

            // For example, with rows stamped 500, 500 and 480 in cursor order, the first two are
            // kept and the third is skipped. The cursor's row order decides which stamp wins.
            rowLastUpdate = c.getLong(13);
            if (lastUpdate != -1 && rowLastUpdate != lastUpdate)
                continue;

            busId = c.getInt(1);
            bus = busSparseArray.get(busId);
            if (bus == null) {
                bus = new Bus();
                bus.setId(busId);
                bus.setBusNo(c.getString(2));
                bus.setRoute(c.getInt(4));
                bus.setPeopleCount(c.getInt(5));
                bus.setLat(c.getDouble(6));
                bus.setLng(c.getDouble(7));
                bus.setLineName(c.getString(8));
                bus.setLineNumber(c.getInt(9));
                bus.setDirection(c.getFloat(11));
                bus.setLineColor(c.getString(10));
                bus.setInStation(c.getInt(12));//in station
                // Index 18 is routes.route_no in the detail projection. It is stored as the line
                // number, separate from line_number at index 9.
                bus.setLineNo(c.getInt(18));
            }
            station = new Station();
            station.setId(c.getInt(14));
            station.setTimeLeft(c.getInt(16));
            station.setName(c.getString(15));
            station.setStationIndex(c.getInt(17));

            // Stations are added in cursor row order, so the next-station list follows whatever
            // ordering the query applied.
            bus.addNextStation(station);
            // When the key is already present, append replaces the entry with the same object.
            // Repeated rows therefore still leave one entry per bus.
            busSparseArray.append(busId, bus);
        }

        c.close();

        // SparseArray iterates keys in ascending order, so the returned list is sorted by the
        // grouping key rather than by cursor order.
        for (int i = 0, m = busSparseArray.size(); i < m; i ++) {
            buses.add(busSparseArray.get(busSparseArray.keyAt(i)));
        }

        return buses;
    }

    /**
     * Same merging as parseBusesWithStations, using the UnregisteredBusProjection.detailProjection
     * column order: last_update at 7, station id at 8, name at 9, time at 10, index at 11 and
     * route_no at 12. Each bus built here is flagged as unregistered.
     */
    public static List<Bus> parseUnregisteredBuses(Cursor c) {
        if (c == null)
            return null;

        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        List<Bus> buses = new ArrayList<Bus>();
        Bus bus;
        Station station;
        int busId;
        long lastUpdate = -1, rowLastUpdate;

        SparseArray<Bus> busSparseArray = new SparseArray<Bus>();

        while (c.moveToNext()) {
            // only rows sharing the first row's last_update value are used
            if (lastUpdate == -1) {
                lastUpdate = c.getLong(7);
            }
            rowLastUpdate = c.getLong(7);
            if (lastUpdate != -1 && rowLastUpdate != lastUpdate)
                continue;

            busId = c.getInt(1);
            bus = busSparseArray.get(busId);
            if (bus == null) {
                bus = new Bus();
                bus.setId(busId);
                bus.setLat(c.getDouble(2));
                bus.setLng(c.getDouble(3));
                bus.setLineName(c.getString(4));
                bus.setLineNumber(c.getInt(5));
                bus.setLineColor(c.getString(6));
                bus.setLineNo(c.getInt(12));
                bus.setUnregistered(true);
            }
            station = new Station();
            station.setId(c.getInt(8));
            station.setTimeLeft(c.getInt(10));
            station.setName(c.getString(9));
            station.setStationIndex(c.getInt(11));

            bus.addNextStation(station);
            busSparseArray.append(busId, bus);
        }

        c.close();

        for (int i = 0, m = busSparseArray.size(); i < m; i ++) {
            buses.add(busSparseArray.get(busSparseArray.keyAt(i)));
        }

        return buses;
    }

    /**
     * Reads the StationProjection order: station_id at 1, name at 2, lat at 3, lng at 4 and
     * favorite at 5.
     */
    public static List<Station> parseStations(Cursor c) {
        if (c == null)
            return null;

        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        List<Station> stations = new ArrayList<Station>();
        Station station;
        int id;

        while (c.moveToNext()) {
            id = c.getInt(1);
            // Stations come from the shared StationStore when already known. The same instance is
            // reused and its name, position and favorite flag are overwritten with this row's
            // values, so other holders of it see the update.
            station = StationStore.getStation(id);
            if (station == null) {
                station = new Station();
                station.setId(id);
                // A station seen for the first time is registered before its fields are filled.
                // Because the object is shared, the later setters still reach the stored copy.
                StationStore.putStation(station);
            }
            station.setName(c.getString(2));
            station.setLat(c.getDouble(3));
            station.setLng(c.getDouble(4));
            station.setIsFavorite(c.getInt(5));

            stations.add(station);
        }

        c.close();

        return stations;
    }

    /**
     * Sends a single insert carrying the station id and the favorite value through applyBatch to
     * the app's provider authority.
     */
    public static void addFavorite(Station station) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(StationsContract.STATIONS_URI);
        builder.withValue("station_id", station.getId());
        builder.withValue("favorite", Station.FAVORITE);
        operations.add(builder.build());
        try {
            CityPulseApplication.getAppContext().getContentResolver().applyBatch("ro.galnevo.citypulse.torshavn", operations);
            // The in-memory flag changes only if applyBatch returns normally. Either caught
            // exception leaves the Station unchanged and reports nothing to the caller.
            station.setIsFavorite(Station.FAVORITE);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }
    }

    /**
     * Mirror of addFavorite, writing the not-favorite value with the same insert operation and the
     * same rules on failure.
     */
    public static void removeFavorite(Station station) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(StationsContract.STATIONS_URI);
        builder.withValue("station_id", station.getId());
        builder.withValue("favorite", Station.NOT_FAVORITE);
        operations.add(builder.build());
        try {
            CityPulseApplication.getAppContext().getContentResolver().applyBatch("ro.galnevo.citypulse.torshavn", operations);
            station.setIsFavorite(Station.NOT_FAVORITE);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }
    }

    /**
     * One Route per row in the routeProjection order: route_id at 1, name at 2, route_no at 3 and
     * color at 4.
     */
    public static List<Route> parseRoutes(Cursor c) {
        if (c == null)
            return null;

        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        List<Route> routes = new ArrayList<Route>();
        Route route;

        while (c.moveToNext()) {
            route = new Route();
            route.setId(c.getInt(1));
            route.setRouteNo(c.getInt(3));
            route.setName(c.getString(2));
            route.setColor(c.getString(4));

            routes.add(route);
        }

        c.close();

        return routes;
    }

    /**
     * Reads the AdProjection order, with the id at 0 and the URL at 1. Both are taken as strings.
     */
    public static List<Ad> parseAds(Cursor c) {
        if (c == null)
            return null;

        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        List<Ad> ads = new ArrayList<Ad>();
        Ad ad;

        while (c.moveToNext()) {
            ad = new Ad();
            ad.setId(c.getString(0));
            ad.setUrl(c.getString(1));

            ads.add(ad);
        }

        return ads;
    }

    /**
     * Expects routeStationProjection rows, one per station on a route: route_id at 1, name at 2,
     * station id at 5 and station name at 6. Stations are attached in cursor order.
     */
    public static Route parseRoute(Cursor c) {
        if (c == null)
            return null;

        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        SparseArray<Route> routeSparseArray = new SparseArray<Route>();
        Route route;
        int id;
        Station station;

        while (c.moveToNext()) {
            id = c.getInt(1);//route_id
            route = routeSparseArray.get(id);
            if (route == null) {
                route = new Route();
                route.setId(id);
                route.setName(c.getString(2));
                routeSparseArray.append(id, route);
            }
            station = new Station();
            station.setId(c.getInt(5));
            station.setName(c.getString(6));

            route.addStation(station);
        }

        c.close();

        // Only the route with the smallest id is returned. If the cursor holds stations of several
        // routes, the others are built and then dropped.
        return routeSparseArray.size() > 0 ? routeSparseArray.valueAt(0) : null;
    }

}
