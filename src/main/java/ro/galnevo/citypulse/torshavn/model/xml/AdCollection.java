/*
 * Simple XML gathers the ad children into ads, which sit directly under the root because the list
 * is inline; callers must check getAds for null before iterating.
 */
package ro.galnevo.citypulse.torshavn.model.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The ads feed: an ads element holding ad elements. No ad leaves the list null.
 */
@Root( name = "ads", strict = false )
public class AdCollection {

    @ElementList( inline = true, entry = "ad", required = false )
    private List<Ad> ads;

    public List<Ad> getAds() {
        return ads;
    }
}
