/*
 * Reads the same BusCollection shape as the bus feed but passes it to insertBusRoutes, which fills
 * the other pair of bus and next-station tables. Failures are printed, and the partly built or
 * empty list is returned.
 */
package ro.galnevo.citypulse.torshavn.parser;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.BusCollection;

public final class BusRoutesParser extends XmlParser {

    @Override
    public final List<ContentProviderOperation> parse(String xmlFeed) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            final BusCollection busCol = serializer.read(BusCollection.class, xmlFeed);
            OperationBuilder.insertBusRoutes(ops, busCol.getBuses());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ops;
    }
}
