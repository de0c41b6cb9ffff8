/*
 * Static slot for one shared Volley request queue, null until assigned.
 */
package ro.galnevo.citypulse.torshavn.cache;

import com.android.volley.RequestQueue;

public final class RequestQueueHolder {

    public static RequestQueue requestQueue;

}
