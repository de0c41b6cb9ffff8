/*
 * Checks Bus.getBusStatus and Bus.getLineNo on buses built in memory, with no provider or feed
 * involved.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bus's status, which picks its map icon, and its line number, shown on its info window. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {

    /**
     * Builds a bus whose first next station is already passed (time -40) and whose second has the
     * given time, so the status is judged by that second station.
     */
    private static Bus busWithNextTime(int timeLeft) {
        Bus bus = new Bus();
        Station passed = new Station();
        passed.setTimeLeft(-40);
        Station next = new Station();
        next.setTimeLeft(timeLeft);
        bus.addNextStation(passed);
        bus.addNextStation(next);
        return bus;
    }

    @Test
    public void statusFollowsTheTimeToTheNextStation() {
        // The cases trace the boundaries: 0 and 20 give OK, while 21 and everything from -1 to -19
        // give DELAY. At -20 the status turns to WARNING.
        assertEquals(Bus.BUS_OK, busWithNextTime(0).getBusStatus());
        assertEquals(Bus.BUS_OK, busWithNextTime(20).getBusStatus());
        assertEquals(Bus.BUS_DELAY, busWithNextTime(21).getBusStatus());
        assertEquals(Bus.BUS_DELAY, busWithNextTime(-1).getBusStatus());
        assertEquals(Bus.BUS_DELAY, busWithNextTime(-19).getBusStatus());
        assertEquals(Bus.BUS_WARNING, busWithNextTime(-20).getBusStatus());
        // only the station passed: nothing to be late for
        Bus atEnd = new Bus();
        Station last = new Station();
        last.setTimeLeft(-40);
        atEnd.addNextStation(last);
        assertEquals(Bus.BUS_OK, atEnd.getBusStatus());
    }

    @Test
    public void lineNumberComesFromTheRouteOrElseTheLineColour() {
        Bus bus = new Bus();
        // A new bus has neither a line number nor a colour, and gives 0.
        assertEquals(0, bus.getLineNo());
        // The colours mix upper and lower case, so the colour match must ignore case. In this
        // order, red to purple give 1 to 5.
        String[] colours = {"red", "Green", "BLUE", "Orange", "Purple"};
        for (int i = 0; i < colours.length; i++) {
            bus.setLineColor(colours[i]);
            assertEquals(i + 1, bus.getLineNo());
        }
        // An explicitly set line number takes precedence over the number derived from the colour.
        bus.setLineNo(7);
        assertEquals(7, bus.getLineNo());
    }
}
