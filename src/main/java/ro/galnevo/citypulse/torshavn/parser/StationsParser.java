/*
 * Reads a Stations document and queues one insert per station, with no delete first. If reading or
 * building throws, the trace is printed and the list is returned as it stands.
 */
package ro.galnevo.citypulse.torshavn.parser;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.Stations;

public final class StationsParser extends XmlParser {

    @Override
    public final List<ContentProviderOperation> parse(String xmlFeed) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        try {
            final Stations stations = serializer.read(Stations.class, xmlFeed);
            OperationBuilder.insertStations(ops, stations.getStations());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ops;
    }
}
