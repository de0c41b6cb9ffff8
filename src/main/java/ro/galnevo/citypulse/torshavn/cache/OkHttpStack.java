/*
 * Volley HTTP stack that opens each connection through OkHttp's URL factory instead of the
 * platform connection, keeping the rest of HurlStack's request handling.
 */
package ro.galnevo.citypulse.torshavn.cache;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public final class OkHttpStack extends HurlStack {

    private final OkUrlFactory urlFactory;

    public OkHttpStack() {
        // One OkHttpClient is shared by every connection this stack opens.
        this(new OkUrlFactory(new OkHttpClient()));
    }

    private OkHttpStack(OkUrlFactory urlFactory) {
        this.urlFactory = urlFactory;
    }

    @Override protected final HttpURLConnection createConnection(URL url) {
        return urlFactory.open(url);
    }
}
