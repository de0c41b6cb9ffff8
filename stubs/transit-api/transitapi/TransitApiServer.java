// Stand-in for the transit API server that the app's sync (sync/SyncCall, SyncUtils.buildUrl)
// calls, which can't be reached from here. It answers the same calls under /admin/rest/ from the
// data in transit-data.xml beside it: bus positions, next stops, minutes and a station's arriving
// buses are worked out from the clock. Only the JDK is used.
//
//   java stubs/transit-api/transitapi/TransitApiServer.java [port] [data file]
//
// serves on 127.0.0.1 (port 8089 by default); tests start it in-process with start(0, dataFile).
package transitapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class TransitApiServer {

    static final class Station {
        int id;
        String name;
        double lat;
        double lng;
        String sms;
    }

    static final class Line {
        int id;
        int no;
        String name;
        String color;
        final List<Station> stops = new ArrayList<>();
        /** minutes from the first stop to each stop */
        final List<Integer> arrivals = new ArrayList<>();

        int length() {
            return arrivals.get(arrivals.size() - 1);
        }
    }

    static final class Bus {
        int id;
        String no;
        Line line;
        int start;
        int delay;
        int people;
        boolean registered;
    }

    /** Where a bus is at one moment: the last stop reached (index), its place and its heading. */
    static final class Position {
        int stop;
        double minutes;
        double lat;
        double lng;
        double direction;
        boolean inStation;
    }

    private final Map<Integer, Station> stations = new LinkedHashMap<>();
    private final Map<Integer, Line> lines = new LinkedHashMap<>();
    private final List<Bus> buses = new ArrayList<>();
    private final Map<String, String> ads = new LinkedHashMap<>();
    private final File dataDir;
    private final int layover;
    private HttpServer server;

    TransitApiServer(File dataFile) throws Exception {
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile);
        layover = Integer.parseInt(doc.getDocumentElement().getAttribute("layover"));
        for (Element e : elements(doc, "station")) {
            Station s = new Station();
            s.id = Integer.parseInt(e.getAttribute("id"));
            s.name = e.getAttribute("name");
            s.lat = Double.parseDouble(e.getAttribute("lat"));
            s.lng = Double.parseDouble(e.getAttribute("lng"));
            s.sms = e.getAttribute("sms");
            stations.put(s.id, s);
        }
        for (Element e : elements(doc, "line")) {
            Line l = new Line();
            l.id = Integer.parseInt(e.getAttribute("id"));
            l.no = Integer.parseInt(e.getAttribute("no"));
            l.name = e.getAttribute("name");
            l.color = e.getAttribute("color");
            String[] stops = e.getAttribute("stops").trim().split("\\s+");
            int minutes = 0;
            for (int i = 0; i < stops.length; i += 2) {
                l.stops.add(stations.get(Integer.parseInt(stops[i])));
                l.arrivals.add(minutes);
                if (i + 1 < stops.length) {
                    minutes += Integer.parseInt(stops[i + 1]);
                }
            }
            lines.put(l.id, l);
        }
        for (Element e : elements(doc, "bus")) {
            Bus b = new Bus();
            b.id = Integer.parseInt(e.getAttribute("id"));
            b.no = e.getAttribute("no");
            b.line = lines.get(Integer.parseInt(e.getAttribute("line")));
            b.start = Integer.parseInt(e.getAttribute("start"));
            b.delay = e.hasAttribute("delay") ? Integer.parseInt(e.getAttribute("delay")) : 0;
            b.people = e.hasAttribute("people") ? Integer.parseInt(e.getAttribute("people")) : 0;
            b.registered = !"false".equals(e.getAttribute("registered"));
            buses.add(b);
        }
        for (Element e : elements(doc, "ad")) {
            ads.put(e.getAttribute("link"), e.getAttribute("image"));
        }
    }

    private static List<Element> elements(Document doc, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = doc.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public static TransitApiServer start(int port, File dataFile) throws Exception {
        TransitApiServer api = new TransitApiServer(dataFile);
        api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api.server.createContext("/", api::handle);
        api.server.start();
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/transit-api/transit-data.xml");
        TransitApiServer api = start(port, data);
        System.out.println("transit API stand-in on http://127.0.0.1:" + api.getPort() + "/admin/rest/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "text/xml";
        try {
            if (path.startsWith("/admin/rest/")) {
                String xml = answer(path.substring("/admin/rest/".length()).split("/"),
                        "http://" + exchange.getRequestHeaders().getFirst("Host"), now());
                body = xml == null ? null : xml.getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/ads/") && ads.containsValue(path.substring(1))) {
                body = Files.readAllBytes(new File(dataDir, path.substring(1)).toPath());
                type = "image/png";
            }
        } catch (NumberFormatException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            // the real API names no charset: the app reads the text as Latin-1 and turns it back
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Minutes after midnight, with their fraction. */
    static double now() {
        return LocalTime.now().toSecondOfDay() / 60.0;
    }

    /** The XML of one call, or null for an unknown one. */
    String answer(String[] call, String host, double now) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        switch (call[0] + (call.length > 1 ? "/" : "")) {
            case "buses":
            case "bussesmissing":
                boolean registered = call[0].equals("buses");
                xml.append("<buses>\n");
                for (Bus bus : buses) {
                    if (bus.registered == registered) {
                        appendBus(xml, bus, now);
                    }
                }
                return xml.append("</buses>\n").toString();
            case "stationsWithoutBuses":
                xml.append("<stations>\n");
                for (Station s : stations.values()) {
                    xml.append("  <station").append(attr("id", s.id)).append(attr("name", s.name))
                            .append(attr("lat", s.lat)).append(attr("lng", s.lng)).append(attr("sms", s.sms))
                            .append("/>\n");
                }
                return xml.append("</stations>\n").toString();
            case "lines":
                xml.append("<lines>\n");
                for (Line l : lines.values()) {
                    xml.append("  <line").append(attr("id", l.id)).append(attr("routeNo", l.no))
                            .append(attr("name", l.name)).append(attr("color", l.color)).append("/>\n");
                }
                return xml.append("</lines>\n").toString();
            case "lines/":
                Line line = lines.get(Integer.parseInt(call[1]));
                return line == null ? null : appendLinePoints(xml, line).toString();
            case "stationsWithMoreBusInfo/":
                Station station = stations.get(Integer.parseInt(call[1]));
                return station == null ? null : appendStationBuses(xml, station, now).toString();
            case "ads":
                xml.append("<ads>\n");
                for (Map.Entry<String, String> ad : ads.entrySet()) {
                    xml.append("  <ad").append(attr("id", ad.getKey()))
                            .append(attr("url", host + "/" + ad.getValue())).append("/>\n");
                }
                return xml.append("</ads>\n").toString();
            default:
                return null;
        }
    }

    /** Where the bus is now: its trips repeat every line length plus layover from its start. */
    Position position(Bus bus, double now) {
        Line line = bus.line;
        double cycle = line.length() + layover;
        double elapsed = ((now - bus.start - bus.delay) % cycle + cycle) % cycle;
        Position p = new Position();
        p.minutes = elapsed;
        p.stop = line.stops.size() - 1;
        for (int i = 0; i + 1 < line.stops.size(); i++) {
            if (elapsed < line.arrivals.get(i + 1)) {
                p.stop = i;
                break;
            }
        }
        Station from = line.stops.get(p.stop);
        if (p.stop == line.stops.size() - 1) {
            p.lat = from.lat;
            p.lng = from.lng;
            p.inStation = true;
            Station prev = line.stops.get(p.stop - 1);
            p.direction = bearing(prev, from);
            return p;
        }
        Station to = line.stops.get(p.stop + 1);
        double f = (elapsed - line.arrivals.get(p.stop)) / (line.arrivals.get(p.stop + 1) - line.arrivals.get(p.stop));
        p.lat = from.lat + f * (to.lat - from.lat);
        p.lng = from.lng + f * (to.lng - from.lng);
        p.inStation = f < 0.1;
        p.direction = bearing(from, to);
        return p;
    }

    private static double bearing(Station from, Station to) {
        double dx = (to.lng - from.lng) * Math.cos(Math.toRadians(from.lat));
        double angle = Math.toDegrees(Math.atan2(dx, to.lat - from.lat));
        return (angle + 360) % 360;
    }

    /**
     * Minutes until the bus reaches the stop at this index, or, for a late bus, how late it is as
     * a negative number.
     */
    private static int timeLeft(Bus bus, Position p, int stop) {
        return bus.delay > 0 ? -bus.delay : minutesTo(bus, p, stop);
    }

    private static int minutesTo(Bus bus, Position p, int stop) {
        return (int) Math.ceil(bus.line.arrivals.get(stop) - p.minutes);
    }

    private void appendBus(StringBuilder xml, Bus bus, double now) {
        Position p = position(bus, now);
        xml.append("  <bus").append(attr("busId", bus.id)).append(attr("lat", p.lat)).append(attr("lng", p.lng))
                .append(attr("route", bus.line.id)).append(attr("speed", p.inStation ? 0 : 30))
                .append(attr("direction", Math.round(p.direction))).append(attr("peopleCnt", bus.people))
                .append(attr("inStation", p.inStation ? 1 : 0)).append(attr("lineName", bus.line.name))
                .append(attr("lineColor", bus.line.color)).append(attr("lineNumber", bus.line.id));
        if (bus.registered) {
            xml.append(attr("busNo", bus.no));
        }
        // the stop last reached comes first, then the stops still ahead
        xml.append(">\n    <info>\n");
        for (int i = p.stop; i < bus.line.stops.size(); i++) {
            Station s = bus.line.stops.get(i);
            xml.append("      <station").append(attr("id", s.id)).append(attr("name", s.name))
                    .append(attr("lat", s.lat)).append(attr("lng", s.lng))
                    .append(attr("timeLeft", i == p.stop ? 0 : timeLeft(bus, p, i))).append("/>\n");
        }
        xml.append("    </info>\n  </bus>\n");
    }

    private StringBuilder appendLinePoints(StringBuilder xml, Line line) {
        xml.append("<linePoints>\n");
        int last = line.stops.size() - 1;
        for (int i = 0; i <= last; i++) {
            Station s = line.stops.get(i);
            xml.append("  <linePoint").append(attr("stationId", s.id)).append(">")
                    .append("<position>").append(i).append("</position>")
                    .append("<prevStationTime>").append(i == 0 ? 0 : line.arrivals.get(i) - line.arrivals.get(i - 1))
                    .append("</prevStationTime>")
                    .append("<nextStationTime>").append(i == last ? 0 : line.arrivals.get(i + 1) - line.arrivals.get(i))
                    .append("</nextStationTime>")
                    .append("<name>").append(escape(s.name)).append("</name>")
                    .append("<latitude>").append(s.lat).append("</latitude>")
                    .append("<longitude>").append(s.lng).append("</longitude>")
                    .append("<isEndLine>").append(i == 0 || i == last ? 1 : 0).append("</isEndLine>")
                    .append("<isStation>1</isStation></linePoint>\n");
        }
        return xml.append("</linePoints>\n");
    }

    /** The registered buses that still have the station ahead of them. */
    private StringBuilder appendStationBuses(StringBuilder xml, Station station, double now) {
        xml.append("<station").append(attr("id", station.id)).append(attr("name", station.name))
                .append(attr("lat", station.lat)).append(attr("lng", station.lng)).append(">\n  <info>\n");
        for (Bus bus : buses) {
            Position p = position(bus, now);
            int stop = bus.line.stops.indexOf(station);
            if (bus.registered && stop > p.stop) {
                xml.append("    <bus").append(attr("id", bus.id)).append(attr("lat", p.lat)).append(attr("lng", p.lng))
                        .append(attr("route", bus.line.id)).append(attr("direction", Math.round(p.direction)))
                        .append(attr("inStation", p.inStation ? 1 : 0)).append(attr("timeLeft", timeLeft(bus, p, stop)))
                        .append(attr("estimatedTime", minutesTo(bus, p, stop))).append(attr("isActive", 1))
                        .append(attr("lineName", bus.line.name)).append(attr("lineId", bus.line.id))
                        .append(attr("busNo", bus.no)).append("/>\n");
            }
        }
        return xml.append("  </info>\n</station>\n");
    }

    private static String attr(String name, Object value) {
        return " " + name + "=\"" + escape(String.valueOf(value)) + "\"";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
