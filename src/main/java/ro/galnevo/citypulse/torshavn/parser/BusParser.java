/*
 * Parses a bus feed into a BusCollection and hands its buses to OperationBuilder.insertBuses. Any
 * exception is printed and swallowed, so callers get whatever operations were built before the
 * failure, possibly none.
 */
package ro.galnevo.citypulse.torshavn.parser;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.BusCollection;

public final class BusParser extends XmlParser {

    @Override
    public final List<ContentProviderOperation> parse(String xmlFeed) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            BusCollection busCollection = serializer.read(BusCollection.class, xmlFeed);
            OperationBuilder.insertBuses(ops, busCollection.getBuses());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ops;
    }
}
