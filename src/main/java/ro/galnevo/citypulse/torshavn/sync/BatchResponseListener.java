/*
 * Takes the body of a successful sync request and hands it to the parser chosen for that call. The
 * content provider operations the parser returns are then applied in one batch.
 */
package ro.galnevo.citypulse.torshavn.sync;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.android.volley.Response;

import java.util.ArrayList;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.parser.XmlParser;

final class BatchResponseListener implements Response.Listener {
    final ApiRequester requester;
    final SyncCall callType;
    final XmlParser parser;

    BatchResponseListener(ApiRequester requester, SyncCall callType, XmlParser parser) {
        this.requester = requester;
        this.callType = callType;
        this.parser = parser;
    }

    /**
     * The cast to String holds because ApiRequester always builds a StringRequest with this
     * listener.
     */
    @Override
    public final void onResponse(Object response) {
        String s = (String) response;

        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<ContentProviderOperation>();

        //we will populate this array and then apply it
        contentProviderOperations.addAll(parser.parse(s));

        //the operations returned by the parser class are sent in one batch
        //to the content provider registered under the app package name
        try {
            // applyBatch runs every operation against the app's provider authority. If it throws,
            // nothing retries, and the parsed data is lost until the call is requested again.
            CityPulseApplication.getAppContext().getContentResolver().applyBatch("ro.galnevo.citypulse.torshavn", contentProviderOperations);
        } catch (RemoteException e) {
            // the batch is dropped
        } catch (OperationApplicationException e) {
            // the batch is dropped
        }
    }
}
