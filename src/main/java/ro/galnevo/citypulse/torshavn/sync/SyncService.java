/*
 * A started service that collects sync intents and lets PollHandler send them from a dedicated
 * HandlerThread. Each start queues its intent and moves the next poll to 300 ms ahead. StopHandler
 * stops the service two minutes after a drain leaves the queue empty.
 */
package ro.galnevo.citypulse.torshavn.sync;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedList;

import ro.galnevo.citypulse.torshavn.timing.LogTagFactory;

public class SyncService extends Service {
    static final String TAG = LogTagFactory.buildLogTag(SyncService.class);

    final LinkedList<Intent> pendingCalls = new LinkedList<Intent>();
    private PollHandler handler;
    @SuppressLint("HandlerLeak")
    Handler stopHandler = new StopHandler(this);
    private Looper looper;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(SyncService.class.getSimpleName());
        thread.start();
        looper = thread.getLooper();
        handler = new PollHandler(this, looper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the background thread, and any calls still queued are never
        // sent.
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a call that arrives before the poll keeps the service from its two-minute stop
        stopHandler.removeMessages(1337);
        // Restarting the 300 ms delay on each new call lets a burst of calls drain in one pass.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 300);
        String reqId = intent.getStringExtra("ro.galnevo.citypulse.torshavn.CALL_ID");

        synchronized (pendingCalls) {
            // replace an already queued call with the same id
            Iterator<Intent> it = pendingCalls.iterator();
            while (it.hasNext()) {
                if (reqId.equals(it.next().getStringExtra("ro.galnevo.citypulse.torshavn.CALL_ID")))
                    it.remove();
            }

            // An equal id means the same call type and parameter values, so two requestRoute(5)
            // calls keep only the newer intent.
            pendingCalls.add(intent);
        }

        // If the process is killed, the system restarts the service and delivers the intent again.
        return START_REDELIVER_INTENT;
    }
}
