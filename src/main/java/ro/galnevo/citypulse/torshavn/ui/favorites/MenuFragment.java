/*
 * Builds the tablet's left menu, sizes its panels from the shorter screen side, and wires a search
 * box and the station, route and favorites lists to helper listeners. The listeners restart
 * loaders through startLoader, and onLoadFinished sends each cursor to the adapter that matches
 * the loader id. SearchTextWatcher stores the typed text in searchQuery before restarting loader
 * 1, which reads it to build its LIKE filter. The helpers reach into the package-visible fields
 * directly, so onCreateView must have run before any of them fires.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.MainActivityTablets;
import ro.galnevo.citypulse.torshavn.model.xml.Route;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;
import ro.galnevo.citypulse.torshavn.provider.RouteProjection;
import ro.galnevo.citypulse.torshavn.provider.RoutesContract;
import ro.galnevo.citypulse.torshavn.provider.StationProjection;
import ro.galnevo.citypulse.torshavn.provider.StationsContract;
import ro.galnevo.citypulse.torshavn.ui.adapter.FavoriteAdapter;
import ro.galnevo.citypulse.torshavn.ui.adapter.RouteAdapter;
import ro.galnevo.citypulse.torshavn.ui.adapter.StationListAdapter;
import ro.galnevo.citypulse.torshavn.ui.adapter.custom.SwipeListView;
import ro.galnevo.citypulse.torshavn.ui.adapter.custom.SwipeListener;

/**
 * Left menu with station search, routes and favorites lists, toggled by three buttons. Each list
 * is filled through onCreateLoader with loader ids 1, 2 and 3.
 */
