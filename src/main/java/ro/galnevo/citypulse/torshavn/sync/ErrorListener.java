/*
 * Takes failed sync requests and discards them, so a failure leaves stored data unchanged until
 * the next request.
 */
package ro.galnevo.citypulse.torshavn.sync;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorListener implements Response.ErrorListener {
    final ApiRequester requester;

    ErrorListener(ApiRequester requester) {
        this.requester = requester;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // request errors are ignored
    }
}
