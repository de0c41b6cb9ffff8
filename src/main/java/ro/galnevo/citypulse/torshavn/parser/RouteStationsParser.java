/*
 * Each instance is bound to one route id, fixed at construction, and every route-station row built
 * from the feed takes that id rather than one from the XML. Exceptions are printed, and the list
 * built so far is returned.
 */
package ro.galnevo.citypulse.torshavn.parser;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.RouteStations;

public final class RouteStationsParser extends XmlParser {

    final int routeId;

    public RouteStationsParser(int routeId) {
        this.routeId = routeId;
    }

    @Override
    public final List<ContentProviderOperation> parse(String xmlFeed) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            final RouteStations rs = serializer.read(RouteStations.class, xmlFeed);
            OperationBuilder.insertRouteStations(ops, rs.getStations(), routeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ops;
    }
}
