/*
 * Holds the single Volley request queue that every sync request goes through. The queue is created
 * on first use from the app context, with an OkHttpStack as its HTTP stack.
 */
package ro.galnevo.citypulse.torshavn.sync;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.cache.OkHttpStack;

/**
 * Class used only for creating a queue for {@link RequestQueue}.
 * For synchronizing calls use {@link ro.galnevo.citypulse.torshavn.sync.SyncService}
 */
public final class VolleyQueue {
    private static VolleyQueue instance = null;

    RequestQueue queue = null;

    private VolleyQueue() {
        // Volley.newRequestQueue also starts the queue, so requests added afterwards are
        // dispatched at once.
        queue = Volley.newRequestQueue(CityPulseApplication.getAppContext(), new OkHttpStack());
    }

    public static VolleyQueue getInstance() {
        if (instance == null) {
            instance = new VolleyQueue();
        }
        return instance;
    }
}
