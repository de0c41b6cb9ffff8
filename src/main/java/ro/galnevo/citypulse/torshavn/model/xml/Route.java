/*
 * Simple XML fills the four annotated fields from a line element. Only id is required, so a line
 * without routeNo reads as 0, and one without name or color reads as null. The stations field has
 * no annotation, so the reader leaves it alone. addStation then builds the list lazily, keeping
 * stops in the order the caller adds them.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A bus line of the lines feed. id is the route id that buses carry as their line number, routeNo
 * the number shown to users. The stations are not read from XML but joined from the stored route
 * stations.
 */
@Root( name = "line", strict = false )
public class Route {

    @Attribute
    private int id;

    @Attribute( required = false )
    private int routeNo;

    @Attribute( required = false )
    private String name;

    @Attribute( required = false )
    private String color;

    private List<Station> stations;

    /**
     * Creates the list on first use; duplicates are kept, so adding the same station twice lists
     * it twice.
     */
    public void addStation( Station aStation ) {
        if( stations == null ) {
            stations = new ArrayList<>();
        }
        stations.add( aStation );
    }

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRouteNo() {
        return routeNo;
    }

    /**
     * Null until a station is added.
     */
    public List<Station> getStations() {
        return stations;
    }

    public void setColor( String aColor ) {
        this.color = aColor;
    }

    public void setId( int anId ) {
        this.id = anId;
    }

    public void setName( String aName ) {
        this.name = aName;
    }

    public void setRouteNo( int aRouteNo ) {
        this.routeNo = aRouteNo;
    }
}
