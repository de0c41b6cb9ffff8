/*
 * Stop record read from XML, where only the id attribute is required and the rest fall back to
 * defaults. It also serves as an entry in a Bus's upcoming-stop list, where timeLeft drives
 * Bus.getBusStatus. Favourite state and list position are local to the app and never come from
 * XML. Equality is by id, so the same stop from different responses matches.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root( strict = false )
public class Station {

    /**
     * Values stored in isFavorite.
     */
    public static final int NOT_FAVORITE = 0;

    public static final int FAVORITE = 1;

    @Attribute
    private int id;

    @Attribute( required = false )
    private String name;

    @Attribute( required = false )
    private double lat;

    @Attribute( required = false )
    private double lng;

    /**
     * Bus.getBusStatus reads this from the second upcoming station to pick a status; it defaults
     * to 0, which rates as on time.
     */
    @Attribute( required = false )
    private int timeLeft;

    @Attribute( required = false )
    private int isStation;

    @Attribute( required = false )
    private int prevStationId;

    @Attribute( required = false )
    private String sms;

    /**
     * Not annotated, so it is never filled from XML and defaults to NOT_FAVORITE until set.
     */
    private int isFavorite;

    /**
     * Package-private and nullable; getBusInfo returns null when the XML has no "info" list,
     * unlike Bus.getNextStations.
     */
    @ElementList( name = "info", required = false )
    List<BusInfo> busInfo;

    /**
     * Not mapped from XML; it holds whatever position a caller assigns through setStationIndex.
     */
    private int stationIndex;

    /**
     * Only id is compared, so two Station objects with different names or times are equal when
     * their ids match.
     */
    @Override
    public boolean equals( Object o ) {
        return o != null && o instanceof Station && ( this.id == ( ( Station ) o ).id );
    }

    public List<BusInfo> getBusInfo() {
        return this.busInfo;
    }

    public int getId() {
        return id;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsStation() {
        return isStation;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public int getPrevStationId() {
        return prevStationId;
    }

    public String getSms() {
        return sms;
    }

    public int getStationIndex() {
        return this.stationIndex;
    }

    public int getTimeLeft() {
        return this.timeLeft;
    }

    public void setBusInfo( List<BusInfo> busInfo ) {
        this.busInfo = busInfo;
    }

    public void setId( int anId ) {
        this.id = anId;
    }

    public void setIsFavorite( int anIsFavorite ) {
        this.isFavorite = anIsFavorite;
    }

    public void setIsStation( int anIsStation ) {
        this.isStation = anIsStation;
    }

    public void setLat( double aLat ) {
        this.lat = aLat;
    }

    public void setLng( double aLng ) {
        this.lng = aLng;
    }

    public void setName( String aName ) {
        this.name = aName;
    }

    public void setPrevStationId( int anPrevStationId ) {
        this.prevStationId = anPrevStationId;
    }

    public void setSms( String anSms ) {
        this.sms = anSms;
    }

    public void setStationIndex( int aStationIndex ) {
        this.stationIndex = aStationIndex;
    }

    public void setTimeLeft( int aTimeLeft ) {
        this.timeLeft = aTimeLeft;
    }
}
