/*
 * Drives the home map of MainActivity on a phone, after the setup has waited for the first
 * stations and buses. A test either reads the markers the live start produced, or stops the API
 * and pushes hand-built bus and station feeds through the parsers and provider, then waits with
 * runUntil for the map to redraw. BUS and stops build those feeds: a bus with a given id, latitude
 * and inner info, and its next stations as pairs of id and minutes. The last test checks the timed
 * refresh by counting the sync services the app starts while the main looper is idled.
 */
package ro.galnevo.citypulse.torshavn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.parser.BusParser;
import ro.galnevo.citypulse.torshavn.parser.BusRoutesParser;
import ro.galnevo.citypulse.torshavn.parser.StationBusInfoParser;
import ro.galnevo.citypulse.torshavn.sync.SyncCall;
import ro.galnevo.citypulse.torshavn.timing.BusMarkers;

/** Jobs 3 to 6 on a phone: the map, a bus's window, a bus's stops and a station's buses. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMapTest extends AppTest {

    /**
     * Format template: %d is the bus id, reused by %1$d in busNo, so bus 101 reads TH 101; the
     * first %s is the latitude and the second the inner info. A test that needs another route
     * swaps route='11' for %4$d and passes the route as a fourth argument.
     */
    private static final String BUS = "<bus busId='%d' lat='%s' lng='-6.77' route='11' lineColor='Red' lineNumber='11'"
            + " lineName='L' busNo='TH %1$d'><info>%s</info></bus>";

    private ActivityController<MainActivity> app;
    private MainActivity main;

    @Before
    public void openApp() {
        // setup takes the activity through create, start and resume, so the map fragment exists
        // before the wait.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        waitForMap(main.homeFragment.mapFragment);
    }

    /**
     * Reads the arguments in pairs, id then minutes: stops(1, 0, 2, -5) gives station 1 at 0
     * minutes and station 2 at -5. An odd count throws ArrayIndexOutOfBoundsException on the last
     * id.
     */
    private static String stops(int... idsAndMinutes) {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < idsAndMinutes.length; i += 2) {
            xml.append(String.format("<station id='%d' timeLeft='%d'/>", idsAndMinutes[i], idsAndMinutes[i + 1]));
        }
        return xml.toString();
    }

    @Test
    public void mapShowsTheBusesAndTheStationsNearTheUser() {
        CameraPosition camera = map.getMap().getCameraPosition();
        // Before any location fix the camera rests on a fixed point and no station is visible,
        // only buses.
        assertEquals(62.0147, camera.target.latitude, 0.001);
        assertEquals(-6.7758, camera.target.longitude, 0.001);
        assertTrue(visibleStations().isEmpty());
        for (BusMarker busMarker : map.busMarkers.values()) {
            assertTrue(busMarker.marker.isVisible());
        }
        // line 5 has only a bus without a tracker, and it is always scheduled
        assertTrue(host.runUntil(() -> map.unrgBusMarkers.size() == 1));

        host.locate(62.0120, -6.7735);
        // Lets the location update reach the map before the user marker and station visibility are
        // read.
        host.run(100);
        assertNotNull(map.userMarker);
        assertEquals(62.0120, map.userMarker.getPosition().latitude, 1e-9);
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4)), visibleStations());

        // Asking for zoom 19 must leave the camera at 16 or below, so the map caps its zoom; the
        // 0.01 allows for float rounding.
        map.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(62.01, -6.77), 19));
        assertTrue(map.getMap().getCameraPosition().zoom <= 16.01f);
    }

    @Test
    public void busMarkersMoveChangeIconAndGoWithEachFeed() throws Exception {
        // With the API off, only the feeds stored below reach the app, so every asserted marker
        // comes from them.
        stopApi();
        // The second stop's minutes decide the icon, as the asserts below show: -5 gives delay, 3
        // gives ok and -30 gives warning.
        feed(new BusParser(), "<buses>"
                + String.format(BUS, 101, "62.03", stops(1, 0, 2, -5))
                + String.format(BUS, 102, "62.0", stops(1, 0, 2, 3))
                + String.format(BUS, 103, "62.0", stops(1, 0, 2, -30))
                + String.format(BUS, 104, "62.0", stops(1, 0, 2, 3)) + "</buses>");
        // A feed replaces the buses rather than adding to them: the five or more buses of the
        // start give way to these four.
        assertTrue(host.runUntil(() -> map.busMarkers.size() == 4));
        assertNull(map.busMarkerIds.get(105));
        assertEquals(62.03, busMarker(101).getPosition().latitude, 1e-9);
        assertEquals(R.drawable.bus_red_delay, busMarker(101).getIconResource());
        assertEquals(R.drawable.bus_red_ok, busMarker(102).getIconResource());
        assertEquals(R.drawable.bus_red_warning, busMarker(103).getIconResource());
        // one bus leaves as another comes
        feed(new BusParser(), "<buses>" + String.format(BUS, 101, "62.0", stops(1, 0)) + String.format(BUS, 102, "62.0", stops(1, 0))
                + String.format(BUS, 103, "62.0", stops(1, 0)) + String.format(BUS, 105, "62.0", stops(1, 0)) + "</buses>");
        // The wait is on bus 105, not on the count, because the count is 4 both before and after
        // the change.
        assertTrue(host.runUntil(() -> map.busMarkerIds.get(105) != null));
        assertNull(map.busMarkerIds.get(104));
        assertEquals(4, map.busMarkers.size());
    }

    @Test
    public void unregisteredBusMarkersGoOnceEveryScheduledRouteHasARegisteredBus() throws Exception {
        // The start's unregistered marker must exist first; otherwise the later isEmpty wait would
        // pass at once and prove nothing.
        assertTrue(host.runUntil(() -> map.unrgBusMarkers.size() == 1));
        stopApi();
        StringBuilder buses = new StringBuilder("<buses>");
        // Routes 11 to 15 each get one bus, ids 111 to 115, so every route has a registered bus.
        for (int route = 11; route <= 15; route++) {
            buses.append(String.format(BUS.replace("route='11'", "route='%4$d'"), 100 + route, "62.0", stops(1, 0, 2, 3), route));
        }
        feed(new BusParser(), buses + "</buses>");
        assertTrue(host.runUntil(() -> map.unrgBusMarkers.isEmpty()));
    }

    @Test
    public void aBusWindowShowsItsNextStationMinutesDelayAndRoute() throws Exception {
        stopApi();
        // Bus 101 lists stations 1, 2 and 4 at 0, 3 and 5 minutes; 102 has station 2 at -4; 103
        // has only station 1 at 0.
        feed(new BusParser(), "<buses>"
                + String.format(BUS, 101, "62.0001", stops(1, 0, 2, 3, 4, 5))
                + String.format(BUS, 102, "62.0", stops(1, 0, 2, -4))
                + String.format(BUS, 103, "62.0", stops(1, 0)) + "</buses>");
        // Waiting on the new latitude ensures the marker holds this feed's bus and not the
        // start's.
        assertTrue(host.runUntil(() -> busMarker(101).getPosition().latitude == 62.0001));

        busMarker(101).showInfoWindow();
        View window = infoWindow();
        assertEquals("TH 101", text(window, R.id.bus_no));
        assertEquals("Vaglið", text(window, R.id.next_station));
        // The time shown is the second stop's 3 minutes, so the 0-minute first stop is passed
        // over; with only that stop, as for 103 below, the window reads End of line.
        assertEquals("3'", text(window, R.id.station_time));
        assertEquals("1", text(window, R.id.route_nr));
        assertEquals(BusMarkers.getRouteColor("Red"), ((ColorDrawable) window.getBackground()).getColor());

        busMarker(102).showInfoWindow();
        // A negative time is shown as a delay of its absolute minutes: -4 becomes Delay above 4'.
        assertEquals("Delay\n4'", text(infoWindow(), R.id.station_time));

        busMarker(103).showInfoWindow();
        assertEquals("End of line", text(infoWindow(), R.id.next_station));
        assertEquals("0'", text(infoWindow(), R.id.station_time));
    }

    @Test
    public void anUnregisteredBusWindowShowsTheFeedsNextStop() throws Exception {
        assertTrue(host.runUntil(() -> map.unrgBusMarkers.size() == 1));
        stopApi();
        // This feed goes through BusRoutesParser; its bus on route 15 has stop 8 at 0, stop 1 at 2
        // and stop 3 at 5 minutes.
        feed(new BusRoutesParser(), "<buses>" + String.format(BUS.replace("route='11'", "route='15'"), 106, "62.0002",
                stops(8, 0, 1, 2, 3, 5)) + "</buses>");
        // Taken before the feed is stored; the wait below holds this same object, so it passes
        // only if the marker is moved rather than replaced.
        BusMarker unregistered = map.unrgBusMarkers.values().iterator().next();
        assertTrue(host.runUntil(() -> unregistered.marker.getPosition().latitude == 62.0002));
        unregistered.marker.showInfoWindow();
        // As for registered buses, the 0-minute first stop is skipped, leaving the next stop and
        // its 2 minutes.
        assertEquals("Steinatún", text(infoWindow(), R.id.next_station));
        assertEquals("2'", text(infoWindow(), R.id.station_time));
    }

    @Test
    public void tappingABusWindowShowsItsStopsAndHighlightsIt() {
        // Bus 101 comes from the live start, so the expected stops are read from its own object,
        // not built by the test.
        Bus bus = map.busMarkers.get(map.busMarkerIds.get(101)).bus;
        tapWindow(busMarker(101));
        assertEquals(R.id.bus_station_view, MainActivity.currentScreen);
        assertEquals("TH 101", text(main, R.id.top_bar_title));
        assertEquals("Crowding: low", text(main, R.id.people_cnt));
        ListView stops = list(main, R.id.list_bus_stations);
        assertEquals(bus.getNextStations().size(), stops.getAdapter().getCount());
        assertEquals(bus.getNextStations().get(0).getName(), ((Station) stops.getAdapter().getItem(0)).getName());
        Set<Integer> expected = new HashSet<Integer>();
        for (Station station : bus.getNextStations()) {
            expected.add(station.getId());
        }
        assertEquals(expected, visibleStations());
        for (BusMarker busMarker : map.busMarkers.values()) {
            // True exactly for bus 101, so every other bus marker must be hidden while its stops
            // are shown.
            assertEquals(busMarker.bus.getId() == 101, busMarker.marker.isVisible());
        }
    }

    @Test
    public void tappingAStationWindowListsItsBusesSoonestFirstAndRefreshes() throws Exception {
        tapWindow(stationMarker(6));
        assertEquals(R.id.home_station_view, MainActivity.currentScreen);
        assertEquals("Hoyvík", text(main, R.id.top_bar_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.favorite_btn).getVisibility());
        // The progress view shows until the first bus list arrives, and is then made INVISIBLE,
        // not GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_rel).getVisibility());
        ListView buses = list(main, R.id.list_bus_info);
        assertTrue(host.runUntil(() -> buses.getAdapter().getCount() > 0));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progress_rel).getVisibility());

        // Bus 101 at 55 minutes and 102 at -4; the list puts 102 first, so a delay sorts before a
        // later arrival.
        feed(new StationBusInfoParser(6), "<station id='6'><info>" + String.format(
                "<bus id='%d' lat='0' lng='0' route='11' direction='0' inStation='0' timeLeft='%d' estimatedTime='1'"
                        + " isActive='1' lineName='L' lineId='11' busNo='b'/>", 101, 55) + String.format(
                "<bus id='%d' lat='0' lng='0' route='11' direction='0' inStation='0' timeLeft='%d' estimatedTime='1'"
                        + " isActive='1' lineName='L' lineId='11' busNo='b'/>", 102, -4) + "</info></station>");
        assertTrue(host.runUntil(() -> buses.getAdapter().getCount() == 2
                && ((Bus) buses.getAdapter().getItem(1)).getTimeLeft() == 55));
        // Lets the rows be laid out before they are read by child index.
        host.run(100);
        View late = buses.getChildAt(0);
        // The -4 row shows 4' with its delay label visible, while the 55-minute row hides its
        // label.
        assertEquals("4'", text(late, R.id.time_left));
        assertEquals(View.VISIBLE, late.findViewById(R.id.delay_txt).getVisibility());
        assertEquals(View.INVISIBLE, buses.getChildAt(1).findViewById(R.id.delay_txt).getVisibility());

        // the list is asked for again within 4 s, and the stand-in knows no bus 55 minutes away
        assertTrue(host.runUntil(() -> buses.getAdapter().getCount() > 0
                && ((Bus) buses.getAdapter().getItem(buses.getAdapter().getCount() - 1)).getTimeLeft() != 55));
    }

    @Test
    public void eachFeedLeavesOneRefreshPendingAndNoneOutlivesTheApp() throws Exception {
        tapWindow(stationMarker(6));
        ListView buses = list(main, R.id.list_bus_info);
        assertTrue(host.runUntil(() -> buses.getAdapter().getCount() > 0));
        stopApi();
        // Two rounds, each storing a bus feed and then a station feed and waiting for both to
        // show, so each feed has had the chance to schedule its refresh.
        for (int feed = 1; feed <= 2; feed++) {
            // Latitudes 62.001 and 62.002 and minutes 51 and 52 differ per round, so each wait can
            // end only on its own round's feed.
            String lat = "62.00" + feed;
            feed(new BusParser(), "<buses>" + String.format(BUS, 101, lat, stops(1, 0)) + "</buses>");
            assertTrue(host.runUntil(() -> busMarker(101).getPosition().latitude == Double.parseDouble(lat)));
            int minutes = 50 + feed;
            feed(new StationBusInfoParser(6), "<station id='6'><info><bus id='101' lat='0' lng='0' route='11' direction='0'"
                    + " inStation='0' timeLeft='" + minutes + "' estimatedTime='1' isActive='1' lineName='L' lineId='11' busNo='b'/></info></station>");
            assertTrue(host.runUntil(() -> ((Bus) buses.getAdapter().getItem(0)).getTimeLeft() == minutes));
        }
        // Throws away the starts so far, so only those from the idle below are counted.
        callsStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        // Two feeds of each kind were stored, yet each call starts once, bus before station: a
        // newer feed leaves one pending refresh, not two.
        assertEquals(Arrays.asList(SyncCall.BUSES, SyncCall.STATION_WITH_BUS_INFO), callsStarted());

        feed(new BusParser(), "<buses>" + String.format(BUS, 101, "62.01", stops(1, 0)) + "</buses>");
        assertTrue(host.runUntil(() -> busMarker(101).getPosition().latitude == 62.01));
        // Destroying the activity must drop the refresh this last feed scheduled, so the idle
        // below starts nothing.
        app.pause().stop().destroy();
        callsStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(Arrays.asList(), callsStarted());
    }
}
