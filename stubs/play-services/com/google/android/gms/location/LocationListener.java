// Stand-in for Google Play services (com.google.android.gms), which no public registry serves in
// the form this app calls: only the members the app uses.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
