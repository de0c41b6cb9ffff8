/*
 * Drives the whole app under Robolectric through AndroidHost, from the launcher GatewayActivity to
 * the phone or tablet main activity, and saves a PNG of each screen it reaches. Each test sets
 * main and then calls open, which records the map fragment and waits for stored data, a location
 * and a loaded ad. Every helper afterwards reads main or map, so none of them works before open
 * has run. Each action is followed by a run of the host's clock, so that posted UI work and sync
 * replies settle before the next step or capture.
 */
package ro.galnevo.citypulse.torshavn.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ro.galnevo.citypulse.torshavn.GatewayActivity;
import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.MainActivityTablets;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.provider.AdsContract;
import ro.galnevo.citypulse.torshavn.provider.BusesContract;
import ro.galnevo.citypulse.torshavn.provider.StationsContract;
import ro.galnevo.citypulse.torshavn.provider.UnrgBusesContract;
import ro.galnevo.citypulse.torshavn.start.AndroidHost;

/**
 * Starts the app as Android does: CityPulseApplication, then the launcher GatewayActivity with Play
 * services installed, then the activity it opens, once as a phone and once as a tablet. Each
 * screen visited is saved under target/screens/. A tap on the map is played as the map plays it:
 * the marker's window is shown and tapped. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Made fresh for every test in startHost and stopped in stopHost, so no test sees another's
     * stored rows or running services.
     */
    private AndroidHost host;
    /**
     * Activity in which the helpers look up views. Each test sets it before calling open or save.
     */
    private Activity main;
    /**
     * Map fragment whose marker maps station and tapWindow search. Set by open.
     */
    private StationMapFragment map;

    @Before
    public void startHost() throws Exception {
        host = new AndroidHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    private void save(String name) throws Exception {
        // Runs 500 ms first so the layout and drawing started by the last tap finish before the
        // capture. The path is relative to the working directory.
        host.run(500);
        File file = new File("target/screens/" + name + ".png");
        AndroidHost.screenshot(main, file);
        System.out.println("saved " + file);
    }

    /**
     * Runs the app until its first data is stored and the user's place is known, then until the
     * banner shows an ad, which rotates in every 5 s.
     */
    private void open(StationMapFragment map) {
        this.map = map;
        // Waits until the buses table and the stations table both hold rows, so the sync calls
        // made at start-up have stored their feeds before the location is set.
        host.runUntil(() -> host.count(BusesContract.BUSES_URI) > 0 && host.count(StationsContract.STATIONS_URI) > 0);
        host.locate(62.0120, -6.7735);
        final ImageView ad = (ImageView) main.findViewById(R.id.ad_view);
        // Checks both the drawable's type and its bitmap, so a drawable of another type or a
        // BitmapDrawable without a bitmap does not end the wait.
        host.runUntil(() -> ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap() != null);
        // Prints the rows in the provider next to the markers on the map, so the two counts can be
        // compared.
        System.out.println("stored: " + host.count(StationsContract.STATIONS_URI) + " stations, "
                + host.count(BusesContract.BUSES_URI) + " buses, " + host.count(UnrgBusesContract.UNRG_BUSES_URI)
                + " unregistered buses, " + host.count(AdsContract.ADS_URI) + " ads; on the map: "
                + map.stationMarkers.size() + " stations, " + map.busMarkers.size() + " buses, "
                + map.unrgBusMarkers.size() + " unregistered buses");
    }

    /**
     * Plays a marker tap as the map does. It shows the marker's info window, clicks the view the
     * MapView holds for that window, and then runs 1 s so the screen it opens is laid out.
     */
    private void tapWindow(Marker marker) {
        marker.showInfoWindow();
        ((MapView) map.getView()).getInfoWindow().performClick();
        host.run(1000);
    }

    /**
     * Linear search over the station markers for the one whose station has this id. Returns null
     * when no marker matches.
     */
    private Marker station(int id) {
        for (StationMarker stationMarker : map.stationMarkers.values()) {
            if (stationMarker.station.getId() == id) {
                return stationMarker.marker;
            }
        }
        return null;
    }

    /**
     * The list fills asynchronously, so it waits until the adapter holds more than position items
     * before clicking. For example, position 2 needs a count of 3.
     */
    private void tapItem(int listId, int position) {
        ListView list = (ListView) main.findViewById(listId);
        host.runUntil(() -> list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
        host.run(1000);
    }

    /**
     * Presses the favourite button and confirms with the positive button of the latest dialog. The
     * cast assumes that the button opens an AlertDialog.
     */
    private void favoriteYes() {
        main.findViewById(R.id.favorite_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-port-xhdpi")
    public void phone() throws Exception {
        // setupActivity creates, starts and resumes the gateway. follow then brings up the
        // activity the gateway asked to start, typed here as MainActivity.
        Activity gateway = Robolectric.setupActivity(GatewayActivity.class);
        MainActivity phone = host.follow(gateway, MainActivity.class);
        main = phone;
        open(phone.homeFragment.mapFragment);
        save("phone");
        // The first click opens the drawer for its screenshot, and the second closes it again so
        // the map taps below reach the map.
        main.findViewById(R.id.menu_btn).performClick();
        save("phone-drawer");
        main.findViewById(R.id.menu_btn).performClick();

        // Finds the marker through busMarkerIds under key 101, then takes that entry's Marker.
        tapWindow(map.busMarkers.get(map.busMarkerIds.get(101)).marker);
        save("phone-bus");
        // Back leaves the bus screen so the map is shown again for the station tap.
        main.onBackPressed();
        tapWindow(station(6));
        // Waits for the station's bus list to hold rows before favouriting, so the saved screen
        // shows its arrivals.
        host.runUntil(() -> ((ListView) main.findViewById(R.id.list_bus_info)).getAdapter().getCount() > 0);
        favoriteYes();
        save("phone-station");
        main.onBackPressed();

        main.findViewById(R.id.menu_btn).performClick();
        // Gives the drawer 1 s to open before its list is clicked. Item 2 opens the routes screen
        // and item 3 the favourites screen.
        host.run(1000);
        tapItem(R.id.list_slidermenu, 2);
        save("phone-routes");
        tapItem(R.id.list_routes, 1);
        save("phone-route");
        // Two backs: the first leaves the single route, the second leaves the routes list for the
        // map.
        main.onBackPressed();
        main.onBackPressed();

        main.findViewById(R.id.menu_btn).performClick();
        host.run(1000);
        tapItem(R.id.list_slidermenu, 3);
        save("phone-favorites");
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")
    public void tablet() throws Exception {
        Activity gateway = Robolectric.setupActivity(GatewayActivity.class);
        // Same start-up as the phone, but the gateway is expected to open MainActivityTablets
        // under the landscape 1024 dp qualifiers.
        MainActivityTablets tablet = host.follow(gateway, MainActivityTablets.class);
        main = tablet;
        open(tablet.mapFragment);
        save("tablet");

        tapWindow(map.busMarkers.get(map.busMarkerIds.get(103)).marker);
        save("tablet-bus");
        // The tablet steps click the header's menu button where the phone steps press back.
        tablet.headerFragment.menuButton.performClick();
        tapWindow(station(6));
        // On the tablet the station's buses are counted through busListFragment's adapter rather
        // than through a list view found by id.
        host.runUntil(() -> tablet.busListFragment.busAdapter.getCount() > 0);
        favoriteYes();
        save("tablet-station");
        tablet.headerFragment.menuButton.performClick();

        // Routes and favourites have their own buttons here rather than drawer items, so no
        // tapItem on the slider menu is needed.
        main.findViewById(R.id.routes_btn).performClick();
        host.run(1000);
        save("tablet-routes");
        tapItem(R.id.list_routes, 1);
        save("tablet-route");
        tablet.headerFragment.menuButton.performClick();

        main.findViewById(R.id.favorites_btn).performClick();
        host.run(1000);
        save("tablet-favorites");
    }
}
