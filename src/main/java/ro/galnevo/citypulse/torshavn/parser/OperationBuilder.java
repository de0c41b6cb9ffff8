/*
 * Turns lists of objects read from XML feeds into ContentProviderOperation inserts and deletes,
 * appending them to a list the caller owns; the parsers in this package return that list. Each
 * public method writes to one or two provider URIs. Several first queue a delete of a URI, so when
 * the batch is applied in list order, fresh rows replace the previous set. Column names are string
 * literals that must match the provider's tables, and text fields from the feed pass through
 * NetworkUtils.latin1ToUtf8 before being stored. The class holds no state, and every method is
 * static.
 */
package ro.galnevo.citypulse.torshavn.parser;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.Ad;
import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.model.xml.BusInfo;
import ro.galnevo.citypulse.torshavn.model.xml.LinePoint;
import ro.galnevo.citypulse.torshavn.model.xml.Route;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.AdsContract;
import ro.galnevo.citypulse.torshavn.provider.BusesContract;
import ro.galnevo.citypulse.torshavn.provider.NextStationsContract;
import ro.galnevo.citypulse.torshavn.provider.NextStationsUContract;
import ro.galnevo.citypulse.torshavn.provider.RouteStationsContract;
import ro.galnevo.citypulse.torshavn.provider.RoutesContract;
import ro.galnevo.citypulse.torshavn.provider.StationBusInfoContract;
import ro.galnevo.citypulse.torshavn.provider.StationsContract;
import ro.galnevo.citypulse.torshavn.provider.UnrgBusesContract;
import ro.galnevo.citypulse.torshavn.timing.NetworkUtils;

public final class OperationBuilder {

    /**
     * Appends one insert per station and queues no delete, unlike most methods here, so earlier
     * station rows are not cleared by this batch. A null list throws NullPointerException from the
     * for-each loop.
     */
    public static void insertStations(ArrayList<ContentProviderOperation> ops,
                                      List<Station> stations) {


        for (Station station : stations) {
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(StationsContract.STATIONS_URI);
            builder.withValue("station_id", station.getId());
            builder.withValue("name", NetworkUtils.latin1ToUtf8(station.getName()));
            builder.withValue("lat", station.getLat());
            builder.withValue("lng", station.getLng());
            builder.withValue("sms", station.getSms());

            ops.add(builder.build());
        }
    }

    /**
     * The delete is queued before the inserts, so the batch must be applied in list order for new
     * rows to survive it. It carries no selection, so its scope is whatever the provider does for
     * an unfiltered delete on that URI. Every inserted row is tagged with the routeId argument.
     */
    public static void insertRouteStations(final ArrayList<ContentProviderOperation> ops,
                                             final List<LinePoint> stations,
                                             final int routeId) {

        // we delete the old route stations list
        ops.add(ContentProviderOperation.newDelete(RouteStationsContract.ROUTE_STATIONS_URI).build());
        ContentProviderOperation.Builder builder;
        for(final LinePoint pt : stations) {
            builder = ContentProviderOperation.newInsert(RouteStationsContract.ROUTE_STATIONS_URI);
            builder.withValue("route_id", routeId);
            builder.withValue("station_id", pt.getStationId());
            ops.add(builder.build());
        }
    }

    /**
     * Queues a delete of all next-station rows, then for each bus one insert into the buses URI
     * followed directly by that bus's next-station inserts, so they sit right after their bus in
     * the list. Bus rows themselves get no delete here.
     */
    public static void insertBuses(ArrayList<ContentProviderOperation> ops,
                                          List<Bus> buses) {


        // we delete the old next stations list
        ops.add(ContentProviderOperation.newDelete(NextStationsContract.NEXT_STATIONS_URI).build());

        ContentProviderOperation.Builder builder;

        List<Station> nextStations;

        // Taken once before the loop, so every bus in this batch carries the same last_update
        // value, in milliseconds since the epoch.
        long lastUpdate = Calendar.getInstance().getTimeInMillis();

        for (Bus bus : buses) {
            builder = ContentProviderOperation.newInsert(BusesContract.BUSES_URI);

            // The bus's getId() goes into the station_id column; the same id becomes the bus_id of
            // this bus's next-station rows.
            builder.withValue("station_id", bus.getId());
            builder.withValue("speed", bus.getSpeed());
            builder.withValue("route", bus.getRoute());
            builder.withValue("people_cnt", bus.getPeopleCount());
            builder.withValue("lng", bus.getLng());
            builder.withValue("lat", bus.getLat());
            builder.withValue("line_number", bus.getLineNumber());
            builder.withValue("line_color", bus.getLineColor());
            builder.withValue("line_name", NetworkUtils.latin1ToUtf8(bus.getLineName()));
            builder.withValue("in_station", bus.getInStation());
            builder.withValue("direction", bus.getDirection());
            builder.withValue("bus_no", bus.getBusNo());
            builder.withValue("last_update", lastUpdate);

            ops.add(builder.build());
            // A null next-station list is skipped, and an empty one adds nothing, so such a bus
            // gets only its own row.
            nextStations = bus.getNextStations();

            // we insert the next stations used by app
            if (nextStations != null) {
                insertNextStations(ops, bus.getNextStations(), bus.getId());
            }
        }
    }

