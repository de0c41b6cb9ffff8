/*
 * Column list that selects each ad's id and URL from the ads table.
 */
package ro.galnevo.citypulse.torshavn.provider;

public interface AdProjection {
    public final static String[] projection = {
            "ads.ad_id",
            "ads.ad_url"
    };
}
