/*
 * Tablet main screen that lays out a station map, a menu panel, a header bar and a bottom ad
 * fragment. It is also the MapDataListener that receives bus lists, station lists and loading
 * state. The list panels are optional: busListFragment is set only by showStationDetail, which
 * swaps a new StationInfoFragment into the menu container, and stationListFragment is not assigned
 * in this class. showBuses, setLoading and showStations do nothing while their panel field is
 * null. A TabletNetworkReceiver is registered from onStart to onStop to refresh data when
 * connectivity changes.
 */
package ro.galnevo.citypulse.torshavn;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.ui.MapDataListener;
import ro.galnevo.citypulse.torshavn.ui.StationMapFragment;
import ro.galnevo.citypulse.torshavn.ui.favorites.AdFragment;
import ro.galnevo.citypulse.torshavn.ui.favorites.BusInfoFragment;
import ro.galnevo.citypulse.torshavn.ui.favorites.TopBarFragment;
import ro.galnevo.citypulse.torshavn.ui.favorites.MenuFragment;
import ro.galnevo.citypulse.torshavn.ui.favorites.StationInfoFragment;

/**
 * The tablet main screen, a FragmentActivity subclass.
 */
public class MainActivityTablets extends FragmentActivity implements MapDataListener {

    public StationMapFragment mapFragment;
    /**
     * Station list panel, not assigned in this class, so showStations does nothing while it is
     * null.
     */
    public BusInfoFragment stationListFragment;
    /**
     * Bus list panel, replaced by a new StationInfoFragment on each showStationDetail call. It is
     * null before the first call.
     */
    public StationInfoFragment busListFragment;
    public MenuFragment menuFragment;
    public TopBarFragment headerFragment;
    public boolean pendingBusLoad;
    public Station selectedStation;
    public FragmentManager fragmentManager;
    private TabletNetworkReceiver networkReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        mapFragment = new StationMapFragment();
        headerFragment = new TopBarFragment();
        menuFragment = new MenuFragment();
        fragmentTransaction.replace(R.id.container, mapFragment);
        fragmentTransaction.replace(R.id.menu, menuFragment);
        fragmentTransaction.replace(R.id.header_bar, headerFragment);
        fragmentTransaction.replace(R.id.bottom_bar, new AdFragment());
        fragmentTransaction.commit();
    }

    /**
     * Clearing first means a null or empty list hides the whole panel and leaves no stale rows.
     * ArrayAdapter.addAll exists only from API 11 (Honeycomb), so older versions add one bus at a
     * time. Example: three buses show the panel and the list, hide the progress bar and leave
     * three rows.
     */
    @Override
    public final void showBuses(List<Bus> buses) {
        if (hasBusPanel()) {
            busListFragment.busAdapter.clear();
            if (buses != null && buses.size() > 0) {
                busListFragment.rootView.setVisibility(View.VISIBLE);
                busListFragment.progressBar.setVisibility(View.GONE);
                busListFragment.busList.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    busListFragment.busAdapter.addAll(buses);
                } else {
                    for (Bus bus : buses) {
                        busListFragment.busAdapter.add(bus);
                    }
                }
            } else {
                busListFragment.rootView.setVisibility(View.GONE);
            }
            busListFragment.busAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only true changes anything: it hides the list and shows the progress bar. false is ignored,
     * and showBuses hides the progress bar when a non-empty list arrives.
     */
    @Override
    public final void setLoading(boolean isLoading) {
        if (hasBusPanel()) {
            if (isLoading) {
                busListFragment.busList.setVisibility(View.GONE);
                busListFragment.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same clear-then-fill steps as showBuses, but with no progress bar.
     */
    @Override
    public final void showStations(List<Station> stations) {
        if (hasStationPanel()) {
            stationListFragment.stationAdapter.clear();
            if (stations != null && stations.size() > 0) {
                stationListFragment.rootView.setVisibility(View.VISIBLE);
                stationListFragment.stationList.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    stationListFragment.stationAdapter.addAll(stations);
                } else {
                    for (Station station : stations) {
                        stationListFragment.stationAdapter.add(station);
                    }
                }
            } else {
                stationListFragment.rootView.setVisibility(View.GONE);
            }
            stationListFragment.stationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * selected must be non-null. Only getIsFavorite() == Station.FAVORITE shows the solid icon; any other value
     * shows the outline. Each call puts a new StationInfoFragment into the menu container.
     */
    public final void showStationDetail(Station selected) {
        selectedStation = selected;
        String title = selected.getName();
        int favoriteImage = selected.getIsFavorite() == Station.FAVORITE ? R.drawable.favourites_solid : R.drawable.favorites;
        // Puts the header in detail mode: back icon, station title, favorite button shown and
        // people count hidden.
        headerFragment.menuButton.setImageResource(R.drawable.back);
        headerFragment.menuButton.setVisibility(View.VISIBLE);
        headerFragment.titleView.setText(title);
        headerFragment.favoriteButton.setVisibility(View.VISIBLE);
        headerFragment.favoriteButton.setImageResource(favoriteImage);
        headerFragment.peopleCountView.setVisibility(View.GONE);

        // Create a new Fragment to be placed in the activity layout
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        busListFragment = new StationInfoFragment();
        // Add the fragment to the menu container
        transaction.replace(R.id.menu, busListFragment);
        transaction.commit();
        // Runs the replace now rather than later on the main thread, so the new busListFragment is
        // attached to the menu container when this method returns.
        fragmentManager.executePendingTransactions();
    }

    public final boolean hasBusPanel() {
        return busListFragment != null;
    }

    public final boolean hasStationPanel() {
        return stationListFragment != null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same registration pattern as MainActivity: registered on each start and unregistered in
        // onStop.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new TabletNetworkReceiver(this);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onStop() {
        // A failed unregister is printed and ignored, so super.onStop() still runs.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
