/*
 * Deserializes a RouteCollection and queues route inserts, which skip route number 0. A failed
 * read prints the stack trace and yields an empty list, since nothing is added before the read.
 */
package ro.galnevo.citypulse.torshavn.parser;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.RouteCollection;

public final class RouteParser extends XmlParser {

    @Override
    public final List<ContentProviderOperation> parse(String xmlFeed) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            final RouteCollection rc = serializer.read(RouteCollection.class, xmlFeed);
            OperationBuilder.insertRoutes(ops, rc.getRoutes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ops;
    }
}
