/*
 * Starts AndroidHost, issues SyncCalls requests, and checks the rows each feed leaves in the
 * provider. The host is created before each test and stopped after it. runUntil advances the host
 * until its condition holds, and its result is asserted, so a feed that never arrives fails the
 * test rather than hanging. The last test drives SyncService directly to see how its queue treats
 * a repeated call.
 */
package ro.galnevo.citypulse.torshavn.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ro.galnevo.citypulse.torshavn.provider.AdsContract;
import ro.galnevo.citypulse.torshavn.provider.BusesContract;
import ro.galnevo.citypulse.torshavn.provider.NextStationsContract;
import ro.galnevo.citypulse.torshavn.provider.RouteStationsContract;
import ro.galnevo.citypulse.torshavn.provider.RoutesContract;
import ro.galnevo.citypulse.torshavn.provider.StationBusInfoContract;
import ro.galnevo.citypulse.torshavn.provider.StationsContract;
import ro.galnevo.citypulse.torshavn.provider.UnrgBusesContract;
import ro.galnevo.citypulse.torshavn.start.AndroidHost;

/** Job 2: each call goes through SyncService and Volley to the API and ends in the provider. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private AndroidHost host;

    @Before
    public void startHost() throws Exception {
        host = new AndroidHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /**
     * Returns the first matching row's column as a string, or null when no row matches.
     * try-with-resources closes the cursor on both paths.
     */
    private String first(Uri uri, String column, String selection) {
        try (Cursor c = host.app.getContentResolver().query(uri, new String[]{column}, selection, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void everyFeedIsStoredAfterItsCall() {
        // All calls are queued before any waiting, and the condition below does not depend on the
        // order in which the replies are stored.
        SyncCalls.requestStations();
        SyncCalls.requestRoutes();
        SyncCalls.requestRoute(12);
        SyncCalls.requestBuses();
        SyncCalls.requestUnregisteredBuses();
        SyncCalls.requestAds();
        // every bus of line 1 has Hoyvík ahead but while it waits there, and they wait by turns
        SyncCalls.requestStationWithBusInfo(6);
        assertTrue(host.runUntil(() -> host.count(StationsContract.STATIONS_URI) == 10
                && host.count(RoutesContract.ROUTES_URI) == 5
                && host.count(RouteStationsContract.ROUTE_STATIONS_URI) == 6
                && host.count(BusesContract.BUSES_URI) == 5
                && host.count(UnrgBusesContract.UNRG_BUSES_URI) == 1
                && host.count(AdsContract.ADS_URI) == 3
                && host.count(StationBusInfoContract.STATION_BUS_INFO_URI) > 0));
        // Next stations are checked apart from the exact counts above, since a bus may have more
        // than one stop ahead.
        assertTrue(host.count(NextStationsContract.NEXT_STATIONS_URI) >= 5);
        // the feeds' UTF-8 text comes out right
        assertEquals("Landssjúkrahúsið", first(StationsContract.STATIONS_URI, "name", "station_id=4"));
        assertEquals("Sandagerð - Norðasta horn", first(RoutesContract.ROUTES_URI, "name", "route_id=12"));
        // The route's stations are stamped with 12, the id passed to requestRoute.
        assertEquals("12", first(RouteStationsContract.ROUTE_STATIONS_URI, "route_id", null));
        // The bus info rows carry 6, the station asked for.
        assertEquals("6", first(StationBusInfoContract.STATION_BUS_INFO_URI, "station_id", null));
        assertTrue(first(AdsContract.ADS_URI, "ad_url", null).endsWith("/ads/ferry.png"));
    }

    @Test
    public void serviceStopsItselfAfterTwoIdleMinutes() {
        SyncCalls.requestAds();
        assertTrue(host.runUntil(() -> host.count(AdsContract.ADS_URI) == 3));
        // 110 s after the ads are stored, the service is still running; 10 s later, 120 s in all,
        // it has stopped itself.
        host.run(110000);
        assertFalse(shadowOf(host.syncService()).isStoppedBySelf());
        host.run(10000);
        assertTrue(shadowOf(host.syncService()).isStoppedBySelf());
    }

    @Test
    public void aQueuedCallIsReplacedByOneWithTheSameId() {
        // The service is built and created directly, apart from the host, so its queue can be
        // inspected without any call running.
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        Bundle route = new Bundle();
        route.putInt("route_id", 12);
        // first and again are separate intents for the same call with the same bundle.
        Intent first = SyncUtils.createIntent(SyncCall.ROUTES, route);
        Intent again = SyncUtils.createIntent(SyncCall.ROUTES, route);
        service.onStartCommand(first, 0, 1);
        // The same call without a bundle counts as a different id, so it is kept.
        service.onStartCommand(SyncUtils.createIntent(SyncCall.ROUTES, null), 0, 2);
        service.onStartCommand(again, 0, 3);
        // Three starts leave two entries, because the third replaced the first.
        assertEquals(2, service.pendingCalls.size());
        assertTrue(service.pendingCalls.contains(again));
        assertFalse(service.pendingCalls.contains(first));
    }
}
