package ro.galnevo.citypulse.torshavn.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Ad;
import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.AdProjection;
import ro.galnevo.citypulse.torshavn.provider.AdsContract;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;
import ro.galnevo.citypulse.torshavn.provider.StationBusInfoContract;
import ro.galnevo.citypulse.torshavn.provider.StationBusProjection;
import ro.galnevo.citypulse.torshavn.provider.StationProjection;
import ro.galnevo.citypulse.torshavn.provider.StationsContract;
import ro.galnevo.citypulse.torshavn.sync.SyncCalls;
import ro.galnevo.citypulse.torshavn.ui.adapter.BusInfoAdapter;
import ro.galnevo.citypulse.torshavn.ui.adapter.NextStationAdapter;
import ro.galnevo.citypulse.torshavn.ui.adapter.StationListAdapter;

/**
 * Implements the functionalities of the fragment (screen) where station search
 * is done. It contains a map and lists of stations and buses. Displays
 * advertisements rotating every 5 seconds.
 */
public final class HomeFragment extends Fragment implements
		LoaderManager.LoaderCallbacks, MapDataListener {
	/**
	 * Created when the view is set up and null before that, hence the null checks wherever it is
	 * used.
	 */
	public StationMapFragment			mapFragment;

	/** The query which is searched for in the stations database for matching. */
	private String						query;
	/** Keeps the lists of matching stations. */
	StationListAdapter					adapter;
	private BusInfoAdapter				busInfoAdapter;
	/**
	 * Handles the advertisements
	 */
	private Timer						timer;
	private NextStationAdapter			busStationAdapter;
	/** Observes changes in the ads database. */
	private HomeContentObserver			contentObserver			= new HomeContentObserver(
																		this,
																		new Handler());
	/** The list of ads to rotate. */
	List<Ad>							ads						= new ArrayList<Ad>();
	/** The current displayed ad. */
	Ad									currentAd;
	/** Displays the current ad. */
	NetworkImageView					adImage;
	/**
	 * Slide in and slide out animations of the lists and the progress layout.
	 */
	Animation							slideIn, slideOut;
	/**
	 * Class used for handling input method details, mainly for hiding the
	 * virtual keyboard.
	 */
	InputMethodManager					inputMethodManager;
	/** The list of matching stations displayed. */
	ListView							stationList;
	/** List of station buses. */
	private ListView					busInfoList;
	private RelativeLayout				progressLayout;
	private ListView					busStationList;
	/** Layout parameters wrapping the content of the bus list. */
	private RelativeLayout.LayoutParams	wrapParams;
	/**
	 * Fixed height layout parameters of the bus list, used when it holds more
	 * than 3 buses.
	 */
	private RelativeLayout.LayoutParams	busInfoParams;
	/** A position in the list of rotating ads. */
	int									adIndex					= 0;
	private AdapterView.OnItemClickListener	itemClickListener	= new HomeStationClickListener(
																		this);
	private View.OnClickListener		adClickListener			= new AdClickListener(
																		this);

	/**
	 * Starts the loader with the given id.
	 * 
	 * @param id
	 *            the ID of the loader to start.
	 */
	void loadCursor(int id) {
		// The id selects the query built in onCreateLoader: 1 matches stations by name, 2 loads bus info, 3
		// loads ads.
		this.getLoaderManager().restartLoader(id, null, this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container,
				false);

		return rootView;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// notifyForDescendants is true, so changes under any ADS_URI child also trigger a reload;
		// onDetach unregisters the observer.
		this.getActivity().getContentResolver().registerContentObserver(
				AdsContract.ADS_URI, true, this.contentObserver);
	}

	@Override
	public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		// Cursors that arrive when getActivity() is null or are already closed are ignored.
		if (this.getActivity() != null && cursor != null
				&& !cursor.isClosed()) {
			switch (loader.getId()) {
			case 1:
				List<Station> stations = CursorMapper
						.getInstance().parseStations(cursor);
				// Stations are cleared before the null check, so a failed parse empties the list;
				// the ad case keeps its old ads instead.
				this.adapter.clear();
				if (stations != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						this.adapter.addAll(stations);
					} else {
						for (Station station : stations) {
							this.adapter.add(station);
						}
					}
				}
				this.adapter.notifyDataSetChanged();
				break;
			case 2:
				List<Bus> busList = CursorMapper
						.getInstance().parseBusList(cursor);
				this.busInfoAdapter.clear();
				if (busList != null) {
					// More than 3 buses get the fixed list_info_bus_height; 3 or fewer, or a null
					// list, wrap content.
					if (busList.size() > 3) {
						this.busInfoList.setLayoutParams(busInfoParams);
					} else {
						this.busInfoList.setLayoutParams(wrapParams);
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						this.busInfoAdapter.addAll(busList);
					} else {
						for (Bus bus : busList) {

							this.busInfoAdapter.add(bus);
						}
					}
				} else {
					this.busInfoList.setLayoutParams(wrapParams);
				}
				this.busInfoAdapter.notifyDataSetChanged();
				break;
			case 3:
				List<Ad> fetchedAds = CursorMapper
						.getInstance().parseAds(cursor);
				// ads is refilled in place, not reassigned, because AdRotationTask reads this same
				// list.
				if (fetchedAds != null) {
					this.ads.clear();
					this.ads.addAll(fetchedAds);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.inputMethodManager = (InputMethodManager) this.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		GoogleMapOptions mapOptions = new GoogleMapOptions();
		mapOptions.zOrderOnTop(true);
		this.mapFragment = new StationMapFragment();
		android.support.v4.app.FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.map_fragment,
				this.mapFragment);
		transaction.commit();
		this.busStationList = (ListView) view
				.findViewById(R.id.list_bus_stations);
		// Initializes an adapter to deal with the list's data.
		this.busStationAdapter = new NextStationAdapter(this.getActivity(),
				new ArrayList<Station>());
		this.busStationList.setAdapter(this.busStationAdapter);
		this.stationList = (ListView) view
				.findViewById(R.id.list_stations);
		// Initializes an adapter to deal with the list's data.
		this.adapter = new StationListAdapter(this.getActivity(),
				new ArrayList<Station>());
		this.stationList.setAdapter(this.adapter);
		this.stationList.setOnItemClickListener(this.itemClickListener);

		this.busInfoList = (ListView) view
				.findViewById(R.id.list_bus_info);
		// Initializes an adapter to deal with the list's data.
		this.busInfoAdapter = new BusInfoAdapter(this.getActivity(),
				new ArrayList<Bus>());
		this.busInfoList.setAdapter(this.busInfoAdapter);

		this.progressLayout = (RelativeLayout) view
				.findViewById(R.id.progress_rel);
		this.adImage = (NetworkImageView) view
				.findViewById(R.id.ad_view);
		this.adImage.setOnClickListener(this.adClickListener);

		this.slideIn = AnimationUtils.loadAnimation(this.getActivity(),
				R.anim.station_list_translate_in);
		this.slideOut = AnimationUtils.loadAnimation(this.getActivity(),
				R.anim.station_list_translate_out);

		// Requests an update in advertisements from the server.
		SyncCalls.getInstance().requestAds();
	}

	/**
	 * Called when the map needs filtering (when the user changes the search
	 * query).
	 * 
	 * @param query
	 *            the typed query by the user.
	 */
	public final void setQuery(String query) {
		// A blank or whitespace-only query clears the results without querying and keeps the
		// previous query value.
		if (query != null && query.trim().length() > 0) {
			this.query = query;
			// Fetch data
			this.loadCursor(1);
		} else {
			// Reset data
			this.adapter.clear();
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void showStations(List<Station> result) {
		// Read before clearing, so the slide-in plays only when the list was empty and a refresh
		// of a shown list does not animate again.
		boolean emptyList = this.busStationAdapter.isEmpty();
		this.busStationAdapter.clear();
		// result must not be null; an empty result slides the list out.
		if (result.isEmpty()) {
			this.busStationAdapter.notifyDataSetChanged();
			this.busStationList.startAnimation(this.slideOut);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.busStationAdapter.addAll(result);
			} else {
				for (Station station : result) {
					this.busStationAdapter.add(station);
				}
			}
			this.busStationAdapter.notifyDataSetChanged();
			if (emptyList) {
				busStationList.startAnimation(this.slideIn);
			}
		}
	}

	@Override
	public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		android.support.v4.content.CursorLoader loader = null;
		switch (id) {
		case 1:
			// A null query becomes empty, giving the pattern %%, which matches every name.
			if (this.query == null) {
				this.query = "";
			}
			// The trimmed text is a bound argument wrapped in %, e.g. " abc " becomes %abc% and
			// matches any name containing abc.
			String[] queryParams = { "%" + this.query.trim() + "%" };
			Context context = CityPulseApplication.getAppContext();
			String[] projection = StationProjection.projection;
			String selection = "stations.name LIKE ? ";
			String[] selectionArgs = queryParams;
			String sortOrder = "stations._id ASC";
			loader = new android.support.v4.content.CursorLoader(context,
					StationsContract.STATIONS_URI, projection, selection,
					selectionArgs, sortOrder);
			break;
		case 2:
			context = CityPulseApplication.getAppContext();
			projection = StationBusProjection.projection;
			selection = null;
			selectionArgs = null;
			// Bus info is ordered by time_left, smallest first.
			sortOrder = "station_bus_info.time_left ASC";
			loader = new android.support.v4.content.CursorLoader(context,
					StationBusInfoContract.getWithBusesUri(), projection,
					selection, selectionArgs, sortOrder);
			break;
		case 3:
			context = CityPulseApplication.getAppContext();
			projection = AdProjection.projection;
			selection = null;
			selectionArgs = null;
			sortOrder = "ads._id ASC";
			loader = new android.support.v4.content.CursorLoader(context,
					AdsContract.ADS_URI, projection, selection, selectionArgs,
					sortOrder);
			break;
		default:
			break;
		}
		return loader;

	}

	@Override
	public final void onLoaderReset(android.support.v4.content.Loader loader) {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both params must exist before busInfoList is resized by the loader callback, showBuses
		// or clearLists.
		this.wrapParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.busInfoParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				CityPulseApplication
						.getAppContext().getResources()
						.getDimensionPixelSize(R.dimen.list_info_bus_height));
	}

	@Override
	public final void showBuses(List<Bus> result) {
		boolean emptyBusList = this.busInfoAdapter.isEmpty();
		this.busInfoAdapter.clear();
		// result must not be null; more than 3 buses switches the list to the fixed height.
		if (result.size() > 3) {
			this.busInfoList.setLayoutParams(busInfoParams);
		} else {
			this.busInfoList.setLayoutParams(wrapParams);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.busInfoAdapter.addAll(result);
		} else {
			for (Bus bus : result) {
				this.busInfoAdapter.add(bus);
			}
		}
		this.busInfoAdapter.notifyDataSetChanged();
		// The slide-in plays only when the list was empty before this call.
		if (emptyBusList) {
			this.busInfoList.startAnimation(this.slideIn);
		}
	}

	@Override
	public final void setLoading(boolean loading) {
		// Hiding a layout that is already invisible is skipped, so the slide-out does not play
		// again.
		if (progressLayout.getVisibility() == View.INVISIBLE && !loading) {
			return;
		}
		if (loading) {
			progressLayout.setVisibility(View.VISIBLE);
			progressLayout.startAnimation(slideIn);
		} else {
			progressLayout.startAnimation(slideOut);
			progressLayout.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public final void onResume() {
		super.onResume();
		// A cancelled Timer cannot take new tasks, so any old one is cancelled and a fresh one is
		// always made; this also stops two rotations running at once.
		if (timer != null) {
			timer.cancel();
			timer = new Timer();
		} else {
			timer = new Timer();
		}
		// The first rotation comes after 5 s and then every 5 s at a fixed rate, on the timer's
		// own thread.
		timer.scheduleAtFixedRate(new AdRotationTask(this), 5000, 5000);

	}

	@Override
	public final void onPause() {
		// Stops the rotation; onResume starts a new timer the next time it runs.
		if (timer != null) {
			timer.cancel();
		}
		super.onPause();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		if (this.getActivity() != null) {
			this.getActivity().getContentResolver().unregisterContentObserver(
					this.contentObserver);
		}
	}

	/**
	 * Hides the progress layout and resets the map; the lists are left as they are.
	 */
	public final void resetView() {
		this.setLoading(false);
		if (this.mapFragment != null) {
			this.mapFragment.resetBusLists();
		}
	}

	/**
	 * Unlike resetView, this clears the map content and empties all three lists.
	 */
	public final void resetAll() {
		if (this.mapFragment != null) {
			this.mapFragment.showAllMarkers();
		}
		this.clearLists();
	}

	public final void clearLists() {
		// Restores the wrap height so an emptied bus list does not keep the fixed height.
		this.busInfoList.setLayoutParams(wrapParams);
		this.busInfoAdapter.clear();
		this.busInfoAdapter.notifyDataSetChanged();
		this.adapter.clear();
		this.adapter.notifyDataSetChanged();
		this.busStationAdapter.clear();
		this.busStationAdapter.notifyDataSetChanged();
	}
}
