/*
 * Shared base for the app's Robolectric screen tests: each test gets a fresh AndroidHost, then
 * drives the real activity through the map fragment that waitForMap records. Helpers find markers
 * by bus or station id, show and tap info windows, store parsed feeds straight through the content
 * provider, drain the sync service starts the app has queued, and build taps and swipes on list
 * rows. The marker and window helpers read the map field, so subclasses call waitForMap before
 * using them. Between steps, host.run and host.runUntil advance the app.
 */
package ro.galnevo.citypulse.torshavn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Route;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.parser.XmlParser;
import ro.galnevo.citypulse.torshavn.provider.StationsContract;
import ro.galnevo.citypulse.torshavn.start.AndroidHost;
import ro.galnevo.citypulse.torshavn.sync.SyncCall;

/**
 * Runs the app against the transit API stand-in. The map is the Play services stand-in: a test
 * plays the map's part as the real map does, by showing a marker's window and tapping it. Frames
 * are drawn with real pixels, as on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * Created anew before each test and stopped after it, so no app state carries from one test to
     * the next.
     */
    AndroidHost host;
    /**
     * Set only by waitForMap; until then busMarker, stationMarker, infoWindow and visibleStations
     * would fail on a null.
     */
    StationMapFragment map;

    @Before
    public void startHost() throws Exception {
        host = new AndroidHost();
    }

    @After
    public void stopHost() {
        // JUnit runs this after a failing test too, so a failure still leaves the host stopped.
        host.stop();
    }

    /**
     * Waits for the app's first data: the stations, and the registered buses with their next
     * stations (which the first bus feed, stored before the stations, lacks); then lets the calls
     * of the start settle, as a later stations feed shows the stations near the user again.
     */
    void waitForMap(StationMapFragment map) {
        this.map = map;
        assertTrue(host.runUntil(() -> {
            // At least 10 station markers and 5 registered bus markers; fewer means the first
            // feeds are still arriving.
            if (map.stationMarkers.size() < 10 || map.busMarkers.size() < 5) {
                return false;
            }
            for (BusMarker busMarker : map.busMarkers.values()) {
                // Only each bus's first next station is checked, and get(0) expects every
                // registered bus to list at least one; one unfilled bus keeps the wait going.
                if (busMarker.bus.getNextStations().get(0).getId() == 0) {
                    return false;
                }
            }
            return true;
        }));
        host.run(1000);
    }

    Marker busMarker(int busId) {
        // busMarkerIds maps a bus id to its key in busMarkers; a bus with no marker makes this
        // throw rather than return null.
        return map.busMarkers.get(map.busMarkerIds.get(busId)).marker;
    }

    Marker stationMarker(int stationId) {
        // A linear scan, because stationMarkers is keyed by the marker's id, not the station's;
        // the first match wins.
        for (StationMarker stationMarker : map.stationMarkers.values()) {
            if (stationMarker.station.getId() == stationId) {
                return stationMarker.marker;
            }
        }
        // Throwing here makes a missing station fail the test at this call, with its id in the
        // message.
        throw new AssertionError("no marker for station " + stationId);
    }

    View infoWindow() {
        // The window comes from the fragment's MapView, so it belongs to whichever marker last had
        // showInfoWindow called.
        return ((MapView) map.getView()).getInfoWindow();
    }

    /** A tap on the marker's info window, which the map shows first. */
    void tapWindow(Marker marker) {
        // Without this, the click would reach the previous marker's window, or no window at all.
        marker.showInfoWindow();
        infoWindow().performClick();
    }

    /**
     * Takes the API off the network, gives the answers already on their way a second of real time
     * to reach the app (its HTTP client takes them on its own threads), then lets the app store them.
     */
    void stopApi() throws InterruptedException {
        host.stopApi();
        Thread.sleep(1000);
        host.run(500);
    }

    /** Stores a feed as the sync does when the API answers with it. */
    void feed(XmlParser parser, String xml) throws Exception {
        // Goes to the provider directly, past the network and SyncService; applyBatch takes an
        // ArrayList, hence the copy of the parser's operations.
        host.app.getContentResolver().applyBatch("ro.galnevo.citypulse.torshavn",
                new ArrayList<ContentProviderOperation>(parser.parse(xml)));
    }

    /** The sync calls the app has started since the last look, taken before SyncService gets them. */
    List<SyncCall> callsStarted() {
        List<SyncCall> calls = new ArrayList<SyncCall>();
        Intent intent;
        // Each getNextStartedService call removes the intent it returns, so the loop empties the
        // queue and a later call sees only newer starts.
        while ((intent = shadowOf(host.app).getNextStartedService()) != null) {
            calls.add((SyncCall) intent.getSerializableExtra("ro.galnevo.citypulse.torshavn.CALL_METHOD"));
        }
        return calls;
    }

    Set<Integer> visibleStations() {
        Set<Integer> visible = new HashSet<Integer>();
        for (StationMarker stationMarker : map.stationMarkers.values()) {
            // Hidden markers stay in stationMarkers, so visibility, not membership, tells what the
            // user sees.
            if (stationMarker.marker.isVisible()) {
                visible.add(stationMarker.station.getId());
            }
        }
        return visible;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Any item that is not a Route is cast to Station, so a list holding another type
            // throws ClassCastException.
            names.add(item instanceof Route ? ((Route) item).getName() : ((Station) item).getName());
        }
        return names;
    }

    int favoritesStored() {
        try (Cursor c = host.app.getContentResolver().query(StationsContract.STATIONS_URI, null, "favorite=1", null, null)) {
            return c.getCount();
        }
    }

    /** A finger drawn sideways over a row of the list; dx 0 is a tap. */
    void swipe(ListView list, int row, float dx) {
        View view = list.getChildAt(row);
        // Rows are found by child index, so row counts visible children from the top, not adapter
        // positions; the finger starts at the row's vertical middle.
        float y = view.getTop() + view.getHeight() / 2f;
        float x = list.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each a tenth of dx further on: with dx 100 they reach x+10, x+20
        // and so on up to x+100, and the up at 120 ms also ends at x+dx.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
        host.run(500);
    }

    /** The banner shows an ad's image; a tap opens the ad's link; within 5 s the next ad shows. */
    void assertAdsRotateAndOpenTheirLink(Activity main) {
        ImageView ad = (ImageView) main.findViewById(R.id.ad_view);
        // The wait ends only on a BitmapDrawable holding a bitmap, so an empty or other drawable
        // does not count as a shown ad.
        assertTrue(host.runUntil(() -> ad.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ad.getDrawable()).getBitmap() != null));
        String first = tapAd(main, ad);
        assertTrue(Arrays.asList("http://example.com/ferry", "http://example.org/concert", "http://example.net/market")
                .contains(first));
        // Each try taps again and uses up one more started activity, so the wait ends on the first
        // tap that opens a different link.
        assertTrue(host.runUntil(() -> !tapAd(main, ad).equals(first)));
    }

    private static String tapAd(Activity main, ImageView ad) {
        ad.performClick();
        // Each tap must start exactly one activity; with none started this returns null and the
        // next line fails.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        return link.getDataString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }
}
