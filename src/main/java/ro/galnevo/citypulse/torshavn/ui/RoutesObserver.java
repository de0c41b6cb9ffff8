/*
 * Watches route data for RoutesFragment; the Handler passed in decides which thread onChange runs
 * on.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Restarts loader 1 of RoutesFragment on each change, skipping it while getActivity() is null.
 */
final class RoutesObserver extends ContentObserver
{

    final RoutesFragment fragment;
    /**
     * Always 1, matching the only id that onCreateLoader and onLoadFinished handle.
     */
    private int loaderId;

    public RoutesObserver(RoutesFragment routesfragment, Handler handler)
    {
        super(handler);
        fragment = routesfragment;
        loaderId = 0;
        loaderId = 1;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        if(fragment.getActivity() != null)
            fragment.startLoader(loaderId);
    }
}
