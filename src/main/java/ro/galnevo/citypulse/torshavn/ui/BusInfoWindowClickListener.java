/*
 * Handles taps on a marker's info window. For a registered bus it opens the bus detail, either
 * through the phone activity's showBusStation or, on tablets, by rewriting the header bar and
 * swapping a BusInfoFragment into the menu pane. It then lists the bus's next stations and
 * highlights the bus. For a station it selects the station and opens its detail. When online it
 * sets loading and requests the station with bus info; offline it shows a long toast instead.
 * Nothing happens while the station screen is shown.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.view.View;
import android.widget.Toast;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.MainActivityTablets;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.sync.SyncCalls;
import ro.galnevo.citypulse.torshavn.ui.favorites.BusInfoFragment;
import ro.galnevo.citypulse.torshavn.ui.favorites.TopBarFragment;
import ro.galnevo.citypulse.torshavn.timing.NetworkUtils;

final class BusInfoWindowClickListener
    implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener
{

    final StationMapFragment mapFragment;


    BusInfoWindowClickListener(StationMapFragment stationmapfragment)
    {
        mapFragment = stationmapfragment;
    }

    @Override
    public final void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker)
    {
        if(mapFragment.isStationScreenShown())
            return;
        // Only the registered map is searched here, so a marker held in unrgBusMarkers goes on to
        // the station lookup.
        BusMarker busmarker = mapFragment.busMarkers.get(marker.getId());
        if(busmarker != null)
        {
            // The phone activity takes precedence; the tablet branch runs only when phoneActivity
            // is null.
            if(mapFragment.phoneActivity != null)
            {
                mapFragment.phoneActivity.showBusStation(R.id.bus_station_view, busmarker.bus.getBusNo(), String.format(mapFragment.getString(R.string.people_cnt), new Object[] {
                    NetworkUtils.getCrowdingLabel(busmarker.bus.getPeopleCount())
                }));
            } else
            if(mapFragment.tabletActivity != null)
            {
                MainActivityTablets tablets = mapFragment.tabletActivity;
                Bus bus = busmarker.bus;
                TopBarFragment topBar = tablets.headerFragment;
                String busNo = bus.getBusNo();
                // people_cnt is a format string, filled with the crowding label derived from the
                // bus's people count.
                String peopleCount = String.format(tablets.getString(R.string.people_cnt), new Object[] {
                    NetworkUtils.getCrowdingLabel(bus.getPeopleCount())
                });
                // The header is switched to bus mode field by field: back icon, bus number as
                // title, favourite gone and crowding label shown.
                topBar.menuButton.setImageResource(R.drawable.back);
                topBar.menuButton.setVisibility(View.VISIBLE);
                topBar.titleView.setText(busNo);
                topBar.favoriteButton.setVisibility(View.GONE);
                topBar.peopleCountView.setVisibility(View.VISIBLE);
                topBar.peopleCountView.setText(peopleCount);
                android.support.v4.app.FragmentTransaction transaction = tablets.fragmentManager.beginTransaction();
                tablets.stationListFragment = new BusInfoFragment();
                transaction.replace(R.id.menu, tablets.stationListFragment);
                transaction.commit();
                // Runs the replace at once rather than later, so the new fragment is in place
                // before the calls below.
                tablets.fragmentManager.executePendingTransactions();
            }
            mapFragment.dataListener.showStations(busmarker.bus.getNextStations());
            mapFragment.highlightBus(busmarker.bus);
            marker.hideInfoWindow();
        } else
        {
            StationMarker stationmarker = mapFragment.stationMarkers.get(marker.getId());
            if(stationmarker != null)
            {
                mapFragment.selectStation(stationmarker.station);
                marker.hideInfoWindow();
                // When phoneActivity is null, tabletActivity is used without a check, so one of
                // the two must be set.
                if(mapFragment.phoneActivity != null)
                {
                    MainActivity mainactivity = mapFragment.phoneActivity;
                    // The selection is stored on the activity before it is shown. -1 is passed as
                    // the view id here, where a bus passes R.id.bus_station_view.
                    mainactivity.selectedStation = stationmarker.station;
                    mainactivity.showBusStation(-1, stationmarker.station.getName(), null);
                } else
                {
                    mapFragment.tabletActivity.showStationDetail(stationmarker.station);
                }
                if(NetworkUtils.isNetworkConnected())
                {
                    mapFragment.dataListener.setLoading(true);
                    SyncCalls.getInstance().requestStationWithBusInfo(stationmarker.station.getId());
                    // Returning here skips the offline toast below.
                    return;
                }
                Toast.makeText(CityPulseApplication.getAppContext(), R.string.URLConnectionFinishedAlertMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
