/*
 * Walks the screens of MainActivity other than the map on a phone, after the same setup wait for
 * stations and buses. The drawer opens from the menu button, and its items 1 to 3 lead to station
 * search, routes and favourites; MainActivity.currentScreen tells which screen is up. Tests drive
 * the views directly with clicks, text and swipes, then advance the host and read the lists, the
 * map's markers and camera, dialogs, toasts and the sync services the app starts.
 */
package ro.galnevo.citypulse.torshavn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;
import ro.galnevo.citypulse.torshavn.sync.SyncCall;

/** Jobs 7 to 12 on a phone: search, routes, favourites, ads, navigation and connectivity. */
@RunWith(RobolectricTestRunner.class)
public class PhoneScreensTest extends AppTest {

    private ActivityController<MainActivity> app;
    private MainActivity main;

    @Before
    public void openApp() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        waitForMap(main.homeFragment.mapFragment);
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) main.findViewById(R.id.drawer_layout);
    }

    private void tapMenuButton() {
        main.findViewById(R.id.menu_btn).performClick();
        // A second of app time lets the drawer finish moving before the caller reads its state.
        host.run(1000);
    }

    /** Opens the drawer with the menu button and taps an item: 1 stations, 2 routes, 3 favorites. */
    private void openFromDrawer(int item) {
        tapMenuButton();
        // Items are adapter positions in the slider menu.
        shadowOf(list(main, R.id.list_slidermenu)).performItemClick(item);
        host.run(1000);
    }

    private void back() {
        // Calls onBackPressed directly; the back key reaches the same method.
        main.onBackPressed();
        host.run(500);
    }

    private int favoriteIcon() {
        // Reads the resource id the button's drawable was made from, which tells which favourite
        // icon is shown.
        return shadowOf(((ImageButton) main.findViewById(R.id.favorite_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stationSearchListsMatchesAndFocusesTheTappedOne() {
        openFromDrawer(1);
        assertEquals(R.id.search_station_view, MainActivity.currentScreen);
        EditText search = (EditText) main.findViewById(R.id.search_edit_text);
        ListView results = list(main, R.id.list_stations);
        // The three results include names with st inside them and one beginning St, so matching
        // ignores case and is not tied to the start of the name.
        search.setText("st");
        host.run(500);
        assertEquals(Arrays.asList("Steinatún", "Bústaðir", "Norðasta horn"), names(results));
        // Blank text lists nothing, rather than every station.
        search.setText("  ");
        host.run(500);
        assertEquals(0, results.getAdapter().getCount());
        search.setText("Bú");
        host.run(500);
        // Tapping a result empties the list, opens station 5's window and centres the camera on
        // it.
        shadowOf(results).performItemClick(0);
        assertEquals(0, results.getAdapter().getCount());
        assertTrue(stationMarker(5).isInfoWindowShown());
        assertEquals(62.021, map.getMap().getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void aRouteHighlightsItsStationsAndBusesAndNeedsTheNetwork() {
        openFromDrawer(2);
        ListView routes = list(main, R.id.list_routes);
        assertTrue(host.runUntil(() -> routes.getAdapter().getCount() == 5));
        assertEquals("Sandagerð - Norðasta horn", names(routes).get(1));
        shadowOf(routes).performItemClick(1);
        assertEquals(R.id.map_route_view, MainActivity.currentScreen);
        assertTrue(host.runUntil(() -> stationMarker(10).isVisible()));
        for (StationMarker stationMarker : map.stationMarkers.values()) {
            // The route at position 1 passes stations 8, 2, 1, 4, 5 and 10; exactly those stay
            // visible.
            assertEquals(Arrays.asList(8, 2, 1, 4, 5, 10).contains(stationMarker.station.getId()), stationMarker.marker.isVisible());
        }
        for (BusMarker busMarker : map.busMarkers.values()) {
            assertEquals(busMarker.bus.getLineNumber() == 12, busMarker.marker.isVisible());
        }
        // the camera takes in the route
        assertEquals((62.005 + 62.025) / 2, map.getMap().getCameraPosition().target.latitude, 0.002);

        back();
        assertEquals(R.id.routes_view, MainActivity.currentScreen);
        // With no active network, the next route tap shows a toast instead of opening the map.
        shadowOf((ConnectivityManager) main.getSystemService(MainActivity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.run(500);
        shadowOf(list(main, R.id.list_routes)).performItemClick(0);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAreAddedListedOpenedAndRemoved() {
        tapWindow(stationMarker(6));
        assertEquals(R.drawable.favorites, favoriteIcon());
        main.findViewById(R.id.favorite_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals(R.drawable.favourites_solid, favoriteIcon());
        tapWindow(stationMarker(6));
        back();
        back();

        openFromDrawer(3);
        assertEquals(R.id.favorite_view, MainActivity.currentScreen);
        ListView favorites = list(main, R.id.list_routes);
        assertTrue(host.runUntil(() -> favorites.getAdapter().getCount() == 1));
        assertEquals("Hoyvík", names(favorites).get(0));
        // A dx of 0 is a plain tap, which opens the favourite's station screen.
        swipe(favorites, 0, 0);
        assertEquals(R.id.favorite_station_view, MainActivity.currentScreen);
        assertEquals("Hoyvík", text(main, R.id.top_bar_title));
        back();

        // a row swiped open shows Delete; a row swiped away goes too
        CursorMapper.addFavorite(map.stationMarkers.get(stationMarker(1).getId()).station);
        back();
        openFromDrawer(3);
        ListView reopened = list(main, R.id.list_routes);
        // Both rows must be children too, because swipe finds rows by child index.
        assertTrue(host.runUntil(() -> reopened.getAdapter().getCount() == 2 && reopened.getChildCount() == 2));
        // A leftward swipe of a quarter of the width opens the row partway, sliding the name left
        // to uncover its Delete button.
        swipe(reopened, 1, -reopened.getWidth() / 4f);
        assertTrue(reopened.getChildAt(1).findViewById(R.id.station_name).getTranslationX() < 0);
        reopened.getChildAt(1).findViewById(R.id.delete_btn).performClick();
        host.run(500);
        assertEquals(Arrays.asList("Steinatún"), names(reopened));
        // A rightward swipe of 0.7 of the width removes the row without any button, and the stored
        // favourites go to 0 as well.
        swipe(reopened, 0, reopened.getWidth() * 0.7f);
        host.run(500);
        assertEquals(0, reopened.getAdapter().getCount());
        assertEquals(0, favoritesStored());
    }

    @Test
    public void adsRotateAndOpenTheirLink() {
        assertAdsRotateAndOpenTheirLink(main);
    }

    @Test
    public void theMenuButtonAndBackStepThroughTheScreens() {
        tapMenuButton();
        assertTrue(drawer().isDrawerOpen(list(main, R.id.list_slidermenu)));
        tapMenuButton();
        assertFalse(drawer().isDrawerOpen(list(main, R.id.list_slidermenu)));

        openFromDrawer(2);
        // Leaving the map locks the drawer closed, so it cannot be pulled open over the routes.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(list(main, R.id.list_slidermenu)));
        ListView routes = list(main, R.id.list_routes);
        assertTrue(host.runUntil(() -> routes.getAdapter().getCount() == 5));
        shadowOf(routes).performItemClick(0);
        assertEquals(R.id.map_route_view, MainActivity.currentScreen);
        // the bar's button steps back as the back key does
        main.findViewById(R.id.menu_btn).performClick();
        assertEquals(R.id.routes_view, MainActivity.currentScreen);
        back();
        assertEquals(R.id.map_view, MainActivity.currentScreen);
        assertEquals("City Pulse Tórshavn", text(main, R.id.top_bar_title));
        // Back on the map, the drawer is unlocked again.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(list(main, R.id.list_slidermenu)));

        openFromDrawer(1);
        back();
        assertEquals(R.id.map_view, MainActivity.currentScreen);
        tapWindow(busMarker(104));
        back();
        assertEquals(R.id.map_view, MainActivity.currentScreen);
        // Leaving the bus screen also empties its stops list.
        assertEquals(0, list(main, R.id.list_bus_stations).getAdapter().getCount());
        back();
        // Back on the map itself ends the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBusAndStationScreensOfTheMapKeepTheDrawerLocked() {
        tapWindow(busMarker(104));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(list(main, R.id.list_slidermenu)));
        back();
        tapWindow(stationMarker(6));
        assertEquals(R.id.home_station_view, MainActivity.currentScreen);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(list(main, R.id.list_slidermenu)));
    }

    @Test
    public void aConnectivityChangeAsksForTheDataAgain() {
        tapWindow(stationMarker(6));
        host.run(1000);
        // A connectivity broadcast must start the bus, ads and routes calls again, along with the
        // open station's own call.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        List<SyncCall> calls = new ArrayList<SyncCall>();
        Intent intent;
        // Drains the starts as callsStarted does, but also checks that the station call carries
        // station 6 in its params bundle.
        while ((intent = shadowOf(host.app).getNextStartedService()) != null) {
            calls.add((SyncCall) intent.getSerializableExtra("ro.galnevo.citypulse.torshavn.CALL_METHOD"));
            if (calls.get(calls.size() - 1) == SyncCall.STATION_WITH_BUS_INFO) {
                assertEquals(6, intent.getBundleExtra("ro.galnevo.citypulse.torshavn.CALL_PARAMS").getInt("station_id"));
            }
        }
        assertTrue(calls.containsAll(Arrays.asList(SyncCall.BUSES, SyncCall.ADS, SyncCall.ROUTES, SyncCall.STATION_WITH_BUS_INFO)));
        // a pause that ends without a stop leaves no second listener, and a stop leaves none
        app.pause().resume().pause().stop();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        // Zero starts shows that the receiver was removed both at the pause and at the stop.
        assertEquals(0, callsStarted().size());
    }
}
