/*
 * Phone main screen that runs navigation by hand over a few fixed fragments. onCreate puts a
 * HomeFragment in the content container and a TopBarFragment in the top bar, neither on the back
 * stack, and fills the drawer list. The static currentScreen holds a view id naming the logical
 * screen. showScreen, showBusStation, showRoute and showStation move it forward, adding list or
 * search fragments to the back stack or popping them, and navigateBack maps each screen to the one
 * before it. Bar changes go through barController, and the drawer is unlocked again only when
 * navigateBack ends on the map screen.
 */
package ro.galnevo.citypulse.torshavn;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.Route;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.sync.SyncCalls;
import ro.galnevo.citypulse.torshavn.timing.NetworkUtils;
import ro.galnevo.citypulse.torshavn.ui.HomeFragment;
import ro.galnevo.citypulse.torshavn.ui.FavoritesFragment;
import ro.galnevo.citypulse.torshavn.ui.RoutesFragment;
import ro.galnevo.citypulse.torshavn.ui.TopBarFragment;
import ro.galnevo.citypulse.torshavn.ui.adapter.MenuAdapter;
import ro.galnevo.citypulse.torshavn.ui.adapter.MenuItem;

/**
 * The phone main screen, a FragmentActivity subclass holding the map,
 * the top bar and the navigation drawer.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Id of the screen now shown, tested by every navigation switch in this class and set to
     * R.id.map_view in onCreate. Because it is static, it is shared by all instances and outlives
     * any one activity.
     */
    public static int currentScreen;
    /**
     * Assigned at the end of onCreate, so it stays null until the first activity has finished
     * creating.
     */
    public static MainActivity instance;
    /**
     * Read by DrawerItemClickListener and NetworkChangeReceiver, which both check it for null.
     */
    public HomeFragment homeFragment;
    public Station selectedStation;
    /**
     * The listener only stores this reference at construction, so no views are touched until a row
     * is clicked.
     */
    private AdapterView.OnItemClickListener drawerItemClickListener = new DrawerItemClickListener(this);
    /**
     * The drawer layout holding the navigation menu and also the current view.
     */
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private Fragment contentFragment;
    private Fragment searchFragment;
    /**
     * The TopBarFragment created in onCreate. Every bar update goes to it, even after showScreen
     * places a newer TopBarFragment in the top bar.
     */
    private BarController barController;
    private BroadcastReceiver networkReceiver;
    /**
     * Remembered by showRoute so that navigateBack can reopen the route from a route station
     * screen or a route bus screen.
     */
    private Route selectedRoute;

    /**
     * Called when activity is created.
     *
     * @param savedInstanceState The saved instance bundle, if it was saved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drawer);
        // Each drawer item will be saved inside this list.
        List<MenuItem> itemList;
        // List containing the item labels
        String[] drawerTitles = {getString(R.string.stations), getString(R.string.routes), getString(R.string.favorites)};
        // Get all the item icons
        TypedArray navigationIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        // Get the drawer and drawer item list
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.list_slidermenu);
        // Add the header to the list
        View header = LayoutInflater.from(this).inflate(R.layout.header_drawer, null);
        // Passing false keeps the header from being clicked, but it still takes position 0. That
        // is why DrawerItemClickListener subtracts one from the position.
        drawerList.addHeaderView(header, null, false);
        // Add the items to the list
        itemList = new ArrayList<>();
        // getResourceId gives -1 when an index is missing from nav_drawer_icons. Icon indices 0 to
        // 2 must line up with drawerTitles.
        itemList.add(new MenuItem(navigationIcons.getResourceId(0, -1), drawerTitles[0]));
        itemList.add(new MenuItem(navigationIcons.getResourceId(1, -1), drawerTitles[1]));
        itemList.add(new MenuItem(navigationIcons.getResourceId(2, -1), drawerTitles[2]));

        // Add the starting home fragment into the view.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        homeFragment = new HomeFragment();
        contentFragment = homeFragment;
        // Add the bar into the view
        searchFragment = new TopBarFragment();
        Bundle data = new Bundle();
        data.putInt("bar_type", 0);
        searchFragment.setArguments(data);
        // TopBarFragment must implement BarController, or this cast throws ClassCastException.
        barController = (BarController) searchFragment;
        // Add those fragments
        fragmentTransaction.replace(R.id.container, contentFragment);
        fragmentTransaction.replace(R.id.top_bar, searchFragment);
        // These replaces are not on the back stack, so later popBackStack calls only remove
        // fragments that showScreen added on top, never the map or the first bar.
        fragmentTransaction.commit();

        // Set the currently visible screen.
        currentScreen = R.id.map_view;
        // Recycle the icons
        navigationIcons.recycle();

        // Register on click listener for list items
        drawerList.setOnItemClickListener(drawerItemClickListener);
        // Set adapter for the list
        MenuAdapter menuAdapter = new MenuAdapter(getApplicationContext(), itemList);
        drawerList.setAdapter(menuAdapter);

        // Assigned last, after all views and fragments are set up.
        instance = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        // Connectivity broadcasts are sticky, so registering here delivers the current state at
        // once and NetworkChangeReceiver refreshes data on each start while connected.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onStop() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The exception is only printed, so super.onStop() always runs.
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // System back finishes the activity only on the map. Every other screen goes through
        // navigateBack.
        if (currentScreen == R.id.map_view) {
            super.onBackPressed();
        } else {
            navigateBack();
        }
    }

    /**
     * Show a new screen
     *
     * @param containerId 1 to place the search fragment in the top bar, 2 to place the content fragment
     * @param screen      the screen to show
     */
    final void showScreen(int containerId, int screen, String title, Bundle args) {
        // Asking for the screen already shown does nothing, including the bar update.
        if (currentScreen != screen) {
            currentScreen = screen;
            // Any screen but the map locks the drawer shut. navigateBack unlocks it once
            // currentScreen is R.id.map_view again.
            if (currentScreen != R.id.map_view) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            // Cases that return only change the bar. They pop the top back-stack entry first when
            // the previous screen pushed one, either a list in the content container or the search
            // bar. Only search_station_view, favorite_view and routes_view fall through to add a
            // fragment.
            switch (currentScreen) {
                case R.id.map_route_view:
                    getSupportFragmentManager().popBackStack();
                    contentFragment = null;
                    // Example: tapping a route calls showRoute, which arrives here with the route
                    // name. The RoutesFragment is popped to reveal the map, and the bar shows the
                    // name with a back icon and no favorite button.
                    barController.setBarState(title, R.drawable.back, View.INVISIBLE);
                    return;
                case R.id.bus_station_view:
                    barController.setBarState(title, R.drawable.back, View.INVISIBLE);
                    return;
                case R.id.bus_search_view:
                    getSupportFragmentManager().popBackStack();
                    barController.setBarState(title, R.drawable.back, View.INVISIBLE);
                    return;
                case R.id.route_bus_view:
                    barController.setBarState(title, R.drawable.back, View.INVISIBLE);
                    return;
                case R.id.search_station_view:
                    // A new TopBarFragment is built each time because the popped one is not
                    // reused. The bar state is not set here.
                    searchFragment = new TopBarFragment();
                    break;
                case R.id.favorite_view:
                    contentFragment = new FavoritesFragment();
                    barController.setBarState(getString(R.string.favorites), R.drawable.back, View.INVISIBLE);
                    break;
                case R.id.favorite_station_view:
                    getSupportFragmentManager().popBackStack();
                    barController.setBarState(title, R.drawable.back, View.VISIBLE);
                    return;
                case R.id.routes_view:
                    contentFragment = new RoutesFragment();
                    barController.setBarState(getString(R.string.routes), R.drawable.back, View.INVISIBLE);
                    break;
                case R.id.founded_station_view:
                    getSupportFragmentManager().popBackStack();
                    barController.setBarState(title, R.drawable.back, View.VISIBLE);
                    return;
            }

            // add lays the new fragment over the one below rather than replacing it, and
            // addToBackStack lets navigateBack remove it with a single popBackStack. Example: the
            // Routes drawer row calls showScreen(2, routes_view, null, null), which puts a
            // RoutesFragment over the map under the Routes title.
            switch (containerId) {
                case 1:
                    if (searchFragment != null) {
                        searchFragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(R.id.top_bar, searchFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                    break;
                case 2:
                    if (contentFragment != null) {
                        contentFragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(R.id.container, contentFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                    break;
            }
        }
    }

    /**
     * Bus version of showScreen: it changes only the bar title and its second line, and for
     * bus_search_view it first pops the search bar. The drawer lock is set by showBusStation
     * before this is called.
     */
    private void showBusScreen(int screen, String stationName, String peopleCount) {
        if (currentScreen != screen) {
            currentScreen = screen;
            switch (currentScreen) {
                case R.id.bus_station_view:
                    barController.setBarTitle(stationName, peopleCount);
                    break;
                case R.id.bus_search_view:
                    getSupportFragmentManager().popBackStack();
                    barController.setBarTitle(stationName, peopleCount);
                    break;
                case R.id.route_bus_view:
                    barController.setBarTitle(stationName, peopleCount);
                    break;
            }
        }
    }

    /**
     * Toggle the visibility of the menu.
     */
    final void toggleDrawer() {
        // if the drawer menu is visible then hide it, otherwise show it
        DrawerLayout drawer = drawerLayout;
        View menu = drawerList;
        if (drawer.isDrawerOpen(menu)) {
            drawer.closeDrawer(menu);
        } else {
            drawer.openDrawer(menu);
        }
    }

    /**
     * backScreen -1 means a station was chosen, and the next screen is picked from currentScreen.
     * R.id.bus_station_view means a bus was chosen, and the matching bus screen is picked in the
     * same way. Any other pair leaves the screen unchanged with the drawer locked. Example: on the
     * map, showBusStation(R.id.bus_station_view, name, count) moves to bus_station_view with name
     * and count in the bar.
     */
    public final void showBusStation(int backScreen, String stationName, String peopleCount) {
        // Every screen reached from here is off the map, so the drawer is locked as in showScreen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (backScreen == -1) {
            switch (currentScreen) {
                case R.id.map_view:
                    // Set directly rather than through showScreen, because nothing is pushed or
                    // popped here.
                    currentScreen = R.id.home_station_view;
                    barController.setBarState(stationName, R.drawable.back, View.VISIBLE);
                    return;
                case R.id.search_station_view:
                    // Goes through showScreen so that the search bar is popped from the back
                    // stack.
                    backScreen = R.id.founded_station_view;
                    showScreen(1, backScreen, stationName, null);
                    return;
                case R.id.map_route_view:
                    currentScreen = R.id.route_station_view;
                    barController.setBarState(stationName, R.drawable.back, View.VISIBLE);
                    return;
            }
        }

        switch (backScreen) {
            case R.id.bus_station_view:
                switch (currentScreen) {
                    case R.id.map_view:
                        showBusScreen(R.id.bus_station_view, stationName, peopleCount);
                        break;
                    case R.id.search_station_view:
                        showBusScreen(R.id.bus_search_view, stationName, peopleCount);
                        break;
                    case R.id.map_route_view:
                        showBusScreen(R.id.route_bus_view, stationName, peopleCount);
                        break;
                }
                break;
        }
    }

    /**
     * route must be non-null. The screen and bar change first, even when offline. The home lists
     * are then cleared, and only with a network does SyncCalls request the route by id while the
     * home fragment shows loading.
     */
    public final void showRoute(Route route) {
        selectedRoute = route;
        showScreen(2, R.id.map_route_view, route.getName(), null);
        homeFragment.clearLists();
        if (NetworkUtils.isNetworkConnected()) {
            SyncCalls.getInstance().requestRoute(route.getId());
            homeFragment.setLoading(true);
        } else {
            Toast.makeText(this, R.string.URLConnectionFinishedAlertMessage, Toast.LENGTH_LONG).show();
        }
    }

    public final void showStation(Station station) {
        selectedStation = station;
        // Pops the FavoritesFragment and shows the station name with the favorite button visible,
        // then selects the station on the map if the map exists.
        showScreen(2, R.id.favorite_station_view, station.getName(), null);
        if (homeFragment != null) {
            if (homeFragment.mapFragment != null) {
                homeFragment.mapFragment.selectStation(station);
            }
        }
    }

    /**
     * Moves one step back from currentScreen. Screens that pushed a fragment pop it, detail
     * screens reopen the list or search they came from, and map-level screens only reset the bar.
     */
    public final void navigateBack() {

        switch (currentScreen) {
            // There is no break: after the query is cleared, control falls into the pop below,
            // which removes the search bar added by showScreen.
            case R.id.search_station_view:
                if (homeFragment != null) {
                    homeFragment.setQuery(null);
                    homeFragment.resetView();
                }
            case R.id.routes_view:
            case R.id.favorite_view:
                getSupportFragmentManager().popBackStack();
                barController.setBarState(getString(R.string.app_name), R.drawable.menu, View.INVISIBLE);
                currentScreen = R.id.map_view;
                break;
            // Reopens the routes list, which was popped when the route was shown.
            case R.id.map_route_view:
                if (homeFragment != null) {
                    homeFragment.resetView();
                }
                showScreen(2, R.id.routes_view, null, null);
                break;
            case R.id.favorite_station_view:
                if (homeFragment != null) {
                    homeFragment.resetView();
                }
                showScreen(2, R.id.favorite_view, null, null);
                break;
            // Nothing was pushed for these screens, so only the bar and the map view are reset.
            case R.id.home_station_view:
            case R.id.bus_station_view:
                barController.setBarState(getString(R.string.app_name), R.drawable.menu, View.INVISIBLE);
                homeFragment.resetView();
                currentScreen = R.id.map_view;
                break;
            // The search bar was popped when the result was shown, so a new one is added with
            // bar_type 1 and the home state is cleared, as the drawer's Stations row does.
            case R.id.bus_search_view:
            case R.id.founded_station_view:
                Bundle data = new Bundle();
                data.putInt("bar_type", 1);
                showScreen(1, R.id.search_station_view, null, data);
                if (homeFragment != null) {
                    homeFragment.resetAll();
                }
                break;
            // Calls showRoute again, which requests the route once more. With no remembered route,
            // nothing changes.
            case R.id.route_station_view:
            case R.id.route_bus_view:
                if (selectedRoute != null) {
                    showRoute(selectedRoute);
                }
                break;
            // onBackPressed never sends the map screen here, so this case runs only on direct
            // calls.
            case R.id.map_view:
                toggleDrawer();
                break;
        }

        // The drawer unlocks only when the step ends on the map. For example, route_station_view
        // with no saved route stays locked.
        if (currentScreen == R.id.map_view) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
}
