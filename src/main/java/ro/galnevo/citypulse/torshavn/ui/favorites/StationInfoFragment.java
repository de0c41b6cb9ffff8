/*
 * Inflates the station info panel, sizes it from the shorter screen side, and returns a root view
 * that starts hidden, as do its bus list and progress bar. The list, its BusInfoListAdapter (which
 * starts empty) and the progress bar are public fields, and nothing in this class makes them
 * visible again.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import ro.galnevo.citypulse.torshavn.ui.adapter.BusInfoListAdapter;

public final class StationInfoFragment extends Fragment {

    public ListView busList;
    public BusInfoListAdapter busAdapter;
    public View rootView;
    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ro.galnevo.citypulse.torshavn.R.layout.station_info, container, false);
        // Determine layout sizes
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Uses the shorter screen side so the width is the same in portrait and landscape.
        if (width < height) {
            height = width;
        }
        // Setup station info layout width
        LinearLayout.LayoutParams busLayoutParams = new LinearLayout.LayoutParams((int) (height * 0.3), LinearLayout.LayoutParams.MATCH_PARENT);
        // The width is 30% of the shorter side, truncated: an 800-pixel side gives 240 pixels,
        // narrower than the 40% bus panel.
        rootView.setLayoutParams(busLayoutParams);

        // Setup bus list
        progressBar = (ProgressBar) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.progressBar);
        busList = (ListView) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.list_station_buses);
        busAdapter = new BusInfoListAdapter(getActivity(), new ArrayList<>());
        busList.setAdapter(busAdapter);
        // The panel, list and progress bar all start GONE, so the fragment takes no space until
        // something shows it.
        busList.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);

        return rootView;
    }
}