    /**
     * When busInfos is null nothing is queued, not even the delete, so existing station-bus rows
     * stay. Otherwise the delete comes first, then one insert per BusInfo, each tagged with the
     * stationId the caller passed rather than any id from the feed.
     */
    public static void insertBusInfos(final ArrayList<ContentProviderOperation> ops,
                                      final List<BusInfo> busInfos, final int stationId) {

        ContentProviderOperation.Builder builder;

        if (busInfos != null) {

            // we delete the old stations - bus info list
            ops.add(ContentProviderOperation.newDelete(StationBusInfoContract.STATION_BUS_INFO_URI).build());

            for(final BusInfo busInfo : busInfos) {

                builder = ContentProviderOperation.newInsert(StationBusInfoContract.STATION_BUS_INFO_URI);
                builder.withValue("station_id", stationId);
                builder.withValue("bus_id", busInfo.getId());
                builder.withValue("time_left", busInfo.getTimeLeft());
                builder.withValue("estimated_time", busInfo.getEstimatedTime());

                ops.add(builder.build());
            }
        }
    }



    /**
     * Works like insertBuses but on the NextStationsU and UnrgBuses URIs, and both are cleared
     * before any insert. Each bus row stores route, position and line data. Its next stations are
     * written inline, with bus.getRoute() as bus_id, instead of going through insertNextStations.
     */
    public static void insertBusRoutes(ArrayList<ContentProviderOperation> ops,
                                          List<Bus> buses) {


// BUSES and PATHS

        // we delete the old buses and next stations lists
        ops.add(ContentProviderOperation.newDelete(NextStationsUContract.NEXT_STATIONS_U_URI).build());
        ops.add(ContentProviderOperation.newDelete(UnrgBusesContract.UNRG_BUSES_URI).build());

        ContentProviderOperation.Builder builder;

        List<Station> nextStations;

        int stIdx = 0;

        long lastUpdate = Calendar.getInstance().getTimeInMillis();

        for(final Bus bus : buses) {
            builder = ContentProviderOperation.newInsert(UnrgBusesContract.UNRG_BUSES_URI);

            builder.withValue("route", bus.getRoute());
            builder.withValue("lng", bus.getLng());
            builder.withValue("lat", bus.getLat());
            builder.withValue("line_number", bus.getLineNumber());
            builder.withValue("line_color", bus.getLineColor());
            builder.withValue("line_name", NetworkUtils.latin1ToUtf8(bus.getLineName()));
            builder.withValue("last_update", lastUpdate);

            ops.add(builder.build());

            nextStations = bus.getNextStations();
            // we insert the next stations used by app
            if (nextStations != null) {
                // Reset for each bus, so st_index is a station's position within that bus's list:
                // three next stations get 0, 1 and 2.
                stIdx = 0;
                for (Station nextStation : nextStations) {
                    builder = ContentProviderOperation.newInsert(NextStationsUContract.NEXT_STATIONS_U_URI);
                    builder.withValue("bus_id", bus.getRoute());
                    builder.withValue("station_id", nextStation.getId());
                    builder.withValue("st_index", stIdx);
                    builder.withValue("time", nextStation.getTimeLeft());
                    ops.add(builder.build());
                    stIdx++;
                }
            }
        }
    }


    /**
     * Writes the stations in list order under the given busId, with st_index counting up from 0
     * and each station's time left. The list must be non-null; insertBuses checks this before its
     * call, and it is the only caller.
     */
    private static void insertNextStations(final ArrayList<ContentProviderOperation> ops,
                                           final List<Station> nextStations,
                                           final int busId) {

        ContentProviderOperation.Builder builder;
        int stIdx = 0;

        stIdx = 0;
        for (Station nextStation : nextStations) {
            builder = ContentProviderOperation.newInsert(NextStationsContract.NEXT_STATIONS_URI);
            builder.withValue("bus_id", busId);
            builder.withValue("station_id", nextStation.getId());
            builder.withValue("st_index", stIdx);
            builder.withValue("time", nextStation.getTimeLeft());
            ops.add(builder.build());
            stIdx++;
        }
    }

    /**
     * Returns without output on a null list and queues no delete, so stored route rows are not
     * cleared here.
     */
    public static void insertRoutes(final ArrayList<ContentProviderOperation> ops,
                                          List<Route> routes) {

        ContentProviderOperation.Builder builder;

        if (routes != null) {
            for (Route route : routes) {
                // Route number 0 is filtered out; routes numbered 0, 5 and 12 yield two inserts.
                if(route.getRouteNo()!=0) {
                    builder = ContentProviderOperation.newInsert(RoutesContract.ROUTES_URI);
                    builder.withValue("route_id", route.getId());
                    builder.withValue("color", route.getColor());
                    builder.withValue("route_no", route.getRouteNo());
                    builder.withValue("name", NetworkUtils.latin1ToUtf8(route.getName()));
                    ops.add(builder.build());
                }
            }
        }
    }

    /**
     * A null list adds nothing and keeps the stored ads. A non-null but empty list still queues
     * the delete, which clears them with nothing inserted.
     */
    public static void insertAds(final ArrayList<ContentProviderOperation> ops,
                                    List<Ad> ads) {

        if (ads != null) {
            ContentProviderOperation.Builder builder;

            // delete old ad list
            ops.add(ContentProviderOperation.newDelete(AdsContract.ADS_URI).build());


            for (final Ad ad : ads) {
                builder = ContentProviderOperation.newInsert(AdsContract.ADS_URI);

                builder.withValue("ad_id", ad.getId());
                builder.withValue("ad_url", ad.getUrl());

                ops.add(builder.build());
            }
        }
    }
}
