// Stand-in for the Google Maps Android API of Google Play services, which no public registry
// serves in the form this app calls: only the members the app uses.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the library fragment, this passes no lifecycle calls to the map.
        mapView = new MapView(inflater.getContext());
        return mapView;
    }

    /** The map, once the view is made; null before. */
    public GoogleMap getMap() {
        return mapView == null ? null : mapView.map;
    }
}
