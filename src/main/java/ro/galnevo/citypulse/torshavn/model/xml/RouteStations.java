/*
 * Simple XML gathers the inline linePoint children into stations in document order; required =
 * false means a feed with none leaves getStations returning null.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The feed of one line's stops: a linePoints element holding linePoint elements in route order.
 */
@Root( name = "linePoints", strict = false )
public class RouteStations {

    @ElementList( inline = true, entry = "linePoint", required = false )
    private List<LinePoint> stations;

    public List<LinePoint> getStations() {
        return stations;
    }
}
