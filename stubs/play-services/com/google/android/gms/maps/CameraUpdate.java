// Stand-in for the Google Maps Android API of Google Play services, which no public registry
// serves in the form this app calls: only the members the app uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this update, for a map view of the given size in pixels. */
    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
