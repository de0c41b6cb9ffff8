/*
 * Simple XML gathers the station children into stations, which sit directly under the root because
 * the list is inline; callers must check getStations for null.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The stations feed: a stations element holding station elements. No station leaves the list
 * null.
 */
@Root( name = "stations", strict = false )
public class Stations {

    @ElementList( inline = true, entry = "station", required = false )
    private List<Station> stations;

    public List<Station> getStations() {
        return stations;
    }
}