public final class MenuFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    public View rootView;
    /**
     * Raw text from the search box, set by SearchTextWatcher; it is trimmed and wrapped in % only
     * when loader 1 is created.
     */
    String searchQuery;
    /**
     * Set in onCreateView; the listeners use it to reach the map, the header and the panels.
     */
    MainActivityTablets mainActivity;
    StationListAdapter stationAdapter;
    EditText searchEdit;
    private ListView stationList;
    public ListView routeList;
    private RouteAdapter routeAdapter;
    FavoriteAdapter favoritesAdapter;
    SwipeListView favoritesList;
    LinearLayout stationLayout;
    /**
     * The listener helpers are built when the fields are initialized and hold this fragment. They
     * read its views, so they only work after onCreateView has assigned those views.
     */
    private AdapterView.OnItemClickListener stationClickListener = new StationClickListener(this);
    private TextWatcher searchWatcher = new SearchTextWatcher(this);
    private AdapterView.OnItemClickListener routeClickListener = new RouteClickListener(this);
    private SwipeListener favoritesSwipeListener = new StationListListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(ro.galnevo.citypulse.torshavn.R.layout.menu_layout, container, false);

        // getActivity() is cast to MainActivityTablets, so hosting this fragment in any other activity throws
        // ClassCastException.
        mainActivity = (MainActivityTablets) getActivity();
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The shorter screen side is the base for every size set below.
        if (width < height) {
            height = width;
        }
        // On an 800-pixel short side, the button column is 800 / 9 = 88 pixels wide and each list
        // panel is 800 / 3 = 266 pixels, both by integer division.
        LinearLayout.LayoutParams topbarButtonLayoutParams = new LinearLayout.LayoutParams(height / 9, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams listFragLayoutParams = new LinearLayout.LayoutParams(height / 3, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout leftMenu = (LinearLayout) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.left_menu);
        leftMenu.setLayoutParams(topbarButtonLayoutParams);
        // Setup EditText
        searchEdit = (EditText) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.search_edit_text);
        // The box is cleared before the watcher is attached, so this does not start a search.
        searchEdit.setText("");
        searchEdit.addTextChangedListener(searchWatcher);
        // Stations listview
        stationList = (ListView) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.list_stations);
        stationAdapter = new StationListAdapter(getActivity(), new ArrayList<Station>());
        stationList.setAdapter(stationAdapter);
        // Setup listener
        stationList.setOnItemClickListener(stationClickListener);
        stationLayout = (LinearLayout) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.station_layout);
        stationLayout.setLayoutParams(listFragLayoutParams);
        // Routes listview
        routeList = (ListView) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.list_routes);
        routeList.setLayoutParams(listFragLayoutParams);
        routeAdapter = new RouteAdapter(getActivity(), new ArrayList<Route>());
        routeList.setAdapter(routeAdapter);
        // Setup listener
        routeList.setOnItemClickListener(routeClickListener);
        // Favorites listview
        favoritesList = (SwipeListView) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.list_favorites);
        favoritesAdapter = new FavoriteAdapter(getActivity(), new ArrayList<Station>());
        favoritesList.setAdapter(favoritesAdapter);
        // The swipe offset is the short side divided by 4.2, truncated: 800 / 4.2 gives 190
        // pixels.
        favoritesList.setOffsetLeft((int) (height / 4.2));
        favoritesList.setSwipeListViewListener(favoritesSwipeListener);
        favoritesList.setLayoutParams(listFragLayoutParams);
        // Rows open only by swiping, not by long press.
        favoritesList.setSwipeOpenOnLongPress(false);
        // Setup buttons listeners
        rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.stations_btn).setOnClickListener(new StationsButtonListener(this));
        rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.routes_btn).setOnClickListener(new RoutesButtonListener(this));
        rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.favorites_btn).setOnClickListener(new FavoritesButtonListener(this));
        return rootView;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // Ignores results that arrive after the activity is gone, or with a missing or closed cursor.
        if (getActivity() != null && cursor != null && !cursor.isClosed()) {
            // Update adapter from cursor
            List<Station> stations;
            // The case numbers are the same ids used in onCreateLoader and startLoader.
            switch (loader.getId()) {
                case 1:
                    // Search results are cleared even when parsing returns null, so a failed parse
                    // empties this list. The route and favorites cases below keep their old rows
                    // in that case.
                    stations = CursorMapper.getInstance().parseStations(cursor);
                    stationAdapter.clear();
                    if (stations != null) {
                        // ArrayAdapter.addAll exists from Honeycomb on; older versions add the
                        // rows one at a time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            stationAdapter.addAll(stations);
                        } else {
                            for (Station station : stations) {
                                stationAdapter.add(station);
                            }
                        }
                    }
                    stationAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    List<Route> routes = CursorMapper.getInstance().parseRoutes(cursor);
                    if (routes != null) {
                        routeAdapter.clear();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            routeAdapter.addAll(routes);
                        } else {
                            for (Route route : routes) {
                                routeAdapter.add(route);
                            }
                        }
                        routeAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    // Update from cursor
                    stations = CursorMapper.getInstance().parseStations(cursor);
                    if (stations != null) {
                        favoritesAdapter.clear();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            favoritesAdapter.addAll(stations);
                        } else {
                            for (Station station : stations) {
                                favoritesAdapter.add(station);
                            }
                        }
                        favoritesAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        switch (id) {
            case 1:
                // An unset query becomes empty, which gives the pattern "%%" and matches any
                // non-null station name.
                if (searchQuery == null) {
                    searchQuery = "";
                }
                // Matches the trimmed text anywhere in the name: typing " Main " gives the pattern
                // "%Main%", which is passed as a bound selection argument for the ? placeholder.
                String search = "%" + this.searchQuery.trim() + "%";

                String[] args = {search};
                return new android.support.v4.content.CursorLoader(CityPulseApplication.getAppContext(),
                        StationsContract.STATIONS_URI,
                        StationProjection.projection,
                        "stations.name LIKE ? ",
                        args, "stations._id ASC");
            case 2:
                // Routes are ordered by route number.
                return new android.support.v4.content.CursorLoader(CityPulseApplication.getAppContext(),
                        RoutesContract.ROUTES_URI,
                        RouteProjection.routeProjection,
                        null, null, "routes.route_no ASC");
            case 3:
                // Favorites are the station rows whose favorite column is 1. They use the station
                // projection, so CursorMapper.parseStations can read them in onLoadFinished.
                return new android.support.v4.content.CursorLoader(CityPulseApplication.getAppContext(),
                        StationsContract.STATIONS_URI,
                        StationProjection.projection,
                        "favorite=1", null, "stations._id ASC");
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
    }
    /**
     * Passes the id and this fragment to getLoaderManager().restartLoader. The id must be 1, 2 or 3 to be handled in onCreateLoader.
     */
    void startLoader(int id){
        // restartLoader discards any earlier loader for this id, so each call runs a fresh query;
        // for id 1 that query uses the current searchQuery.
        getLoaderManager().restartLoader(id, null, this);
    }
}
