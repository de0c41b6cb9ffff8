// Stand-in for the Google Maps Android API of Google Play services, which no public registry
// serves in the form this app calls: only the members the app uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, Math.max(GoogleMap.MIN_ZOOM, current.zoom - 1));
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, Math.min(GoogleMap.MAX_ZOOM, zoom));
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double x1 = MapView.worldX(bounds.southwest.longitude);
                double x2 = MapView.worldX(bounds.northeast.longitude);
                double y1 = MapView.worldY(bounds.northeast.latitude);
                double y2 = MapView.worldY(bounds.southwest.latitude);
                LatLng center = new LatLng(MapView.latitude((y1 + y2) / 2),
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                // the largest zoom at which the bounds fit inside the padded view
                double scale = Math.min((width - 2.0 * padding) / Math.max(x2 - x1, 1e-9),
                        (height - 2.0 * padding) / Math.max(y2 - y1, 1e-9)) / density;
                // Unlike the library, which throws until the map has been laid out, a zero-size
                // view here gives a scale under 1 and so zoom 0, below MIN_ZOOM.
                float zoom = (float) (Math.log(Math.max(scale, 1)) / Math.log(2));
                return new CameraPosition(center, Math.min(GoogleMap.MAX_ZOOM, zoom));
            }
        };
    }
}
