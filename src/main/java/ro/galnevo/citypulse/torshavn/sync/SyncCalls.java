/*
 * Entry points the rest of the app uses to ask for fresh data. Each one builds an intent for one
 * call type and starts SyncService with it, so the request is queued and sent on the service's
 * background thread. Every call returns at once, and results are written to the content provider
 * rather than returned to the caller.
 */
package ro.galnevo.citypulse.torshavn.sync;

import android.content.Intent;
import android.os.Bundle;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.timing.LogTagFactory;

public class SyncCalls {
    private static final String tag = LogTagFactory.buildLogTag(SyncCalls.class);

    private static SyncCalls instance = null;

    private SyncCalls() {
    }

    public static SyncCalls getInstance() {
        if (instance == null) {
            instance = new SyncCalls();
        }

        return instance;
    }

    /**
     * The route id becomes part of the call id. Asking twice for the same route before the poll
     * runs therefore sends one request, while different routes stay separate.
     */
    public static void requestRoute(int routeId) {
        Bundle params = new Bundle();
        params.putInt("route_id", routeId);
        Intent msgIntent = SyncUtils.createIntent(SyncCall.ROUTES, params);
        CityPulseApplication.getAppContext().startService(msgIntent);
    }

    /**
     * With no params, every bus request shares one call id, so repeated requests collapse into
     * one.
     */
    public static void requestBuses() {
        Intent msgIntent = SyncUtils.createIntent(SyncCall.BUSES, null);
        CityPulseApplication.getAppContext().startService(msgIntent);
    }

    public static void requestStationWithBusInfo(int stationId) {
        Bundle params = new Bundle();
        params.putInt("station_id", stationId);
        Intent msgIntent = SyncUtils.createIntent(SyncCall.STATION_WITH_BUS_INFO, params);
        CityPulseApplication.getAppContext().startService(msgIntent);
    }

    public static void requestStations() {
        Intent msgIntent = SyncUtils.createIntent(SyncCall.STATIONS, null);
        CityPulseApplication.getAppContext().startService(msgIntent);
    }

    public static void requestRoutes() {
        Intent msgIntent = SyncUtils.createIntent(SyncCall.ROUTES, null);
        CityPulseApplication.getAppContext().startService(msgIntent);
    }

    public static void requestAds() {
        Intent msgIntent = SyncUtils.createIntent(SyncCall.ADS, null);
        CityPulseApplication.getAppContext().startService(msgIntent);
    }

    public static void requestUnregisteredBuses() {
        Intent msgIntent = SyncUtils.createIntent(SyncCall.UNREGISTERED_BUSES, null);
        CityPulseApplication.getAppContext().startService(msgIntent);
    }
}
