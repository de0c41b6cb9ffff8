/*
 * Per-bus arrival entry read from a "bus" element, as held in Station's "info" list. Every
 * attribute is required, so a missing one makes the Simple XML parse fail, while unknown
 * attributes are skipped because strict is false. Values are only stored and returned; nothing
 * here derives or checks them.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root( name = "bus", strict = false )
public class BusInfo {

    /**
     * Unlike Bus, the id here is the plain "id" attribute and is mandatory.
     */
    @Attribute
    private int id;

    @Attribute
    private double lat;

    @Attribute
    private double lng;

    @Attribute
    private int route;

    @Attribute
    private float direction;

    @Attribute
    private int inStation;

    /**
     * Both timeLeft and estimatedTime are kept raw; no code here relates one to the other.
     */
    @Attribute
    private int timeLeft;

    @Attribute
    private int estimatedTime;

    /**
     * Kept as the raw int from the feed rather than converted to a boolean.
     */
    @Attribute
    private int isActive;

    @Attribute
    private String lineName;

    /**
     * A numeric line id, alongside the lineName text; neither is checked against the other.
     */
    @Attribute
    private int lineId;

    @Attribute
    private String busNo;

    /**
     * Simple XML builds instances through this no-argument constructor and then fills the fields
     * by reflection.
     */
    public BusInfo() {
    }

    public String getBusNo() {
        return busNo;
    }

    public float getDirection() {
        return direction;
    }

    public int getEstimatedTime() {
        return estimatedTime;
    }

    public int getId() {
        return id;
    }

    public int getInStation() {
        return inStation;
    }

    public int getIsActive() {
        return isActive;
    }

    public double getLat() {
        return lat;
    }

    public int getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public double getLng() {
        return lng;
    }

    public int getRoute() {
        return route;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public void setBusNo( String busNo ) {
        this.busNo = busNo;
    }

    public void setDirection( float aDirection ) {
        this.direction = aDirection;
    }

    public void setEstimatedTime( int aEstimatedTime ) {
        this.estimatedTime = aEstimatedTime;
    }

    public void setId( int anId ) {
        this.id = anId;
    }

    public void setInStation( int aInStation ) {
        this.inStation = aInStation;
    }

    public void setIsActive( int anIsActive ) {
        this.isActive = anIsActive;
    }

    public void setLat( double aLat ) {
        this.lat = aLat;
    }

    public void setLineId( int anLineId ) {
        this.lineId = anLineId;
    }

    public void setLineName( String anLineName ) {
        this.lineName = anLineName;
    }

    public void setLng( double aLng ) {
        this.lng = aLng;
    }

    public void setRoute( int aRoute ) {
        this.route = aRoute;
    }

    public void setTimeLeft( int anTimeLeft ) {
        this.timeLeft = anTimeLeft;
    }

}
