/*
 * Robolectric tests of MainActivityTablets in a 1024 by 768 dp landscape configuration, each on an
 * activity built fresh in openApp. They act through AppTest's helpers: moving the user's fix,
 * tapping marker windows, running the host and feeding station XML to StationBusInfoParser. They
 * then read back the visible markers, the header and the fragment in R.id.menu.
 */
package ro.galnevo.citypulse.torshavn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import ro.galnevo.citypulse.torshavn.MainActivityTablets;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.parser.StationBusInfoParser;
import ro.galnevo.citypulse.torshavn.sync.SyncCall;

/** Jobs 3 to 6 on a tablet: the map, a bus's window, and the bus and station panels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class TabletMapTest extends AppTest {

    private MainActivityTablets main;

    @Before
    public void openApp() {
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before the map is awaited.
        main = Robolectric.buildActivity(MainActivityTablets.class).setup().get();
        waitForMap(main.mapFragment);
    }

    /**
     * Reads the resource id Robolectric recorded for an ImageButton's drawable, so icons are
     * compared by resource; any other view type throws ClassCastException.
     */
    private int icon(View button) {
        return shadowOf(((android.widget.ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nearbyStationsFollowTheUserOnlyWhileNoPanelIsOpen() {
        host.locate(62.0120, -6.7735);
        host.run(100);
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4)), visibleStations());

        busMarker(104).showInfoWindow();
        assertEquals("TH 104", text(infoWindow(), R.id.bus_no));
        assertEquals("3", text(infoWindow(), R.id.route_nr));
        // with a station's panel open, the map keeps to that station
        tapWindow(stationMarker(6));
        assertEquals(new HashSet<Integer>(Arrays.asList(6)), visibleStations());
        // The fix moves 0.0003 degrees north and 0.0007 east, about 50 m here, yet with the panel
        // open only station 6 may stay visible.
        host.run(1000);
        host.locate(62.0117, -6.7728);
        host.run(100);
        assertEquals(new HashSet<Integer>(Arrays.asList(6)), visibleStations());
        // The user marker still takes the new fix, so locations reach the map while the nearby
        // filter is held.
        assertEquals(62.0117, map.userMarker.getPosition().latitude, 1e-9);
    }

    @Test
    public void aBusWindowPutsTheBusPanelInPlaceOfTheMenu() {
        // busMarkerIds gives the busMarkers key for a bus id; the Bus is read before the tap so
        // the panel's size can be checked against it.
        Bus bus = map.busMarkers.get(map.busMarkerIds.get(103)).bus;
        tapWindow(busMarker(103));
        assertEquals(View.VISIBLE, main.headerFragment.menuButton.getVisibility());
        assertEquals(R.drawable.back, icon(main.headerFragment.menuButton));
        assertEquals("TH 103", main.headerFragment.titleView.getText().toString());
        assertEquals(View.GONE, main.headerFragment.favoriteButton.getVisibility());
        assertEquals("Crowding: high", main.headerFragment.peopleCountView.getText().toString());
        assertEquals(main.stationListFragment, main.getSupportFragmentManager().findFragmentById(R.id.menu));
        assertEquals(bus.getNextStations().size(), main.stationListFragment.stationAdapter.getCount());
        // Comparing booleans fails both when bus 103 is hidden and when any other bus still shows.
        for (BusMarker busMarker : map.busMarkers.values()) {
            assertEquals(busMarker.bus.getId() == 103, busMarker.marker.isVisible());
        }
        // the panel follows the bus on each refresh
        host.run(4500);
        // The bus is looked up again, so the count is checked against whatever Bus the refresh
        // left.
        assertEquals(map.busMarkers.get(map.busMarkerIds.get(103)).bus.getNextStations().size(),
                main.stationListFragment.stationAdapter.getCount());
    }

    @Test
    public void aStationWindowPutsTheStationPanelInPlaceOfTheMenu() throws Exception {
        tapWindow(stationMarker(6));
        assertEquals("Hoyvík", main.headerFragment.titleView.getText().toString());
        assertEquals(View.VISIBLE, main.headerFragment.favoriteButton.getVisibility());
        assertEquals(R.drawable.favorites, icon(main.headerFragment.favoriteButton));
        assertEquals(main.busListFragment, main.getSupportFragmentManager().findFragmentById(R.id.menu));
        // Until buses arrive, the progress bar stands in for the hidden list.
        assertEquals(View.VISIBLE, main.busListFragment.progressBar.getVisibility());
        assertEquals(View.GONE, main.busListFragment.busList.getVisibility());
        assertTrue(host.runUntil(() -> main.busListFragment.busAdapter.getCount() > 0));
        assertEquals(View.VISIBLE, main.busListFragment.rootView.getVisibility());
        assertEquals(View.GONE, main.busListFragment.progressBar.getVisibility());

        feed(new StationBusInfoParser(6), "<station id='6'><info><bus id='101' lat='0' lng='0' route='11'"
                + " direction='0' inStation='0' timeLeft='55' estimatedTime='55' isActive='1' lineName='L'"
                + " lineId='11' busNo='b'/></info></station>");
        assertTrue(host.runUntil(() -> main.busListFragment.busAdapter.getCount() == 1
                && main.busListFragment.busAdapter.getItem(0).getTimeLeft() == 55));
        // asked for again within 4 s: the stand-in knows no bus 55 minutes away
        assertTrue(host.runUntil(() -> main.busListFragment.busAdapter.getCount() > 0
                && main.busListFragment.busAdapter.getItem(0).getTimeLeft() != 55));

        // each delivery leaves one refresh pending
        stopApi();
        // minutes is 51 then 52, each unlike the value before, so runUntil can tell the newer
        // delivery has been shown.
        for (int feed = 1; feed <= 2; feed++) {
            int minutes = 50 + feed;
            feed(new StationBusInfoParser(6), "<station id='6'><info><bus id='101' lat='0' lng='0' route='11' direction='0'"
                    + " inStation='0' timeLeft='" + minutes + "' estimatedTime='1' isActive='1' lineName='L' lineId='11' busNo='b'/></info></station>");
            assertTrue(host.runUntil(() -> main.busListFragment.busAdapter.getItem(0).getTimeLeft() == minutes));
        }
        // The result is dropped so the count below covers only calls started after the two
        // deliveries.
        callsStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        // Collections.frequency would give 2 if each delivery had left its own refresh.
        assertEquals(1, Collections.frequency(callsStarted(), SyncCall.STATION_WITH_BUS_INFO));
    }
}
