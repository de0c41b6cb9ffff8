/*
 * Parses one station's XML, takes its bus info list and queues station-bus rows keyed by the
 * station id given at construction. A null bus info list produces no operations, and exceptions
 * are printed and swallowed.
 */
package ro.galnevo.citypulse.torshavn.parser;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.Station;

public final class StationBusInfoParser extends XmlParser {

    private final int stationId;

    public StationBusInfoParser(final int stationId) {
        this.stationId = stationId;
    }

    @Override
    public final List<ContentProviderOperation> parse(final String xmlFeed) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            final Station station = serializer.read(Station.class, xmlFeed);
            OperationBuilder.insertBusInfos(ops, station.getBusInfo(), stationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ops;
    }
}
