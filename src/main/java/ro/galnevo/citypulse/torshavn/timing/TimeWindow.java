/*
 * Mutable holder pairing an id with start and end android Time values, stored as given.
 */
package ro.galnevo.citypulse.torshavn.timing;

import android.text.format.Time;

public final class TimeWindow {
    public int id;
    public Time start;
    public Time end;

    public TimeWindow(int id, Time start, Time end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }
}
