/*
 * LocationTracker forwards to this interface: connection results go to onLocationStatus, and each
 * new fix goes to onLocationChanged, in the order the location client delivers them.
 */
package ro.galnevo.citypulse.torshavn.timing;

import android.location.Location;

/**
 * Receives what LocationTracker learns from the location services.
 */
public interface LocationCallback {

    void onLocationChanged(Location location);

    /**
     * @param status 0 once connected, the failure's error code otherwise
     */
    void onLocationStatus(int status);
}
