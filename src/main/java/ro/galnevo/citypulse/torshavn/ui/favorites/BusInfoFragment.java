/*
 * Inflates the bus info panel and gives it a NextStationAdapter that starts empty; the list and
 * adapter are kept as public fields.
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

import java.util.ArrayList;

import ro.galnevo.citypulse.torshavn.ui.adapter.NextStationAdapter;

/**
 * Panel of a bus's next stations, whose width follows the shorter screen side.
 */
public final class BusInfoFragment extends Fragment {

    public View rootView;
    public ListView stationList;
    public NextStationAdapter stationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ro.galnevo.citypulse.torshavn.R.layout.bus_info, container, false);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Takes the shorter screen side whichever way the device is held, so the panel keeps one
        // width in both orientations.
        if (width < height) {
            height = width;
        }
        // The width is 40% of the shorter side, truncated to an int: on an 800 x 1280 screen that
        // gives 320 pixels. The height fills the parent.
        LinearLayout.LayoutParams busLayoutParams = new LinearLayout.LayoutParams((int) (height * 0.4), LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(busLayoutParams);
        stationList = (ListView) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.list_bus_info);
        stationAdapter = new NextStationAdapter(getActivity(), new ArrayList<>());
        stationList.setAdapter(stationAdapter);
        return rootView;
    }
}
