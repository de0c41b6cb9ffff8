/*
 * Builds the intents that start SyncService and the request URLs that ApiRequester sends. Each
 * intent carries a call id hashed by NetworkUtils.md5 from the path and parameter values, which
 * SyncService uses to drop duplicates.
 */
package ro.galnevo.citypulse.torshavn.sync;

import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.timing.LogTagFactory;
import ro.galnevo.citypulse.torshavn.timing.NetworkUtils;

public class SyncUtils {
    private static final String tag = LogTagFactory.buildLogTag(SyncUtils.class);

    public static Intent createIntent(SyncCall action, Bundle params) {
        Intent intent = new Intent(CityPulseApplication.getAppContext(), SyncService.class);
        StringBuilder sb = new StringBuilder();

        if (params != null) {
            // Only the values are joined, in the bundle's key order and with no separator, so
            // ROUTES with route_id 5 hashes "lines5".
            for (String key : params.keySet()) {
                sb.append(params.get(key));
            }
        }

        intent.putExtra("ro.galnevo.citypulse.torshavn.CALL_ID", NetworkUtils.md5(action.path + sb.toString()));
        intent.putExtra("ro.galnevo.citypulse.torshavn.CALL_METHOD", action);
        intent.putExtra("ro.galnevo.citypulse.torshavn.CALL_PARAMS", params);
        return intent;
    }

    public static String buildUrl(String resourceName, String... resourceNames) {
        StringBuilder urlBuilder = new StringBuilder(resourceName);
        // Null names are skipped. Every other name is URL-encoded as UTF-8 and added as its own
        // path segment, so a name containing "/" stays a single segment.
        if (resourceNames != null && resourceNames.length != 0) {
            for (int i = 0; i < resourceNames.length; i++) {
                if (resourceNames[i] != null) {
                    try {
                        String s = URLEncoder.encode(resourceNames[i], "UTF-8");
                        urlBuilder.append("/" + s);
                    } catch (UnsupportedEncodingException e) {
                        // the segment is skipped
                    }
                }
            }
        }
        // The base URL can be overridden through the citypulse.api.url system property.
        return System.getProperty("citypulse.api.url", "http://transit-api.example/admin/rest/") + urlBuilder.toString();
    }

}
