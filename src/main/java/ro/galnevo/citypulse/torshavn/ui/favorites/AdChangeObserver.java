package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads ads when ADS_URI changes. Callbacks run on the thread of the Handler given at
 * construction.
 */
final class AdChangeObserver extends ContentObserver {

    final AdFragment fragment;
    private int loaderId = 0;

    public AdChangeObserver(AdFragment adFragment, Handler handler) {
        super(handler);
        this.fragment = adFragment;
        loaderId = 1;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Skipped while getActivity() is null. Otherwise loader id 1 and the fragment are passed to getLoaderManager().restartLoader.
        if (this.fragment.getActivity() != null) {
            this.fragment.getLoaderManager().restartLoader(this.loaderId, null, this.fragment);
        }
    }
}
