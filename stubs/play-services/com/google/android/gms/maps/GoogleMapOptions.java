// Stand-in for the Google Maps Android API of Google Play services, which no public registry
// serves in the form this app calls: only the members the app uses.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    boolean zOrderOnTop;

    public GoogleMapOptions zOrderOnTop(boolean zOrderOnTop) {
        this.zOrderOnTop = zOrderOnTop;
        return this;
    }
}
