/*
 * Maps one ad element of the ads feed through Simple XML, filling both fields from its attributes;
 * since strict is false, any other attributes or children are skipped.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An ad of the banner: id is the link the ad opens, url the address of its image.
 */
@Root( name = "ad", strict = false )
public class Ad {

    /**
     * Required by default, so an ad element without id or url fails the whole read.
     */
    @Attribute
    private String id;

    @Attribute
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setId( String anId ) {
        this.id = anId;
    }

    public void setUrl( String aUrl ) {
        this.url = aUrl;
    }
}
