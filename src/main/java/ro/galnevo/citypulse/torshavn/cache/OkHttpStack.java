package ro.galnevo.citypulse.torshavn.cache;

import com.android.volley.toolbox.i;
import com.b.a.n;
import com.b.a.p;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Every connection this stack opens comes from the single client built at construction.
 */
public final class OkHttpStack extends i {

    private final p client;

    public OkHttpStack() {
        this(new p(new n()));
    }

    private OkHttpStack(p client) {
        this.client = client;
    }

    @Override protected final HttpURLConnection a(URL url) {
        return client.a(url);
    }
}
