/*
 * Names the ads content URI, built from the provider root, and the ads table and its columns as
 * used by the provider and database helper.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URI info for ads data.
 */
public final class AdsContract implements BaseColumns {

    public static final Uri ADS_URI = ProviderAuthority.CONTENT_URI.buildUpon().appendPath("ads").build();
}

class AdsColumns {
    public static final String AD_ID = "ad_id";
    public static final String AD_URL = "ad_url";

    public static final String TABLE_NAME = "ads";
}
