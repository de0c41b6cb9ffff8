/*
 * Adapts the Play services location client's three listener interfaces to a single
 * LocationCallback. A successful connection reports ConnectionResult.SUCCESS, a failed one reports
 * its error code, and every fix is passed on unchanged. A disconnect reports nothing.
 * isBetterLocation is a separate static test that callers can use to decide whether a new fix
 * should replace the one they hold.
 */
package ro.galnevo.citypulse.torshavn.timing;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationListener;

/**
 * Listens to the location client and hands its connection state and fixes on to a
 * LocationCallback.
 */
public final class LocationTracker implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    /**
     * In milliseconds, the unit of Location.getTime.
     */
    private static final long TWO_MINUTES = 2 * 60 * 1000;
    /**
     * A newer fix from the same provider may be this much less accurate, in metres, and still
     * count as better.
     */
    private static final float ACCURACY_TOLERANCE = 200;

    private final LocationCallback callback;

    public LocationTracker(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        callback.onLocationStatus(ConnectionResult.SUCCESS);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        callback.onLocationStatus(result.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        callback.onLocationChanged(location);
    }

    /**
     * A fix is better than the current one when there is none, when it is over two minutes newer,
     * when it is more accurate, or when it is newer and as accurate, or newer, from the same
     * provider and not much less accurate. A fix over two minutes older never is.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        // Example: a new fix at 50 m accuracy, one minute after a best fix at 30 m from the same
        // provider, has a delta of 60000, within two minutes. accuracyDelta is 20, so the fix is
        // neither more accurate nor equally accurate, but 20 is within the 200 m tolerance, so the
        // result is true.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        }
        if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        boolean isNewer = timeDelta > 0;
        float accuracyDelta = location.getAccuracy() - currentBestLocation.getAccuracy();
        // Compares providers without failing on null; two null providers count as the same.
        boolean sameProvider = location.getProvider() == null
                ? currentBestLocation.getProvider() == null
                : location.getProvider().equals(currentBestLocation.getProvider());
        // A smaller accuracy value means a tighter radius, so any negative delta wins, even for a
        // fix up to two minutes older.
        if (accuracyDelta < 0) {
            return true;
        }
        if (isNewer && accuracyDelta == 0) {
            return true;
        }
        return isNewer && sameProvider && accuracyDelta <= ACCURACY_TOLERANCE;
    }
}
