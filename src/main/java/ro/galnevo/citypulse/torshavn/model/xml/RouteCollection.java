/*
 * Simple XML gathers the line children into routes, which sit directly under the root because the
 * list is inline; callers must check getRoutes for null.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The lines feed: a lines element holding line elements. No line leaves the list null.
 */
@Root( name = "lines", strict = false )
public class RouteCollection {

    @ElementList( inline = true, entry = "line", required = false )
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }
}
