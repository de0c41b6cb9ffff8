/*
 * Each test starts from an activity rebuilt in openApp and works it the way a user would, through
 * button clicks, list item clicks, swipes and broadcasts. It then checks the fragment in
 * R.id.menu, the header's texts and which markers are visible. Stored favourites and started sync
 * calls are read back through AppTest's helpers. The ActivityController is kept so the last test
 * can pause, resume and stop the same activity.
 */
package ro.galnevo.citypulse.torshavn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ro.galnevo.citypulse.torshavn.MainActivityTablets;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;
import ro.galnevo.citypulse.torshavn.sync.SyncCall;

/** Jobs 7 to 12 on a tablet: the left menu's panels, ads, the header's back button, connectivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class TabletScreensTest extends AppTest {

    private ActivityController<MainActivityTablets> app;
    private MainActivityTablets main;

    @Before
    public void openApp() {
        app = Robolectric.buildActivity(MainActivityTablets.class).setup();
        main = app.get();
        waitForMap(main.mapFragment);
    }

    /**
     * Clicks a view found anywhere in the activity and runs the host for 500 so the panel can open
     * or close; an id not in the layout throws NullPointerException.
     */
    private void tap(int buttonId) {
        main.findViewById(buttonId).performClick();
        host.run(500);
    }

    /** The header back to its plain state and the menu in place. */
    private void assertMenuShown() {
        assertEquals(main.menuFragment, main.getSupportFragmentManager().findFragmentById(R.id.menu));
        assertEquals(View.VISIBLE, main.menuFragment.rootView.getVisibility());
        assertEquals("City Pulse Tórshavn", main.headerFragment.titleView.getText().toString());
        assertEquals(View.GONE, main.headerFragment.menuButton.getVisibility());
        assertEquals(View.GONE, main.headerFragment.favoriteButton.getVisibility());
    }

    @Test
    public void theStationsPanelSearchesAndShowsEveryMarker() {
        tap(R.id.stations_btn);
        assertEquals(View.VISIBLE, main.findViewById(R.id.station_layout).getVisibility());
        for (StationMarker stationMarker : map.stationMarkers.values()) {
            assertTrue(stationMarker.marker.isVisible());
        }
        EditText search = (EditText) main.findViewById(R.id.search_edit_text);
        ListView results = list(main, R.id.list_stations);
        // "st" must match "Steinatún", "Bústaðir" and "Norðasta horn" in that order, so the match
        // ignores case and may fall anywhere in the name.
        search.setText("st");
        host.run(500);
        assertEquals(Arrays.asList("Steinatún", "Bústaðir", "Norðasta horn"), names(results));
        // A blank query lists nothing rather than every station.
        search.setText(" ");
        host.run(500);
        assertEquals(0, results.getAdapter().getCount());
        search.setText("horn");
        host.run(500);
        // Picking the first result for "horn" opens station 10's window and empties the list.
        shadowOf(results).performItemClick(0);
        assertTrue(stationMarker(10).isInfoWindowShown());
        assertEquals(0, results.getAdapter().getCount());

        // closing the panel puts the map back to the stations near the user, none without a fix
        tap(R.id.stations_btn);
        assertEquals(View.GONE, main.findViewById(R.id.station_layout).getVisibility());
        for (StationMarker stationMarker : map.stationMarkers.values()) {
            assertTrue(!stationMarker.marker.isVisible());
        }
    }

    @Test
    public void aRouteHidesTheMenuAndHighlightsItsStationsAndNeedsTheNetwork() {
        tap(R.id.routes_btn);
        ListView routes = list(main, R.id.list_routes);
        // The routes arrive later, so the test waits for all five before clicking the third.
        assertTrue(host.runUntil(() -> routes.getAdapter().getCount() == 5));
        shadowOf(routes).performItemClick(2);
        assertEquals(View.GONE, main.menuFragment.rootView.getVisibility());
        assertEquals("Glasir - Argir", main.headerFragment.titleView.getText().toString());
        assertEquals(View.VISIBLE, main.headerFragment.menuButton.getVisibility());
        // Waiting on station 7 lets the route's stations load; then exactly 9, 1, 2 and 7 must
        // show, with bus 104 alone among buses.
        assertTrue(host.runUntil(() -> stationMarker(7).isVisible()));
        for (StationMarker stationMarker : map.stationMarkers.values()) {
            assertEquals(Arrays.asList(9, 1, 2, 7).contains(stationMarker.station.getId()), stationMarker.marker.isVisible());
        }
        for (BusMarker busMarker : map.busMarkers.values()) {
            assertEquals(busMarker.bus.getId() == 104, busMarker.marker.isVisible());
        }

        main.headerFragment.menuButton.performClick();
        assertMenuShown();
        // setActiveNetworkInfo(null) makes the activity see no connection when the next route is
        // clicked.
        shadowOf((ConnectivityManager) main.getSystemService(MainActivityTablets.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(routes).performItemClick(0);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAreAddedListedOpenedAndRemoved() {
        tapWindow(stationMarker(6));
        main.headerFragment.favoriteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals(R.drawable.favourites_solid,
                shadowOf(main.headerFragment.favoriteButton.getDrawable()).getCreatedFromResId());
        main.headerFragment.menuButton.performClick();
        host.run(500);
        // stationMarkers is keyed by the Marker's id, so station 1 is stored directly, skipping
        // the dialog, to give two favourites.
        CursorMapper.addFavorite(map.stationMarkers.get(stationMarker(1).getId()).station);

        tap(R.id.favorites_btn);
        ListView favorites = list(main, R.id.list_favorites);
        // Both the adapter count and the row views are awaited, since swipe and getChildAt need
        // rows that are laid out.
        assertTrue(host.runUntil(() -> favorites.getAdapter().getCount() == 2 && favorites.getChildCount() == 2));
        // Station 1 comes first although it was stored after Hoyvík.
        assertEquals(Arrays.asList("Steinatún", "Hoyvík"), names(favorites));
        // A swipe of zero distance acts as a tap and opens Hoyvík's bus panel.
        swipe(favorites, 1, 0);
        assertEquals("Hoyvík", main.headerFragment.titleView.getText().toString());
        assertEquals(main.busListFragment, main.getSupportFragmentManager().findFragmentById(R.id.menu));
        main.headerFragment.menuButton.performClick();
        host.run(500);

        tap(R.id.favorites_btn);
        ListView reopened = list(main, R.id.list_favorites);
        assertTrue(host.runUntil(() -> reopened.getAdapter().getCount() == 2 && reopened.getChildCount() == 2));
        // A swipe of a third of the width stops with the row shifted left, showing its delete
        // button rather than removing the row.
        swipe(reopened, 1, -reopened.getWidth() / 3f);
        assertTrue(reopened.getChildAt(1).findViewById(R.id.station_name).getTranslationX() < 0);
        reopened.getChildAt(1).findViewById(R.id.delete_btn).performClick();
        host.run(500);
        assertEquals(Arrays.asList("Steinatún"), names(reopened));
        // A swipe of 70% of the width removes the row with no button, and favoritesStored shows
        // both deletions reached storage.
        swipe(reopened, 0, -reopened.getWidth() * 0.7f);
        assertEquals(0, reopened.getAdapter().getCount());
        assertEquals(0, favoritesStored());
    }

    @Test
    public void bottomBarAdsRotateAndOpenTheirLink() {
        assertAdsRotateAndOpenTheirLink(main);
    }

    @Test
    public void theHeadersBackButtonReturnsFromABusOrAStationToTheMenu() {
        tapWindow(busMarker(101));
        assertEquals(main.stationListFragment, main.getSupportFragmentManager().findFragmentById(R.id.menu));
        main.headerFragment.menuButton.performClick();
        assertMenuShown();
        // Going back clears stationListFragment, so code reading it after a bus panel closes must
        // expect null.
        assertNull(main.stationListFragment);

        tapWindow(stationMarker(6));
        main.headerFragment.menuButton.performClick();
        assertMenuShown();
        // Leaving a station clears both busListFragment and selectedStation.
        assertNull(main.busListFragment);
        assertNull(main.selectedStation);
    }

    @Test
    public void aConnectivityChangeAsksForTheDataAgain() {
        tapWindow(stationMarker(6));
        host.run(1000);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle() runs what is queued on the main looper, where the broadcast is delivered, before
        // the started calls are read.
        shadowOf(main.getMainLooper()).idle();
        // A connectivity change brings back all four requests, the open station's bus info among
        // them.
        assertTrue(callsStarted().containsAll(Arrays.asList(SyncCall.BUSES, SyncCall.ADS, SyncCall.ROUTES, SyncCall.STATION_WITH_BUS_INFO)));
        // a pause that ends without a stop leaves no second listener, and a stop leaves none
        app.pause().resume().pause().stop();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        assertEquals(0, callsStarted().size());
    }
}
