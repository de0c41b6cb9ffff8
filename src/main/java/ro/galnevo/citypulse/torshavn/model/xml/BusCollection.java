/*
 * Simple XML gathers the bus children into buses, which sit directly under the root because the
 * list is inline; callers must check getBuses for null before iterating.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The buses feeds, registered and unregistered: a buses element holding bus elements. No bus
 * leaves the list null.
 */
@Root( name = "buses", strict = false )
public class BusCollection {

    @ElementList( inline = true, entry = "bus", required = false )
    private List<Bus> buses;

    public List<Bus> getBuses() {
        return buses;
    }
}
