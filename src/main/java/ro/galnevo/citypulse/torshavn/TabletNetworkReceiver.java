/*
 * Tablet counterpart of NetworkChangeReceiver. On each connectivity broadcast with an active
 * network, it requests buses, ads and routes through SyncCalls and reloads the activity's map
 * fragment if one exists. With no active network it does nothing. MainActivityTablets creates and
 * registers it in onStart and unregisters it in onStop.
 */
package ro.galnevo.citypulse.torshavn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ro.galnevo.citypulse.torshavn.sync.SyncCalls;

final class TabletNetworkReceiver extends BroadcastReceiver {

    final MainActivityTablets activity;

    TabletNetworkReceiver(MainActivityTablets instance) {
        activity = instance;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            SyncCalls.getInstance().requestBuses();
            SyncCalls.getInstance().requestAds();
            SyncCalls.getInstance().requestRoutes();
            if (activity.mapFragment != null) {
                activity.mapFragment.reloadData();
            }
        }
    }
}
