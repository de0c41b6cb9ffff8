package ro.galnevo.citypulse.torshavn.ui;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Restricts maximum zoom.
 */
final class MapCameraListener implements com.google.android.gms.maps.GoogleMap.OnCameraChangeListener {
	final StationMapFragment	fragment;

	MapCameraListener(StationMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCameraChange(CameraPosition cameraPosition) {
		// Runs on every camera change; nothing happens when the zoom is at or below 16.01.
		if (cameraPosition.zoom > 16.01) {
			this.fragment
					.getMap()
					.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomOut());
		}
	}
}
