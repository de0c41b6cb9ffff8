/*
 * Keeps Google Map markers for stations, registered buses and unregistered buses in step with
 * content-provider data, and shows or hides them according to what the host activity is
 * displaying. onAttach registers content observers, each built with a loader id. onLoadFinished
 * dispatches cursor results by that id (1 stations, 2 buses, 3 route stations, 4 station bus info,
 * 5 unregistered buses) into marker maps that are shared with the highlight and visibility
 * helpers. A handler reposts refresh runnables 4000 ms after bus and station-bus-info deliveries,
 * and onDetach clears them. onAttach must run before onCreate, because onCreate picks the data
 * listener from whichever activity field onAttach set.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.MainActivityTablets;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.model.xml.Route;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.BusProjection;
import ro.galnevo.citypulse.torshavn.provider.BusesContract;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;
import ro.galnevo.citypulse.torshavn.provider.RouteProjection;
import ro.galnevo.citypulse.torshavn.provider.RouteStationsContract;
import ro.galnevo.citypulse.torshavn.provider.StationBusInfoContract;
import ro.galnevo.citypulse.torshavn.provider.StationBusProjection;
import ro.galnevo.citypulse.torshavn.provider.StationProjection;
import ro.galnevo.citypulse.torshavn.provider.StationsContract;
import ro.galnevo.citypulse.torshavn.provider.UnregisteredBusProjection;
import ro.galnevo.citypulse.torshavn.provider.UnrgBusesContract;
import ro.galnevo.citypulse.torshavn.sync.SyncCalls;
import ro.galnevo.citypulse.torshavn.timing.BusMarkers;
import ro.galnevo.citypulse.torshavn.timing.LocationCallback;
import ro.galnevo.citypulse.torshavn.timing.LocationTracker;
import ro.galnevo.citypulse.torshavn.timing.NetworkUtils;
import ro.galnevo.citypulse.torshavn.timing.TimeWindow;

public final class StationMapFragment extends com.google.android.gms.maps.SupportMapFragment implements
		LoaderManager.LoaderCallbacks {
	/**
	 * Configured in onCreate with high accuracy, a 5000 ms interval and a 1000 ms fastest
	 * interval.
	 */
	LocationRequest locationRequest;
	/**
	 * Zoom level that focusStation and selectStation use when centering on a station marker.
	 */
	private static final float MAP_CAMERA_ZOOM_BUSINFO = 15;
	/**
	 * Padding in pixels kept around the route bounds that highlightRoute animates to.
	 */
	private static final int MAP_BOUNDS_PADDING = 50;

	/**
	 * Built in onCreate around locationUpdateListener and handed to the LocationClient as both its
	 * connection callbacks and its failure listener. onPause removes it as the location listener
	 * before disconnecting.
	 */
	LocationTracker locationHelper;
	/**
	 * Set by each route-stations delivery (loader 3). reloadData uses its id to request that route
	 * again.
	 */
	private Route selectedRoute;

	/**
	 * The last constructor argument equals the loader id that onCreateLoader uses for the same URI: 1
	 * stations, 2 buses, 3 route stations, 4 station bus info, 5 unregistered buses.
	 */
	private MapReloadObserver stationsObserver = new MapReloadObserver(
			StationMapFragment.this,
			new Handler(), 1);

	private MapReloadObserver busesObserver = new MapReloadObserver(
			StationMapFragment.this,
			new Handler(), 2);
	private MapReloadObserver unrgBusesObserver = new MapReloadObserver(
			StationMapFragment.this,
			new Handler(), 5);

	private MapReloadObserver routeStopsObserver = new MapReloadObserver(
			StationMapFragment.this,
			new Handler(), 3);

	private MapReloadObserver stationBusInfoObserver = new MapReloadObserver(
			StationMapFragment.this,
			new Handler(), 4);

	/**
	 * Set in onCreate. It receives the bus and station lists shown next to the map and the loading
	 * state.
	 */
	MapDataListener dataListener;

	/**
	 * Null until updateUserLocationMarker first runs, which is also the only place that creates
	 * it.
	 */
	com.google.android.gms.maps.model.Marker userMarker;
	/**
	 * onAttach sets exactly one of these two fields, chosen by the host activity's type. Every
	 * screen check tests phoneActivity first and otherwise falls back to tabletActivity.
	 */
	MainActivity phoneActivity;
	MainActivityTablets tabletActivity;

	/**
	 * updateUserLocationMarker reads this without a null check, so it must be set before that
	 * method is called. showNearbyStations and showAllMarkers both test it for null.
	 */
	Location lastLocation;

	private final com.google.android.gms.maps.GoogleMap.OnCameraChangeListener cameraChangeListener = new MapCameraListener(this);

	/**
	 * Each marker kind is tracked twice. The SparseArray maps a station or bus id to the string
	 * from marker.getId(), and the HashMap maps that string to the wrapper. Entries are added and
	 * removed in pairs, and a missing or empty string means the id has no marker yet.
	 */
	Map<String, StationMarker> stationMarkers = new HashMap<String, StationMarker>();
	private SparseArray<String> stationMarkerIds = new SparseArray<String>();

	Map<String, BusMarker> busMarkers = new HashMap<String, BusMarker>();
	/**
	 * Package-private, unlike the station and unregistered id arrays.
	 */
	SparseArray<String> busMarkerIds = new SparseArray<String>();

	Map<String, BusMarker> unrgBusMarkers = new HashMap<String, BusMarker>();
	private SparseArray<String> unrgBusMarkerIds = new SparseArray<String>();

	/**
	 * Posts refreshTask, selectedBusTask and selectedStationTask on the thread that created the
	 * fragment. Each of them is removed again in onDetach.
	 */
	private Handler handler = new Handler();
	private Runnable refreshTask = new MapSyncRunnable(this);
	private Runnable selectedBusTask = new SyncSelectedBusRunnable(this);
	private Runnable selectedStationTask = new SyncSelectedStationRunnable(this);

	/**
	 * Inflated in onCreate with no parent, so its layout params come from the layout alone.
	 */
	View infoWindowView;
	private Bus selectedBus;
	com.google.android.gms.location.LocationClient locationClient;

	/**
	 * Walks the view tree depth-first. Nested ViewGroups are recursed into, and only SurfaceView
	 * leaves get a transparent background. onViewCreated calls this only below Jelly Bean.
	 */
	private void setSurfaceViewsTransparent(ViewGroup view) {
		int count = view.getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = view.getChildAt(i);
			if (child instanceof ViewGroup)
				setSurfaceViewsTransparent((ViewGroup) child);
			else if (child instanceof SurfaceView)
				child.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private com.google.android.gms.maps.GoogleMap.InfoWindowAdapter infoWindowAdapter = new BusInfoWindowAdapter(this);
	private com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new BusInfoWindowClickListener(
			this);
	private LocationCallback locationUpdateListener = new LocationUpdateListener(this);

	private com.google.android.gms.maps.GoogleMap.OnMarkerClickListener markerClickListener = new StationMarkerFilter(this);

	/**
	 * With a null list, the listener gets an empty list and every bus marker of both kinds is
	 * hidden. While a station list is shown, unregistered markers are hidden, and registered
	 * markers stay visible only if their bus equals an entry in the list. In any other case the
	 * listener gets an empty list and registered markers are hidden, while unregistered markers
	 * keep their visibility.
	 */
	private void updateBusMarkers(List<Bus> buses) {
		if(buses == null) {
		
			dataListener.showBuses(new ArrayList<Bus>());
			for(BusMarker busMarker : busMarkers.values()) {
				busMarker.marker.setVisible(false);
			}
			for(BusMarker busMarker : unrgBusMarkers.values()) {
				busMarker.marker.setVisible(false);
			}
		} else {
			if (isStationListShown()) {
				dataListener.showBuses(buses);
				for(BusMarker busMarker : unrgBusMarkers.values()) {
					busMarker.marker.setVisible(false);
				}
				for(BusMarker busMarker : busMarkers.values()) {
					// contains and indexOf compare with Bus.equals. The list entry found this way
					// carries the fresh time left, and the marker's own bus supplies the line
					// number.
					if(buses.contains(busMarker.bus)) {
						// Read before the title changes so that a window that was open can be
						// reopened showing the new title.
						boolean infoWindowShown = busMarker.marker.isInfoWindowShown();
						busMarker.marker.setVisible(true);
						int idx = buses.indexOf(busMarker.bus);
						if(idx >= 0 && idx < buses.size()) {
							Bus bus = buses.get(idx);
							// The title is built from route_r with the line number plus the
							// minutes left. For example, timeLeft 5 gives "... - 5'", while
							// timeLeft -3 takes the delay string and gives "... - <delay> 3'".
							String title = String.format(getString(R.string.route_r) , busMarker.bus.getLineNo()) + " - " + (bus.getTimeLeft() < 0 ? getString(R.string.delay) + " " + bus.getTimeLeft() * -1 : bus.getTimeLeft()) + "'";
							
							busMarker.marker.setTitle(title);
							if(infoWindowShown) {
								busMarker.marker.showInfoWindow();
							}
						}
					} else {
						busMarker.marker.setVisible(false);
					}
				}	
			} else {
				dataListener.showBuses(new ArrayList<Bus>());
				for(BusMarker busMarker : busMarkers.values()) {
					busMarker.marker.setVisible(false);
				}
			}
		}
	}

	/**
	 * Shows only the station markers found in stations and animates the camera to fit them. At
	 * least one of those stations must have a marker, because LatLngBounds.Builder.build() throws
	 * when nothing was included. Bus markers of both kinds are then filtered by comparing
	 * getLineNumber() with lineNumber.
	 */
	private void highlightRoute(List<Station> stations, int lineNumber) {
		com.google.android.gms.maps.model.LatLngBounds.Builder boundsBuilder = new com.google.android.gms.maps.model.LatLngBounds.Builder();
		for (String key : stationMarkers.keySet()) {
			StationMarker stationMarker = stationMarkers.get(key);
			if (stations.contains(stationMarker.station)) {
				stationMarker.marker.setVisible(true);
				boundsBuilder.include(stationMarker.marker.getPosition());
			} else {
				stationMarker.marker.setVisible(false);
			}
		}
		getMap().animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), MAP_BOUNDS_PADDING));
		for (String key : busMarkers.keySet()) {
			BusMarker busMarker = busMarkers.get(key);
			if (busMarker.bus.getLineNumber() == lineNumber) {
				busMarker.marker.setVisible(true);
			} else {
				busMarker.marker.setVisible(false);
			}
		}
		for (String key : unrgBusMarkers.keySet()) {
			BusMarker busMarker = unrgBusMarkers.get(key);
			if (busMarker.bus.getLineNumber() == lineNumber) {
				busMarker.marker.setVisible(true);
			} else {
				busMarker.marker.setVisible(false);
			}
		}
	}

	/**
	 * Precondition: bus and its next-station list are non-null. Registered markers match by id,
	 * while unregistered ones all get setVisible(false).
	 */
	void highlightBus(Bus bus)
	{
		// The bus loader and reloadData refresh this stored bus later and call this method again
		// with it.
		selectedBus = bus;
		for (String key : stationMarkers.keySet()) {
			StationMarker stationMarker = stationMarkers.get(key);
			// A station stays visible only if it appears in the bus's next-station list.
			if (bus.getNextStations().contains(stationMarker.station)) {
				stationMarker.marker.setVisible(true);
			} else {
				stationMarker.marker.setVisible(false);
			}
		}
		for (BusMarker busMarker : unrgBusMarkers.values()) {
			busMarker.marker.setVisible(false);
		}
		for (BusMarker busMarker : busMarkers.values()) {
			if (busMarker.bus.getId() != bus.getId()) {
				busMarker.marker.setVisible(false);
			} else {
				busMarker.marker.setVisible(true);
			}
		}
	}
	
	/**
	 * restartLoader discards the loader with this id along with its data, and onCreateLoader
	 * builds a new one. No arguments are passed.
	 */
	void startLoader(int id) {
		getLoaderManager().restartLoader(id, null, this);
	}


	/**
	 * Leaves visible only the marker whose station id matches. Bus markers keep their current
	 * visibility.
	 */
	private void highlightStation(Station station) {
		for (StationMarker stationMarker : stationMarkers.values()) {
			if (stationMarker.station.getId() == station.getId()) {
				stationMarker.marker.setVisible(true);
			} else {
				stationMarker.marker.setVisible(false);
			}
		}
	}

	/**
	 * Places the user marker on the last known location, centering the map on it the first time.
	 */
	void updateUserLocationMarker() {
		LatLng position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		if (userMarker == null) {
			// On the first call a marker is added and the camera zooms to 13 on it. Later calls
			// only move the marker, so the camera stays where the user left it.
			userMarker = getMap().addMarker(new MarkerOptions().position(position).icon(BusMarkers.getInstance().userLocationIcon));
			getMap().animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(position, 13.0F));
		} else {
			userMarker.setPosition(position);
		}
	}

	/**
	 * Makes every bus marker visible, then shows only the stations within 670 metres of
	 * lastLocation, using distanceTo, which measures in metres. With no location yet, every
	 * station is hidden. One Location object is reused for all the distance checks.
	 */
	void showNearbyStations() {
		for (BusMarker busMarker : busMarkers.values()) {
			busMarker.marker.setVisible(true);
		}
		for (BusMarker busMarker : unrgBusMarkers.values()) {
			busMarker.marker.setVisible(true);
		}
		Location stationLocation = new Location("station");
		for (StationMarker stationMarker : stationMarkers.values()) {
			stationLocation.setLongitude(stationMarker.marker.getPosition().longitude);
			stationLocation.setLatitude(stationMarker.marker.getPosition().latitude);
			if (lastLocation != null && stationLocation.distanceTo(lastLocation) <= 670.0F) {
				stationMarker.marker.setVisible(true);
			} else {
				stationMarker.marker.setVisible(false);
			}
		}
	}

	/**
	 * Precondition: onAttach(Activity) has set phoneActivity or tabletActivity. On phones the decision
	 * rests on the static MainActivity.currentScreen.
	 */
	boolean isStationScreenShown() {
		// The seven phone screens listed here are exactly those of isBusScreenShown and
		// isStationListShown combined. On tablets either panel counts. So in both cases this
		// method returns true exactly when one of those two methods does.
		boolean result = false;
		if (phoneActivity != null) {
			if (MainActivity.currentScreen == R.id.founded_station_view || 
					MainActivity.currentScreen == R.id.bus_station_view || 
					MainActivity.currentScreen == R.id.route_station_view || 
					MainActivity.currentScreen == R.id.route_bus_view || 
					MainActivity.currentScreen == R.id.home_station_view || 
					MainActivity.currentScreen == R.id.favorite_station_view || 
					MainActivity.currentScreen == R.id.bus_search_view) {
				result = true;
			}
		} else {
			if (tabletActivity.hasBusPanel() || tabletActivity.hasStationPanel()) {
				result = true;
			}
		}
		return result;
	}

	boolean isBusScreenShown()
	{
		if (phoneActivity != null) {
			return (MainActivity.currentScreen == R.id.bus_station_view || 
					MainActivity.currentScreen == R.id.route_bus_view ||
					MainActivity.currentScreen == R.id.bus_search_view);
		} else {
			// On tablets the station panel counts as the bus screen. isStationListShown, in turn,
			// checks the bus panel.
			return tabletActivity.hasStationPanel();
		}
	}

	boolean isStationListShown() {
		if (phoneActivity != null) {
			return (MainActivity.currentScreen == R.id.founded_station_view || 
					MainActivity.currentScreen == R.id.route_station_view ||
					MainActivity.currentScreen == R.id.home_station_view ||
					MainActivity.currentScreen == R.id.favorite_station_view);
		} else {
			return tabletActivity.hasBusPanel();
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// super.onAttach has already stored the activity, so getActivity() is the same object as
		// activity here. Any host that is not a MainActivity is cast to MainActivityTablets.
		if ((getActivity()) instanceof MainActivity) {
			phoneActivity = (MainActivity) activity;
		} else {
			tabletActivity = (MainActivityTablets) activity;
		}
		// Each observer registered here is unregistered in onDetach(). Changes to descendant URIs also
		// notify.
		getActivity().getContentResolver().registerContentObserver(
				StationsContract.STATIONS_URI, true, stationsObserver);
		getActivity().getContentResolver().registerContentObserver(BusesContract.BUSES_URI,
				true, busesObserver);
		getActivity().getContentResolver().registerContentObserver(
				UnrgBusesContract.UNRG_BUSES_URI,
				true, unrgBusesObserver);
		getActivity().getContentResolver().registerContentObserver(
				RouteStationsContract.ROUTE_STATIONS_URI,
				true, routeStopsObserver);
		getActivity().getContentResolver().registerContentObserver(
				StationBusInfoContract.STATION_BUS_INFO_URI,
				true, stationBusInfoObserver);
	}

	@Override
	public void onLoadFinished(final android.support.v4.content.Loader loader, final Object data) {
		Cursor cursor = (Cursor) data;
		// Deliveries are dropped when getActivity() is null or the cursor is missing or closed.
		if (getActivity() == null || cursor == null || cursor.isClosed()) {
			return;
		}
		switch (loader.getId()) {
		// Registered buses: stale markers are removed, then the code decides whether to fetch
		// unregistered buses, then markers are added or moved.
		case 2: {
			List<Bus> busTimings = CursorMapper.parseBusesWithStations(cursor);

			if (busTimings != null) {

				// STEP 1: Remove the buses which are no longer in the list
				if (busMarkerIds.size() > 0) {
					try {
						// An exception is printed and then ends the whole removal loop. Any stale
						// markers left over stay on the map until a later delivery.
						for (int removeId : BusMarkers.findMissingBusIds(busTimings, busMarkerIds)) {
							String removeMarkerId = busMarkerIds.get(removeId);
							if (!TextUtils.isEmpty(removeMarkerId)) {
								BusMarker removeMarker = busMarkers.get(removeMarkerId);
								if (removeMarker != null) {
									removeMarker.marker.remove();
									// Both maps are updated together so that they stay paired.
									busMarkerIds.remove(removeId);
									busMarkers.remove(removeMarkerId);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// STEP 2: Check whether a scheduled route has no registered bus
				BusMarkers busStorage = BusMarkers.getInstance();
				// Counts bus deliveries. When a scheduled route is missing, unregistered buses are
				// requested only once the count reaches 10, and then it is reset to 1. For
				// example, a count of 9 becomes 10 on this delivery, so a missing route triggers
				// the request and the count restarts at 1. Nine more deliveries are then needed
				// before the next request.
				busStorage.busLoadCount ++;
				// Keyed by route. When several buses share a route the later one replaces the
				// earlier, which is harmless because only presence is checked.
				final SparseArray<Bus> busesByRoute = new SparseArray<Bus>();
				for(Bus bus : busTimings) {
					busesByRoute.append(bus.getRoute(), bus);
				}
				boolean getUnrgTimings = false;
				boolean allScheduledRoutesPresent = true;
				// Scans the five schedule groups in order. The first active window whose route has
				// no bus ends the whole scan.
				scheduleScan :
				for(int i = 1; i <= 5; i ++) {
					List<TimeWindow> windows = null;
					switch(i) {
						case 1 : 
							windows = busStorage.scheduleGroup1;
							break;
						case 2 : 
							windows = busStorage.scheduleGroup2;
							break;
						case 3 : 
							windows = busStorage.scheduleGroup3;
							break;
						case 4 : 
							windows = busStorage.scheduleGroup4;
							break;
						case 5 : 
							windows = busStorage.scheduleGroup5;
							break;
						default : windows = new ArrayList<TimeWindow>();
					}
					for (TimeWindow window : windows) {
						boolean inInterval = false;
						// A window with a missing start or end counts as active at any time.
						if (window.start != null && window.end != null) {
							Time time = new Time();
							time.setToNow();
							// Compares the current hour and minute with the window, inclusive of
							// the start and exclusive of the end. For a window from 06:30 to
							// 09:15, the first clause matches 07:00, the second matches 06:45, the
							// third matches 09:10, and 09:15 matches none.
							if ((time.hour > window.start.hour && time.hour < window.end.hour)
							|| (time.hour == window.start.hour && time.minute >= window.start.minute && (time.hour < window.end.hour || time.minute < window.end.minute))
							|| (time.hour == window.end.hour && time.minute < window.end.minute && (time.hour > window.start.hour || time.minute >= window.start.minute)))
							{
								inInterval = true;
							}
						} else {
							inInterval = true;
						}
						if(inInterval) {
							// The window id is matched against the route of a registered bus.
							if (busesByRoute.get(window.id) == null)  {
									allScheduledRoutesPresent = false;
									if(busStorage.busLoadCount == 0) {
										getUnrgTimings = true;
										break  scheduleScan;
									} else if(busStorage.busLoadCount >= 10) {
										getUnrgTimings = true;
										busStorage.busLoadCount  = 1;
										break  scheduleScan;
									} else if(busStorage.busLoadCount < 10) {
										break scheduleScan;
									}
							}
						}		
					}
				}
				// There are three outcomes: request unregistered buses, remove every unregistered
				// marker when every active route has a bus, or leave the unregistered markers as
				// they are.
				if(getUnrgTimings) {
					SyncCalls.getInstance().requestUnregisteredBuses();
				} else if (allScheduledRoutesPresent) {
					for(BusMarker removeMark : unrgBusMarkers.values()) {
						removeMark.marker.remove();
					}
					unrgBusMarkerIds.clear();
					unrgBusMarkers.clear();
				}
				// STEP 3: Display the bus icons
				for (Bus bus : busTimings) {
					LatLng position = new LatLng(bus.getLat(), bus.getLng());
					final String markerId = busMarkerIds.get(bus.getId());
					if (TextUtils.isEmpty(markerId)) {
						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.position(position);
						// The icon depends on line color, direction, in-station flag and status,
						// so the icon of an existing marker is replaced on each delivery as well.
						markerOptions.icon(BusMarkers.getInstance().getBusIcon(bus.getLineColor(), bus.getDirection(), bus.getInStation(), bus.getBusStatus()));
						final com.google.android.gms.maps.model.Marker marker = getMap().addMarker(markerOptions);
						busMarkerIds.append(bus.getId(), marker.getId());
						BusMarker busMarker = new BusMarker(bus, marker);
						busMarkers.put(marker.getId(), busMarker);
					} else {
						final BusMarker busMarker = busMarkers.get(markerId);
						if (busMarker != null) {
							// Read before the marker is moved and re-iconed so that an open info
							// window is shown again for the refreshed bus.
							boolean reShow = busMarker.marker.isInfoWindowShown();
							busMarker.marker.setPosition(position);
							busMarker.marker.setIcon(BusMarkers.getInstance().getBusIcon(bus.getLineColor(), bus.getDirection(), bus.getInStation(), bus.getBusStatus()));
							// Replacing the bus keeps lookups through busMarkers in line with the
							// latest data.
							busMarker.bus = bus;
							if (reShow) {
								busMarker.marker.showInfoWindow();
							}
						}
					}
				}
				// Swaps the selected bus for the instance with the same id from this delivery. If
				// no such instance is found, the old one is kept and shown again.
				if (isBusScreenShown() && selectedBus != null)
				{
					for(Bus newBusTiming : busTimings) {
						if(newBusTiming.getId() == selectedBus.getId()) {
							selectedBus = newBusTiming;
							break;
						}
					}
					if(selectedBus != null) {
						dataListener.showStations(selectedBus.getNextStations());
						highlightBus(selectedBus);
					}
				}
			}

			// Posted after every bus-loader delivery, also when parsing returned null, in place of
			// a run still pending. The next run comes 4000 ms later.
			handler.removeCallbacks(refreshTask);
			handler.postDelayed(refreshTask, 4000L);
			
			break;
		}
		// Route stations apply only on the phone route-map screen, where loading is also cleared,
		// or on a tablet with pendingBusLoad set. Every other case returns at once.
		case 3: {
			if (phoneActivity != null) {
				if (MainActivity.currentScreen == R.id.map_route_view) {
					dataListener.setLoading(false);
				} else {
					return;
				}
			} else if (tabletActivity != null && !tabletActivity.pendingBusLoad) {
				return;
			}
			selectedRoute = CursorMapper.parseRoute(cursor);
			if (selectedRoute != null && selectedRoute.getStations() != null) {
				// The route id is what highlightRoute compares with each bus's line number.
				highlightRoute(selectedRoute.getStations(),
						selectedRoute.getId());
			}
			break;
		}
		// Unregistered buses. A null parse removes all of their markers, and otherwise the same
		// remove-then-update steps as for registered buses run, without the schedule check.
		case 5:
			{
				List<Bus> busTimings = CursorMapper.parseUnregisteredBuses(cursor);
				if (busTimings != null) {

					// STEP 1: Remove the buses which are no longer in the list
					try {
						// Unlike the registered case, this removal runs even when no unregistered
						// markers exist yet.
						for (int removeId : 
								BusMarkers.findMissingBusIds(busTimings, unrgBusMarkerIds)) {
							String removeMarkerId = unrgBusMarkerIds.get(removeId);
							if (!TextUtils.isEmpty(removeMarkerId)) {
								BusMarker removeMarker = unrgBusMarkers.get(removeMarkerId);
								if (removeMarker != null) {
									removeMarker.marker.remove();
									unrgBusMarkerIds.remove(removeId);
									unrgBusMarkers.remove(removeMarkerId);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					for (final BusMarker busMarker : unrgBusMarkers
							.values()) {
						busMarker.marker.remove();
					}
					unrgBusMarkerIds.clear();
					unrgBusMarkers.clear();
				}
				// STEP 2: Display the bus icons
				if (busTimings != null) {
					for (Bus bus : busTimings) {
						LatLng position = new LatLng(bus.getLat(), bus.getLng());
						final String markerId = unrgBusMarkerIds.get(bus.getId());

						if (TextUtils.isEmpty(markerId)) {
							final com.google.android.gms.maps.model.Marker marker = getMap()
									.addMarker((new MarkerOptions().position(position))
											.icon(BusMarkers.getInstance()
													.getBusIcon(bus.getLineColor(), bus.getDirection(), 1, 1)));
							unrgBusMarkerIds.append(bus.getId(), marker.getId());
							BusMarker busMarker = new BusMarker(bus, marker);
							unrgBusMarkers.put(marker.getId(), busMarker);
						} else {
							final BusMarker busMarker = unrgBusMarkers.get(markerId);
							if (busMarker != null) {
								boolean reShow = busMarker.marker.isInfoWindowShown();
								busMarker.marker.setPosition(position);
								busMarker.marker.setIcon(BusMarkers.getInstance().getBusIcon(
										bus.getLineColor(), bus.getDirection(), 1, 1));
								busMarker.bus = bus;

								if (reShow) {
									busMarker.marker.showInfoWindow();
								}
							}
						}
					}
				}
			}
			break;
		// Stations. An empty cursor or a failed parse requests the stations from the server and
		// adds no markers.
		case 1: {
			if (cursor.getCount() == 0) {
				SyncCalls.getInstance().requestStations();
				break;
			}
			List<Station> stations = null;
			// Markers are built only when none exist yet or no station screen is shown. Otherwise
			// the delivery is ignored, which stops showNearbyStations from overriding a
			// selection's highlighting.
			if (stationMarkers.keySet().isEmpty() || stationMarkerIds.size() == 0 || !isStationScreenShown()) {
				stations = CursorMapper.parseStations(cursor);
				if (stations != null) {
					for (Station station : stations) {
						LatLng position = new LatLng(station.getLat(), station.getLng());
						final String markerId = stationMarkerIds.get(station.getId());

						// Stations that already have a marker are skipped. New markers start
						// hidden, and showNearbyStations decides which to show.
						if (markerId == null || markerId.equalsIgnoreCase("")) {
							final com.google.android.gms.maps.model.Marker marker = getMap()
									.addMarker(new MarkerOptions().position(position).visible(false));

							marker.setIcon(BusMarkers.getInstance().stationIcon);
							marker.setTitle(station.getName());
							stationMarkerIds.append(station.getId(), marker.getId());
							StationMarker stationMarker = new StationMarker(station, marker);
							stationMarkers.put(marker.getId(), stationMarker);
						}
					}
					showNearbyStations();
				} else
				{
					SyncCalls.getInstance().requestStations();

				}
			}
			break;
		}
		// Station bus info. On phones loading is cleared before the screen check, so the spinner
		// stops even when the data is ignored.
		case 4: {
			if (phoneActivity != null) {
				dataListener.setLoading(false);
			}
			// The data applies only while the phone shows a station list or the tablet has its bus
			// panel.
			if ((phoneActivity != null && !isStationListShown()) || (tabletActivity != null && !tabletActivity.hasBusPanel())) {
				break;
			}
			updateBusMarkers(CursorMapper.parseBusList(cursor));
			// Phones re-poll the selected bus and tablets the selected station, each 4000 ms
			// later, in place of a run still pending.
			if (phoneActivity != null) {
				handler.removeCallbacks(selectedBusTask);
				handler.postDelayed(selectedBusTask, 4000);
			} else if (tabletActivity != null) {
				handler.removeCallbacks(selectedStationTask);
				handler.postDelayed(selectedStationTask, 4000);
			}
			break;
		}
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The listeners are attached before any loader runs, so the first markers already use
		// them.
		getMap().setInfoWindowAdapter(infoWindowAdapter);
		getMap().setOnInfoWindowClickListener(infoWindowClickListener);
		getMap().setOnCameraChangeListener(cameraChangeListener);
		getMap().setOnMarkerClickListener(markerClickListener);
		// Only the stations loader is started here. Bus data is requested from SyncCalls instead.
		startLoader(1);
		SyncCalls.getInstance().requestBuses();

		// Below Jelly Bean the map's surface views get a transparent background.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setSurfaceViewsTransparent((ViewGroup) view);
		}
	}
	/**
	 * Centers the camera on the station and opens its info window. Unlike selectStation, it
	 * changes no marker visibility and requests nothing. A station with no marker id is ignored.
	 */
	public void focusStation(Station selectedStation) {
		String stationMarkerId = stationMarkerIds.get(selectedStation.getId());
		if (stationMarkerId != null) {
			StationMarker selectedStationMarker = stationMarkers
					.get(stationMarkerId);
			getMap().animateCamera(
					com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
							selectedStationMarker.marker.getPosition(),
							MAP_CAMERA_ZOOM_BUSINFO));
			selectedStationMarker.marker.showInfoWindow();
		}
	}

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		android.support.v4.content.Loader<Cursor> loader = null;
		switch (id) {
		case 1: {
			loader = new android.support.v4.content.CursorLoader(CityPulseApplication.getAppContext(), 
					StationsContract.STATIONS_URI, StationProjection.projection,
					null, null, "stations._id ASC");
			break;
		}
		case 2: {
			loader = new android.support.v4.content.CursorLoader(CityPulseApplication.getAppContext(), 
					BusesContract.getWithStationsUri(),
					BusProjection.busDetailProjection, null, null,
					"buses.last_update DESC");
			break;
		}
		case 3: {
			loader = new android.support.v4.content.CursorLoader(CityPulseApplication.getAppContext(), 
					RouteStationsContract.getWithStationsUri(),
					RouteProjection.routeStationProjection,
					null, null, "route_stations._id ASC");
			break;
		}
		case 4: {
			loader = new android.support.v4.content.CursorLoader(CityPulseApplication.getAppContext(), 
					StationBusInfoContract.getWithBusesUri(),
					StationBusProjection.projection, null, null,
					"station_bus_info.time_left ASC");
			break;
		}
		case 5: {
			loader = new android.support.v4.content.CursorLoader(CityPulseApplication.getAppContext(), 
					UnrgBusesContract.getWithStationsUri(),
					UnregisteredBusProjection.detailProjection, null, null,
					"buses_unrg.last_update DESC, next_stations_u.st_index ASC");
			break;
		}
		}
		return loader;
	}

	@Override
	public void onLoaderReset(final android.support.v4.content.Loader loader) {
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		if (phoneActivity != null) {
			// Phones take the listener from getParentFragment(), while tablets use the activity itself.
			dataListener = (MapDataListener) getParentFragment();
		} else if (tabletActivity != null) {
			dataListener = tabletActivity;
		}

		infoWindowView = LayoutInflater.from(getActivity()).inflate(
				R.layout.info_window_bus, null);

		locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(5000);
		
		// The helper needs locationUpdateListener, which is initialized with the fragment's fields
		// before this runs.
		locationHelper = new LocationTracker(locationUpdateListener);
		locationRequest.setFastestInterval(1000);
		
		locationClient = new com.google.android.gms.location.LocationClient(getActivity(),
				locationHelper, locationHelper);
	}

	/**
	 * Centers on the station, leaves only its marker visible and opens its info window. When
	 * online it sets loading and requests the station's bus info. On phones that loading is
	 * cleared when loader 4 delivers. When offline it only shows a toast.
	 */
	public void selectStation(Station selectedStation) {
		String stationMarkerId = stationMarkerIds.get(selectedStation.getId());
		if (stationMarkerId != null) {
			StationMarker selectedStationMarker = stationMarkers.get(stationMarkerId);
			getMap().animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(selectedStationMarker.marker.getPosition(), MAP_CAMERA_ZOOM_BUSINFO));
			highlightStation(selectedStationMarker.station);
			selectedStationMarker.marker.showInfoWindow();
			if(NetworkUtils.isNetworkConnected()) {
				dataListener.setLoading(true);
				SyncCalls.getInstance().requestStationWithBusInfo(selectedStationMarker.station.getId());
			} else {
				Toast.makeText(CityPulseApplication.getAppContext(), R.string.URLConnectionFinishedAlertMessage, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Connects on each resume, and onPause disconnects again, so location updates run only
		// while the fragment is resumed.
		locationClient.connect();
	}

	@Override
	public void onPause() {
		// Updates are removed only while the client is connected, because removeLocationUpdates
		// requires a connected client.
		if (locationClient != null && locationClient.isConnected()) {
			locationClient.removeLocationUpdates(locationHelper);
			locationClient.disconnect();
		}
		super.onPause();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}

	@Override
	public void onDetach() 
	{
		super.onDetach();
		// No refresh outlives the fragment.
		handler.removeCallbacksAndMessages(null);
		// Unregisters every observer that onAttach registered.
		if (getActivity() != null)
		{
			getActivity().getContentResolver().unregisterContentObserver(stationsObserver);
			getActivity().getContentResolver().unregisterContentObserver(busesObserver);
			getActivity().getContentResolver().unregisterContentObserver(unrgBusesObserver);
			getActivity().getContentResolver().unregisterContentObserver(routeStopsObserver);
			getActivity().getContentResolver().unregisterContentObserver(stationBusInfoObserver);
		}
	}
	/**
	 * Requests stations when no station markers exist yet. A shown station list re-requests the
	 * selected station's bus info. A bus screen redraws the stored selected bus without a network
	 * call. Otherwise a pending route is requested again by id.
	 */
	public void reloadData()
	{
		if(stationMarkers.keySet().isEmpty() || stationMarkerIds.size() == 0) {
			SyncCalls.getInstance().requestStations();
		}
		// The station the request uses comes from whichever activity field onAttach set.
		if (isStationScreenShown()) {
			Station station = null;
			if (phoneActivity != null) {
				station = phoneActivity.selectedStation;
			} else if (tabletActivity != null) {
				station = tabletActivity.selectedStation;
			}
			if (isStationListShown()) {
				if (station != null) {
					SyncCalls.getInstance().requestStationWithBusInfo(station.getId());
				}
			} else {
				if(selectedBus != null) {
					dataListener.showStations(selectedBus.getNextStations());
					highlightBus(selectedBus);
				}
			}

		} else {
			boolean pendingLoad = false;
			if (phoneActivity != null) {
				pendingLoad = MainActivity.currentScreen == R.id.map_route_view;
			} else {
				pendingLoad = tabletActivity.pendingBusLoad;
			}
			if (pendingLoad && selectedRoute != null) {
				SyncCalls.getInstance().requestRoute(selectedRoute.getId());
			}
		}
	}
	/**
	 * Resets marker visibility around the user. Only phones also empty the listener's station and
	 * bus lists.
	 */
	public void resetBusLists() {
		showNearbyStations();
		if (phoneActivity != null) {
			dataListener.showStations(new ArrayList<Station>());
			dataListener.showBuses(new ArrayList<Bus>());
		}
	}

	/**
	 * Zooms to 15 on the last location once the user marker exists. It then shows all registered
	 * bus markers and all station markers, while unregistered bus markers keep their current
	 * visibility.
	 */
	public void showAllMarkers() {
		if (getMap() != null) {
			if (userMarker != null && lastLocation != null) {
				getMap().animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
						new LatLng(lastLocation.getLatitude(), lastLocation
								.getLongitude()), 15.0F));
			}
		}
		for (BusMarker busMarker : busMarkers
				.values()) {
			busMarker.marker.setVisible(true);
		}
		for (String key : stationMarkers.keySet()) {
			stationMarkers.get(key).marker.setVisible(true);
		}
	}
}
