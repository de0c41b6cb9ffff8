package ro.galnevo.citypulse.torshavn.provider;

import android.net.Uri;

/**
 * Base URI for interacting with {@link CityPulseProvider}.
 */
public final class ProviderAuthority {

    /**
     * delete() treats this URI as the request to wipe the whole database.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://ro.galnevo.citypulse.torshavn");
}
