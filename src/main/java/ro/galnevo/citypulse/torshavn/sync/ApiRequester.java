/*
 * Builds one Volley string request for each sync call and adds it to the shared queue. A
 * successful response is parsed and stored through BatchResponseListener, and a failure goes to
 * ErrorListener.
 */
package ro.galnevo.citypulse.torshavn.sync;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import ro.galnevo.citypulse.torshavn.parser.XmlParser;
import ro.galnevo.citypulse.torshavn.timing.LogTagFactory;

public class ApiRequester {
    static final String tag = LogTagFactory.buildLogTag(ApiRequester.class);
    private static ApiRequester instance = null;

    private ApiRequester() {
    }

    public static ApiRequester getInstance() {
        if (instance == null) {
            instance = new ApiRequester();
        }

        return instance;
    }

    /**
     * The URL is the call's path followed by each resource name as an encoded path segment, so
     * ROUTES with "7" requests the base URL plus "lines/7".
     */
    public final void sendRequest(SyncCall callType, XmlParser parser, String... resourceNames) {
        Request request = new StringRequest(SyncUtils.buildUrl(callType.path, resourceNames),
                new BatchResponseListener(this, callType, parser),
                new ErrorListener(this)
        );

        VolleyQueue.getInstance().queue.add(request);
    }
}
