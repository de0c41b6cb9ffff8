/*
 * Vehicle record read from XML by Simple XML, with optional attributes left at Java defaults when
 * absent. Its upcoming stops come from the nested "info" list of Station, which getBusStatus reads
 * to rate the bus as on time, delayed or late. A line number is taken from lineNo when set, else
 * derived from lineColor. timeLeft, lineNo and isUnregistered are not mapped from XML and change
 * only through setters.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;


/**
 * strict = false lets unknown attributes and elements in the feed be skipped rather than failing
 * the parse.
 */
@Root( strict = false )
public class Bus {

    /**
     * Return values of getBusStatus.
     */
    public static final int BUS_OK = 0;
    public static final int BUS_DELAY = 1;
    public static final int BUS_WARNING = 2;

    @Attribute
    private double lat;

    @Attribute
    private double lng;

    /**
     * Read from the busId attribute; when absent it stays 0, so all such buses compare equal under
     * equals.
     */
    @Attribute( name = "busId", required = false )
    private int id;

    @Attribute
    private int route;

    @Attribute( required = false )
    private float speed;

    @Attribute( required = false )
    private float direction;

    @Attribute( name = "peopleCnt", required = false )
    private int peopleCount;

    /**
     * Not annotated, so it is never filled from XML and is set only through setTimeLeft.
     */
    private int timeLeft;

    @Attribute( required = false )
    private int inStation;

    @Attribute( required = false )
    private int peopleIn;

    @Attribute( required = false )
    private int peopleOut;

    @Attribute( required = false )
    private String busNo;

    @Attribute( required = false )
    private String lineName;

    @Attribute( required = false )
    private String lineColor;

    @Attribute( required = false )
    private int lineNumber;

    /**
     * Not read from XML; a value above zero here overrides the colour-based number in getLineNo.
     */
    private int lineNo;

    private boolean isUnregistered = false;

    /**
     * Stays null when the XML has no "info" list, until addNextStation or getNextStations creates
     * an empty list.
     */
    @ElementList( name = "info", required = false )
    private List<Station> nextStations;

    public void addNextStation( Station aNextStation ) {
        if( nextStations == null ) {
            nextStations = new ArrayList<>();
        }
        nextStations.add( aNextStation );
    }

    @Override
    public boolean equals( Object anObject ) {
        // Identity rests on id alone, so two readings of the same bus with different positions
        // count as equal.
        return anObject != null && anObject instanceof Bus && ( this.id == ( ( Bus ) anObject ).id );
    }


    /**
     * Looks at the second entry of nextStations, so lists of zero or one station give BUS_OK. With
     * timeLeft -5 or 25 the result is BUS_DELAY, with -20 or lower it is BUS_WARNING, and from 0
     * to 20 it is BUS_OK.
     */
    public int getBusStatus() {
        if( nextStations != null && nextStations.size() > 1 ) {
            Station nextStation = nextStations.get( 1 );
            int val = nextStation.getTimeLeft();
            if( ( val < 0 && val > -20 ) || ( val > 20 ) ) {
                return BUS_DELAY;
            } else if( val <= -20 ) {
                return BUS_WARNING;
            }
        }
        return BUS_OK;
    }

    public String getBusNo() {
        return this.busNo;
    }

    public float getDirection() {
        return this.direction;
    }

    public int getId() {
        return this.id;
    }

    public int getInStation() {
        return this.inStation;
    }

    public double getLat() {
        return this.lat;
    }

    public String getLineColor() {
        return lineColor;
    }

    public String getLineName() {
        return lineName;
    }

    /**
     * An explicit lineNo above zero wins. Otherwise the colour is matched case-insensitively:
     * "green" gives 2 and "Purple" gives 5, while a null colour gives 0.
     */
    public int getLineNo() {
        if( lineNo > 0 ) {
            return lineNo;
        } else {
            int ret = 0;
            String aLineColor = lineColor;
            if( aLineColor == null ) {
                return ret;
            }
            if( aLineColor.equalsIgnoreCase( "Red" ) ) {
                ret = 1;
            } else if( aLineColor.equalsIgnoreCase( "Green" ) ) {
                ret = 2;
            } else if( aLineColor.equalsIgnoreCase( "Blue" ) ) {
                ret = 3;
            } else if( aLineColor.equalsIgnoreCase( "Orange" ) ) {
                ret = 4;
            } else {
                ret = 5;
            }
            return ret;
        }
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public double getLng() {
        return this.lng;
    }

    /**
     * Returns the live list, not a copy, so callers that add to it change this bus.
     */
    public List<Station> getNextStations() {
        if( nextStations == null ) {
            nextStations = new ArrayList<>();
        }
        return this.nextStations;
    }

    public int getPeopleCount() {
        return this.peopleCount;
    }

    public int getRoute() {
        return this.route;
    }

    public float getSpeed() {
        return this.speed;
    }

    public int getTimeLeft() {
        return this.timeLeft;
    }

    public boolean isUnregistered() {
        return isUnregistered;
    }

    public void setBusNo( String aBusNo ) {
        this.busNo = aBusNo;
    }

    public void setDirection( float direction ) {
        this.direction = direction;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setInStation( int inStation ) {
        this.inStation = inStation;
    }

    public void setLat( double lat ) {
        this.lat = lat;
    }

    public void setLineColor( String aLineColor ) {
        this.lineColor = aLineColor;
    }

    public void setLineName( String aLineName ) {
        this.lineName = aLineName;
    }

    public void setLineNo( int aLineNo ) {
        this.lineNo = aLineNo;
    }

    public void setLineNumber( int aLineNumber ) {
        this.lineNumber = aLineNumber;
    }

    public void setLng( double lng ) {
        this.lng = lng;
    }

    public void setNextStations( List<Station> stations ) {
        this.nextStations = stations;
    }

    public void setPeopleCount( int peopleCount ) {
        this.peopleCount = peopleCount;
    }

    public void setRoute( int route ) {
        this.route = route;
    }

    public void setSpeed( float speed ) {
        this.speed = speed;
    }

    public void setTimeLeft( int timeLeft ) {
        this.timeLeft = timeLeft;
    }

    public void setUnregistered( boolean aUnregistered ) {
        isUnregistered = aUnregistered;
    }

}
