/*
 * A single shared object, built on first use, that holds the map's station and user icons and the
 * five timetable groups, which it parses from a string array resource. Static helpers turn a line
 * colour name into a row of BUS_ICONS or an ARGB colour, and find marker ids whose bus has dropped
 * out of a fresh bus list. The colour index from colorIndex is shared by BUS_ICONS and
 * ROUTE_COLORS, so the two tables must keep the same colour order.
 */
package ro.galnevo.citypulse.torshavn.timing;

import android.graphics.Color;
import android.text.format.Time;
import android.util.SparseArray;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Bus;

/**
 * Marker icons and route colours of the map, and the timetable windows in which each route should
 * have a bus on the road (R.array.bus_schedule: "group route [HH:MM HH:MM]", no times meaning the
 * whole day).
 */
public final class BusMarkers {

    /**
     * Built by the first getInstance call, which needs the application context because the
     * constructor reads resources.
     */
    private static BusMarkers instance;

    /**
     * Bus icons by line colour (Red, Green, Blue, Orange, any other) and by status (Bus.BUS_OK,
     * BUS_DELAY, BUS_WARNING).
     */
    private static final int[][] BUS_ICONS = {
            {R.drawable.bus_red_ok, R.drawable.bus_red_delay, R.drawable.bus_red_warning},
            {R.drawable.bus_green_ok, R.drawable.bus_green_delay, R.drawable.bus_green_warning},
            {R.drawable.bus_blue_ok, R.drawable.bus_blue_delay, R.drawable.bus_blue_warning},
            {R.drawable.bus_orange_ok, R.drawable.bus_orange_delay, R.drawable.bus_orange_warning},
            {R.drawable.bus_other_ok, R.drawable.bus_other_delay, R.drawable.bus_other_warning}};

    /**
     * Indexed by colorIndex: 0 Red, 1 Green, 2 Blue, 3 Orange. Index 4 has no entry here, which is
     * how getRouteColor knows to fall through to parsing.
     */
    private static final int[] ROUTE_COLORS = {
            Color.rgb(220, 30, 30), Color.rgb(30, 160, 60), Color.rgb(30, 80, 220), Color.rgb(245, 140, 0)};

    public BitmapDescriptor stationIcon;
    public BitmapDescriptor userLocationIcon;
    /**
     * Counts the bus loads between requests for unregistered buses; -1 makes the first load with a
     * missing route request them at once.
     */
    public int busLoadCount = -1;
    /**
     * Groups 1 to 5 receive the schedule lines whose first field is 1 to 5.
     */
    public List<TimeWindow> scheduleGroup1 = new ArrayList<TimeWindow>();
    public List<TimeWindow> scheduleGroup2 = new ArrayList<TimeWindow>();
    public List<TimeWindow> scheduleGroup3 = new ArrayList<TimeWindow>();
    public List<TimeWindow> scheduleGroup4 = new ArrayList<TimeWindow>();
    public List<TimeWindow> scheduleGroup5 = new ArrayList<TimeWindow>();

    private BusMarkers() {
        stationIcon = BitmapDescriptorFactory.fromResource(R.drawable.station);
        userLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.user_location);
        // Puts the groups in a list so that the group number in each line, minus one, selects its
        // target.
        List<List<TimeWindow>> groups = new ArrayList<List<TimeWindow>>();
        groups.add(scheduleGroup1);
        groups.add(scheduleGroup2);
        groups.add(scheduleGroup3);
        groups.add(scheduleGroup4);
        groups.add(scheduleGroup5);
        for (String entry : CityPulseApplication.getAppContext().getResources().getStringArray(R.array.bus_schedule)) {
            // Example: "2 7 06:30 22:15" goes to scheduleGroup2 as route 7 from 6:30 to 22:15,
            // while "2 7" has only two fields and gets null times. A line with exactly three
            // fields also gets null times, because both checks need more than three. A group
            // outside 1 to 5 throws IndexOutOfBoundsException, and a non-numeric field throws
            // NumberFormatException.
            String[] fields = entry.trim().split("\\s+");
            Time start = fields.length > 3 ? parseTime(fields[2]) : null;
            Time end = fields.length > 3 ? parseTime(fields[3]) : null;
            groups.get(Integer.parseInt(fields[0]) - 1).add(new TimeWindow(Integer.parseInt(fields[1]), start, end));
        }
    }

    public static BusMarkers getInstance() {
        if (instance == null) {
            instance = new BusMarkers();
        }
        return instance;
    }

    /**
     * Sets only hour and minute on a fresh Time; the date fields keep Time's defaults. "06:30"
     * gives hour 6, minute 30. A string without a colon throws ArrayIndexOutOfBoundsException.
     */
    private static Time parseTime(String hoursAndMinutes) {
        String[] parts = hoursAndMinutes.split(":");
        Time time = new Time();
        time.hour = Integer.parseInt(parts[0]);
        time.minute = Integer.parseInt(parts[1]);
        return time;
    }

    /**
     * 0 to 3 for Red, Green, Blue and Orange in any case, 4 for any other colour or none.
     */
    private static int colorIndex(String lineColor) {
        // equalsIgnoreCase returns false for null, so a null colour falls through to index 4,
        // BUS_ICONS' row for other colours.
        String[] names = {"Red", "Green", "Blue", "Orange"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(lineColor)) {
                return i;
            }
        }
        return names.length;
    }

    /**
     * The colour of a route named by the feeds: Red, Green, Blue and Orange by name, any other
     * value as a colour Android can parse ("#RRGGBB", "purple"), else grey.
     */
    public static int getRouteColor(String lineColor) {
        // Example: "orange" gives index 3 and rgb(245, 140, 0), while "#00FF00" gives index 4 and
        // is parsed. Null or an unknown name makes parseColor throw; that is a RuntimeException,
        // so the result is grey.
        int index = colorIndex(lineColor);
        if (index < ROUTE_COLORS.length) {
            return ROUTE_COLORS[index];
        }
        try {
            return Color.parseColor(lineColor);
        } catch (RuntimeException e) {
            return Color.GRAY;
        }
    }

    /**
     * The ids that have a marker but no bus in the list any more.
     */
    public static List<Integer> findMissingBusIds(List<Bus> buses, SparseArray<String> markerIds) {
        List<Integer> missing = new ArrayList<Integer>();
        for (int i = 0; i < markerIds.size(); i++) {
            // A probe bus that carries only the marker's id; contains calls Bus.equals, so it
            // matches a listed bus only when equals treats buses with the same id as equal. Each
            // id scans the whole list, so 30 markers against 40 buses make up to 1200 comparisons.
            Bus bus = new Bus();
            bus.setId(markerIds.keyAt(i));
            if (!buses.contains(bus)) {
                missing.add(markerIds.keyAt(i));
            }
        }
        return missing;
    }

    /**
     * The icon of a bus shows its line colour and, by its shape, its status.
     */
    public BitmapDescriptor getBusIcon(String lineColor, float direction, int inStation, int status) {
        // direction and inStation do not change the icon. A status outside the row's indices falls
        // back to the BUS_OK column; for example, "blue" with status 5 gives row 2, column BUS_OK.
        // Every call builds a new descriptor from the resource.
        int[] icons = BUS_ICONS[colorIndex(lineColor)];
        return BitmapDescriptorFactory.fromResource(icons[status >= 0 && status < icons.length ? status : Bus.BUS_OK]);
    }
}
