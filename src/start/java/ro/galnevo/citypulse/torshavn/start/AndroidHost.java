/*
 * Runs the app in Robolectric as a device would. The constructor sets up the device, and the
 * caller then drives the app with run or runUntil. Each step hands pending service starts to
 * SyncService, advances the main looper and draws every window. locate, follow, count and
 * screenshot let the caller act as the user or device and inspect results. stop shuts the API
 * server and clears the property so that a following host starts afresh.
 */
package ro.galnevo.citypulse.torshavn.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import ro.galnevo.citypulse.torshavn.sync.SyncService;
import transitapi.TransitApiServer;

/**
 * Does Android's part for the app run in Robolectric: the transit API stand-in on this machine
 * with the app's API address pointed at it, Play services installed, the sticky connectivity
 * broadcast, the device's clock at the time of day, the service intents that the app starts handed
 * to one SyncService, the main looper run as time goes by and the windows drawn.
 */
public final class AndroidHost {

    public final Application app = RuntimeEnvironment.getApplication();
    private final TransitApiServer api;
    /**
     * Kept across intents so several starts reach the same instance, as with a running service on
     * Android.
     */
    private ServiceController<SyncService> service;
    /**
     * Raised once per delivered intent, so each onStartCommand gets a new start id.
     */
    private int startId;
    /**
     * Weak keys let a closed window's root and its bitmap be dropped once nothing else holds the
     * view.
     */
    private final Map<View, Canvas> frames = new WeakHashMap<View, Canvas>();

    public AndroidHost() throws Exception {
        // a device's clock shows the time of day (Instant, as Robolectric's clock stands in for System's)
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Port 0 lets the server pick a free port, which getPort reads back.
        api = TransitApiServer.start(0, new File("stubs/transit-api/transit-data.xml"));
        // Set before any activity or service runs, pointing the app's API address at the local
        // server on that port.
        System.setProperty("citypulse.api.url", "http://127.0.0.1:" + api.getPort() + "/admin/rest/");
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // An installed package with that name makes Play services appear present to the package
        // manager.
        shadowOf(app.getPackageManager()).installPackage(services);
        // Android keeps the last connectivity broadcast and hands it to each new receiver
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        stopApi();
        System.clearProperty("citypulse.api.url");
    }

    /** Takes the API off the network: the app's calls fail from now on. */
    public void stopApi() {
        api.stop();
    }

    /** The running SyncService, once the app has started one. */
    public SyncService syncService() {
        return service == null ? null : service.get();
    }

    /** Hands each service intent the app started to SyncService. */
    public void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents for other services are taken off the queue and dropped.
            if (SyncService.class.getName().equals(intent.getComponent().getClassName())) {
                // A service that stopped itself is built again, as Android would create it anew on
                // the next start.
                if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                    service = Robolectric.buildService(SyncService.class).create();
                }
                service.get().onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /** Runs the app for this long on the main looper's clock, in steps of 100 ms (1 s past 10 s). */
    public void run(long millis) {
        // Example: run(500) takes five 100 ms steps and run(15000) takes fifteen 1 s steps. A
        // length that is not a multiple of the step rounds up, so run(250) runs for 300 ms.
        long step = millis > 10000 ? 1000 : 100;
        for (long t = 0; t < millis; t += step) {
            step(step);
        }
    }

    /**
     * Runs the app until the condition holds, for at most 20 s of real time (Instant, as
     * Robolectric's clock stands in for System's).
     */
    public boolean runUntil(BooleanSupplier condition) {
        // Wall-clock limit, since idling the looper moves only Robolectric's clock; the condition
        // is checked before every step, so one that already holds returns at once.
        Instant end = Instant.now().plusSeconds(20);
        while (!condition.getAsBoolean()) {
            if (Instant.now().isAfter(end)) {
                return false;
            }
            step(100);
        }
        return true;
    }

    private void step(long millis) {
        // Service starts go first, so intents queued during the previous step are handled in this
        // one.
        deliverServiceIntents();
        // Advances the looper's clock by the step and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            // Pauses in real time so that work on other threads can post to the main looper before
            // the next idle runs it.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs what was posted during the pause, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        drawWindows();
    }

    /**
     * Draws a frame of every window on a bitmap of its size, as the display does; Robolectric
     * draws none, and scrolling views such as the drawer move only as they are drawn.
     */
    private void drawWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Canvas frame = frames.get(root);
                // A new bitmap is made only when the window is first seen or its size has changed.
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
                    frames.put(root, frame);
                }
                root.draw(frame);
            }
        }
    }

    /** The number of rows the app's provider holds under this URI. */
    public int count(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Gives the device a location fix, as its GPS would. */
    public void locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A 10 m GPS fix stamped with the current clock and elapsed time, so it reads as fresh and
        // precise.
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Starts the activity that the given one opened, as Android does. */
    public <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup takes the activity through create, start, post-create, resume and visible, so the
        // returned activity is on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Saves what the activity's window shows as a PNG. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out, because createBitmap needs a positive width and
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates any missing parent folders; the quality of 100 has no effect, since PNG is
        // lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
