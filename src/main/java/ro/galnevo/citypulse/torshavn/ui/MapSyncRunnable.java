package ro.galnevo.citypulse.torshavn.ui;

import ro.galnevo.citypulse.torshavn.sync.SyncCalls;

/**
 * Sends a network request for reloading the bus data.
 */
final class MapSyncRunnable implements Runnable {
	final StationMapFragment	fragment;

	MapSyncRunnable(StationMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// Each run sends one bus request, so repeated posts send repeated requests.
		SyncCalls
				.getInstance().requestBuses();
	}
}
