// Stand-in for the Google Maps Android API of Google Play services, which no public registry
// serves in the form this app calls: only the members the app uses.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
