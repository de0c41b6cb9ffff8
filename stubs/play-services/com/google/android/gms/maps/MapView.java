// Stand-in for the Google Maps Android API of Google Play services, which no public registry
// serves in the form this app calls: only the members the app uses.
// A plain map view: no tiles, each visible marker's icon at its place (Web Mercator around the
// camera), and the shown info window above its marker. Taps reach the map's listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {

    final GoogleMap map = new GoogleMap(this);
    private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
    private View infoWindow;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(226, 236, 214));
    }

    /** x of a longitude on the world at zoom 0, 256 units wide. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
    }

    static double latitude(double worldY) {
        double n = Math.PI - 2 * Math.PI * worldY / 256;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /** Where a point is drawn in this view. */
    public Point toScreen(LatLng point) {
        double scale = Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density;
        LatLng target = map.getCameraPosition().target;
        return new Point((int) Math.round((worldX(point.longitude) - worldX(target.longitude)) * scale + getWidth() / 2.0),
                (int) Math.round((worldY(point.latitude) - worldY(target.latitude)) * scale + getHeight() / 2.0));
    }

    private Bitmap icon(Marker marker) {
        Bitmap icon = icons.get(marker.getIconResource());
        if (icon == null && marker.getIconResource() != 0) {
            icon = BitmapFactory.decodeResource(getResources(), marker.getIconResource());
            icons.put(marker.getIconResource(), icon);
        }
        return icon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.markers) {
            Bitmap icon = icon(marker);
            if (marker.isVisible() && icon != null) {
                Point p = toScreen(marker.getPosition());
                // Icons are centred on their position here, while the library's default anchor
                // puts the icon's bottom centre on it.
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    void showInfoWindow(final Marker marker, View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (marker == null) {
            return;
        }
        if (window == null) {
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            title.setBackgroundColor(Color.WHITE);
            title.setPadding(12, 8, 12, 8);
            window = title;
        }
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        // The window stays a live view here, so its children take their own clicks; the library
        // draws it as an image and reports only a tap on the whole window.
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    /** The info window view now shown, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    void placeInfoWindow() {
        if (infoWindow != null && map.infoWindowMarker != null) {
            infoWindow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            Point p = toScreen(map.infoWindowMarker.getPosition());
            infoWindow.setX(p.x - infoWindow.getMeasuredWidth() / 2f);
            infoWindow.setY(p.y - infoWindow.getMeasuredHeight() - 16);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // Hits use the same centred box, last added marker first; unlike the library, a hit does
        // not move the camera, and a tap that misses leaves an open window shown.
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Bitmap icon = icon(marker);
            Point p = toScreen(marker.getPosition());
            if (marker.isVisible() && icon != null && Math.abs(event.getX() - p.x) <= icon.getWidth() / 2f
                    && Math.abs(event.getY() - p.y) <= icon.getHeight() / 2f) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return true;
            }
        }
        return true;
    }
}
