/*
 * Runs on the service's background looper and drains the calls SyncService has queued, turning
 * each into an HTTP request with the parser that fits its call type. After a drain it either
 * schedules the service's stop or, if calls arrived in the meantime, polls again 300 ms later. It
 * shares pendingCalls and stopHandler with SyncService. It locks pendingCalls for every read and
 * write because onStartCommand adds to the list from the main thread.
 */
package ro.galnevo.citypulse.torshavn.sync;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.parser.AdParser;
import ro.galnevo.citypulse.torshavn.parser.BusParser;
import ro.galnevo.citypulse.torshavn.parser.BusRoutesParser;
import ro.galnevo.citypulse.torshavn.parser.RouteParser;
import ro.galnevo.citypulse.torshavn.parser.RouteStationsParser;
import ro.galnevo.citypulse.torshavn.parser.StationBusInfoParser;
import ro.galnevo.citypulse.torshavn.parser.StationsParser;
import ro.galnevo.citypulse.torshavn.timing.NetworkUtils;

@SuppressLint({"HandlerLeak"})
final class PollHandler extends Handler {
    final SyncService service;

    public PollHandler(SyncService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        // Cancels any pending stop, because a stop posted earlier would end the service while
        // these calls are being sent.
        service.stopHandler.removeCallbacksAndMessages(null);
        List<Intent> calls = new ArrayList<Intent>();
        // Copies and then clears the list under the lock, so requests are built outside it and
        // onStartCommand can keep queuing without waiting.
        synchronized (this.service.pendingCalls) {
            calls.addAll(this.service.pendingCalls);
            this.service.pendingCalls.clear();
        }

        for (Intent callIntent : calls) {
            Bundle extras = callIntent.getExtras();
            SyncCall call = (SyncCall) extras.get("ro.galnevo.citypulse.torshavn.CALL_METHOD");
            Bundle params = extras.getBundle("ro.galnevo.citypulse.torshavn.CALL_PARAMS");

            // Every case checks connectivity first, and with no network the call is dropped rather
            // than queued again.
            switch (call) {
                case ROUTES:
                    if (NetworkUtils.isNetworkConnected()) {
                        // Without params, ROUTES fetches all lines. With a route_id it fetches
                        // that line's stations, so route 12 requests "lines/12".
                        if (params == null) {
                            ApiRequester.getInstance().sendRequest(SyncCall.ROUTES, new RouteParser());
                        } else {
                            int routeId = params.getInt("route_id");
                            ApiRequester.getInstance().sendRequest(SyncCall.ROUTES, new RouteStationsParser(routeId), String.valueOf(routeId));
                        }
                    }
                    break;
                case BUSES:
                    if (NetworkUtils.isNetworkConnected()) {
                        ApiRequester.getInstance().sendRequest(SyncCall.BUSES, new BusParser());
                    }
                    break;
                case UNREGISTERED_BUSES:
                    if (NetworkUtils.isNetworkConnected()) {
                        ApiRequester.getInstance().sendRequest(SyncCall.UNREGISTERED_BUSES, new BusRoutesParser());
                    }
                    break;
                case STATIONS:
                    if (NetworkUtils.isNetworkConnected()) {
                        ApiRequester.getInstance().sendRequest(SyncCall.STATIONS, new StationsParser());
                    }
                    break;
                case ADS:
                    if (NetworkUtils.isNetworkConnected()) {
                        ApiRequester.getInstance().sendRequest(SyncCall.ADS, new AdParser());
                    }
                    break;
                case STATION_WITH_BUS_INFO:
                    // The station id comes from params, so a call without them is skipped.
                    if (NetworkUtils.isNetworkConnected() && params != null) {
                        int stationId = params.getInt("station_id");
                        ApiRequester.getInstance().sendRequest(SyncCall.STATION_WITH_BUS_INFO, new StationBusInfoParser(stationId), String.valueOf(stationId));
                    }
                default:
                    break;
            }
        }

        // Checks the queue again because onStartCommand may have added calls while the loop above
        // ran.
        boolean noPendingCalls = false;
        synchronized (this.service.pendingCalls) {
            if (this.service.pendingCalls.size() == 0) {
                noPendingCalls = true;
            }
        }
        if (noPendingCalls) {
            // stop the service if no new call arrives within two minutes
            Message stopMessage = this.service.stopHandler.obtainMessage(1337);
            this.service.stopHandler.sendMessageDelayed(stopMessage, 120000);
        } else {
            // Removes any poll already posted, so exactly one follow-up runs, 300 ms later.
            this.removeMessages(0);
            this.sendEmptyMessageDelayed(0, 300);
        }

    }
}
