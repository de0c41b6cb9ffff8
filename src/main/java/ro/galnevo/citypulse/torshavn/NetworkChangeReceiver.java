/*
 * Reacts to connectivity broadcasts for the phone MainActivity. Whenever an active network exists,
 * it asks SyncCalls for buses, ads and routes and tells the home map to reload. With no active
 * network it does nothing. It reads the activity's homeFragment on each broadcast and checks both
 * that and its map fragment for null.
 */
package ro.galnevo.citypulse.torshavn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ro.galnevo.citypulse.torshavn.sync.SyncCalls;
import ro.galnevo.citypulse.torshavn.ui.HomeFragment;

final class NetworkChangeReceiver extends BroadcastReceiver {

    final MainActivity activity;

    NetworkChangeReceiver(MainActivity instance) {
        activity = instance;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that is the only
        // offline check made here.
        if (networkInfo != null) {
            SyncCalls.getInstance().requestBuses();
            SyncCalls.getInstance().requestAds();
            SyncCalls.getInstance().requestRoutes();
            if (activity.homeFragment != null) {
                HomeFragment homeFragment = activity.homeFragment;
                if (homeFragment.mapFragment != null) {
                    homeFragment.mapFragment.reloadData();
                }
            }
        }
    }
}
