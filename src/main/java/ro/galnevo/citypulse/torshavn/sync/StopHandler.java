/*
 * Stops SyncService when the delayed stop message that PollHandler posts after an empty drain
 * comes due.
 */
package ro.galnevo.citypulse.torshavn.sync;

import android.os.Handler;
import android.os.Message;

final class StopHandler extends Handler {
    final SyncService service;

    StopHandler(SyncService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1337) {
            service.stopSelf();
        }
    }
}
