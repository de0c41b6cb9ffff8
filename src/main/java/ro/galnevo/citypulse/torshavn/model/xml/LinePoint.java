/*
 * Point along a line's path, read from a "linePoint" element. stationId is an attribute, and all
 * other values are required child elements, so a point missing any of them fails to parse. Fields
 * are package-private, so code in this package can read them without getters. Timings to the
 * previous and next station are stored as plain ints.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root( name = "linePoint", strict = false )
public class LinePoint {

    /**
     * Taken from an attribute of linePoint, unlike the other fields, which come from child
     * elements.
     */
    @Attribute
    int stationId;

    /**
     * Ordering value for the point along the line; nothing here sorts by it or keeps it unique.
     */
    @Element
    int position;

    @Element
    int prevStationTime;

    @Element
    int nextStationTime;

    @Element
    String name;

    /**
     * Named latitude and longitude here, whereas Bus and Station use lat and lng attributes.
     */
    @Element
    double latitude;

    @Element
    double longitude;

    /**
     * Both flags are kept as the feed's ints, not as booleans.
     */
    @Element
    int isEndLine;

    @Element
    int isStation;

    public LinePoint() {
    }

    public int getIsEndLine() {
        return isEndLine;
    }

    public int getIsStation() {
        return isStation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getNextStationTime() {
        return nextStationTime;
    }

    public int getPosition() {
        return position;
    }

    public int getPrevStationTime() {
        return prevStationTime;
    }

    public int getStationId() {
        return stationId;
    }

    public void setIsEndLine( int anIsEndLine ) {
        this.isEndLine = anIsEndLine;
    }

    public void setIsStation( int anIsStation ) {
        this.isStation = anIsStation;
    }

    public void setLatitude( double aLatitude ) {
        this.latitude = aLatitude;
    }

    public void setLongitude( double aLongitude ) {
        this.longitude = aLongitude;
    }

    public void setName( String aName ) {
        this.name = aName;
    }

    public void setNextStationTime( int aNextStationTime ) {
        this.nextStationTime = aNextStationTime;
    }

    public void setPosition( int aPosition ) {
        this.position = aPosition;
    }

    public void setPrevStationTime( int anPrevStationTime ) {
        this.prevStationTime = anPrevStationTime;
    }

    public void setStationId( int aStationId ) {
        this.stationId = aStationId;
    }
    
}
