/*
 * Feeds each parser a short XML string and inspects the list of ContentProviderOperation it
 * returns: the target URI, whether an operation is a delete, and the values it would insert. Where
 * a parser replaces a table, its delete comes before its inserts, so a batch applied in list order
 * clears the old rows before adding the new. A feed that fails to parse gives an empty list, so
 * applying it changes nothing.
 */
package ro.galnevo.citypulse.torshavn.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ro.galnevo.citypulse.torshavn.provider.AdsContract;
import ro.galnevo.citypulse.torshavn.provider.BusesContract;
import ro.galnevo.citypulse.torshavn.provider.NextStationsContract;
import ro.galnevo.citypulse.torshavn.provider.NextStationsUContract;
import ro.galnevo.citypulse.torshavn.provider.RouteStationsContract;
import ro.galnevo.citypulse.torshavn.provider.RoutesContract;
import ro.galnevo.citypulse.torshavn.provider.StationBusInfoContract;
import ro.galnevo.citypulse.torshavn.provider.StationsContract;
import ro.galnevo.citypulse.torshavn.provider.UnrgBusesContract;

/** Each feed parser turns its XML into provider operations in the order they must run. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Two buses. Bus 7 has a full set of attributes and two next stations in its info element; bus
     * 8 has only the basic attributes and no info element. Bus 7's line name is written one char
     * per UTF-8 byte, and the assertions expect the parsers to give it back as the proper name.
     */
    private static final String BUSES = "<buses>"
            + "<bus busId='7' lat='62.01' lng='-6.77' route='11' speed='30' direction='90' peopleCnt='12'"
            + " inStation='0' busNo='TH 7' lineName='Argir - Hoyv\u00c3\u00adk' lineColor='Red' lineNumber='11'>"
            + "<info><station id='3' timeLeft='0'/><station id='1' timeLeft='4'/></info></bus>"
            + "<bus busId='8' lat='62.02' lng='-6.78' route='12' lineName='x' lineColor='Green' lineNumber='12'/>"
            + "</buses>";

    /**
     * Reads an insert's values. Resolving back references against an empty result array returns
     * the values as given, because these operations carry no back references.
     */
    private static ContentValues values(ContentProviderOperation op) {
        return op.resolveValueBackReferences(new ContentProviderResult[0], 0);
    }

    @Test
    public void busesReplaceTheNextStationsAndKeepTheFeedOrder() {
        List<ContentProviderOperation> ops = new BusParser().parse(BUSES);
        // One delete of next stations, then each bus's insert followed by its next-station
        // inserts: 1 + (1 + 2) + (1 + 0) = 5.
        assertEquals(5, ops.size());
        assertTrue(ops.get(0).isDelete());
        assertEquals(NextStationsContract.NEXT_STATIONS_URI, ops.get(0).getUri());
        assertEquals(BusesContract.BUSES_URI, ops.get(1).getUri());
        ContentValues bus = values(ops.get(1));
        // The feed's busId is stored in the buses table's station_id column.
        assertEquals(7, (int) bus.getAsInteger("station_id"));
        assertEquals("Argir - Hoyvík", bus.getAsString("line_name"));
        assertEquals(NextStationsContract.NEXT_STATIONS_URI, ops.get(2).getUri());
        // st_index follows the order of the station elements in the info element, counting from 0.
        // The second station therefore gets 1, along with its timeLeft of 4.
        assertEquals(0, (int) values(ops.get(2)).getAsInteger("st_index"));
        assertEquals(1, (int) values(ops.get(3)).getAsInteger("station_id"));
        assertEquals(1, (int) values(ops.get(3)).getAsInteger("st_index"));
        assertEquals(4, (int) values(ops.get(3)).getAsInteger("time"));
        assertEquals(BusesContract.BUSES_URI, ops.get(4).getUri());
        // one feed, one timestamp
        assertEquals(bus.getAsLong("last_update"), values(ops.get(4)).getAsLong("last_update"));
    }

    @Test
    public void unregisteredBusesReplaceBothTablesAndKeyTheirStopsByRoute() {
        List<ContentProviderOperation> ops = new BusRoutesParser().parse(BUSES);
        // Two deletes, one for next_stations_u and one for buses_unrg, then each bus's insert and
        // its stops: 2 + (1 + 2) + (1 + 0) = 6.
        assertEquals(6, ops.size());
        assertEquals(NextStationsUContract.NEXT_STATIONS_U_URI, ops.get(0).getUri());
        assertEquals(UnrgBusesContract.UNRG_BUSES_URI, ops.get(1).getUri());
        assertTrue(ops.get(0).isDelete() && ops.get(1).isDelete());
        // Unregistered rows are keyed by route. Bus 7's route 11 is stored, and its stops carry 11
        // as their bus_id.
        assertEquals(11, (int) values(ops.get(2)).getAsInteger("route"));
        assertEquals(NextStationsUContract.NEXT_STATIONS_U_URI, ops.get(3).getUri());
        assertEquals(11, (int) values(ops.get(3)).getAsInteger("bus_id"));
    }

    @Test
    public void stationsRoutesAndAdsBecomeInserts() {
        List<ContentProviderOperation> stations = new StationsParser().parse(
                "<stations><station id='4' name='B\u00c3\u00basta\u00c3\u00b0ir' lat='62.02' lng='-6.78' sms='1004'/></stations>");
        // The station insert has no delete before it, so stations missing from a later feed stay
        // stored.
        assertEquals(1, stations.size());
        assertEquals(StationsContract.STATIONS_URI, stations.get(0).getUri());
        // The name is again written one char per UTF-8 byte, and the expected value is the decoded
        // name. The sms attribute is kept as text.
        assertEquals("Bústaðir", values(stations.get(0)).getAsString("name"));
        assertEquals("1004", values(stations.get(0)).getAsString("sms"));

        // a route numbered 0 is left out
        List<ContentProviderOperation> routes = new RouteParser().parse(
                "<lines><line id='11' routeNo='1' name='A' color='Red'/><line id='99' routeNo='0' name='B' color='Red'/></lines>");
        // Of the two lines, the one with routeNo 0 yields no operation. Routes get no leading
        // delete either.
        assertEquals(1, routes.size());
        assertEquals(RoutesContract.ROUTES_URI, routes.get(0).getUri());
        assertEquals(11, (int) values(routes.get(0)).getAsInteger("route_id"));

        List<ContentProviderOperation> ads = new AdParser().parse(
                "<ads><ad id='example.com' url='http://127.0.0.1/a.png'/></ads>");
        // Ads are replaced: a delete comes first, then one insert per ad, and the ad's id
        // attribute goes to ad_id.
        assertEquals(2, ads.size());
        assertTrue(ads.get(0).isDelete());
        assertEquals(AdsContract.ADS_URI, ads.get(1).getUri());
        assertEquals("example.com", values(ads.get(1)).getAsString("ad_id"));
    }

    @Test
    public void aRouteAndAStationAreTaggedWithTheIdAskedFor() {
        // RouteStationsParser is built with route 12 and stamps it on each insert, because a
        // linePoint carries only its stationId.
        List<ContentProviderOperation> route = new RouteStationsParser(12).parse("<linePoints>"
                + "<linePoint stationId='8'><position>0</position><prevStationTime>0</prevStationTime>"
                + "<nextStationTime>2</nextStationTime><name>S</name><latitude>62</latitude>"
                + "<longitude>-6</longitude><isEndLine>1</isEndLine><isStation>1</isStation></linePoint>"
                + "</linePoints>");
        // A delete clears the route's stored stations before the one insert for the linePoint.
        assertEquals(2, route.size());
        assertEquals(RouteStationsContract.ROUTE_STATIONS_URI, route.get(0).getUri());
        assertTrue(route.get(0).isDelete());
        assertEquals(12, (int) values(route.get(1)).getAsInteger("route_id"));
        assertEquals(8, (int) values(route.get(1)).getAsInteger("station_id"));

        // StationBusInfoParser is built with 6, and 6 is stored as station_id even though the
        // feed's station element says id 1.
        List<ContentProviderOperation> info = new StationBusInfoParser(6).parse("<station id='1'><info>"
                + "<bus id='7' lat='62' lng='-6' route='11' direction='0' inStation='0' timeLeft='-4'"
                + " estimatedTime='9' isActive='1' lineName='A' lineId='11' busNo='TH 7'/></info></station>");
        assertEquals(2, info.size());
        assertEquals(StationBusInfoContract.STATION_BUS_INFO_URI, info.get(1).getUri());
        assertEquals(6, (int) values(info.get(1)).getAsInteger("station_id"));
        assertEquals(7, (int) values(info.get(1)).getAsInteger("bus_id"));
        // A negative time_left is stored as given.
        assertEquals(-4, (int) values(info.get(1)).getAsInteger("time_left"));
    }

    @Test
    public void aBadFeedGivesNoInserts() {
        // An HTML error page or a non-XML body gives no operations at all, not even a delete, so
        // the rows already stored survive a failed fetch.
        assertEquals(0, new StationsParser().parse("<html>502 Bad Gateway</html>").size());
        assertEquals(0, new RouteParser().parse("not xml").size());
        // a bus without its required position fails the whole feed
        assertEquals(0, new BusParser().parse("<buses><bus busId='1' route='1'/></buses>").size());
        // a feed without buses still clears the next stations
        List<ContentProviderOperation> empty = new BusParser().parse("<buses/>");
        assertEquals(1, empty.size());
        assertTrue(empty.get(0).isDelete());
        // a station feed without bus info leaves the stored info as it is
        assertEquals(0, new StationBusInfoParser(1).parse("<station id='1'/>").size());
    }
}
