/*
 * Shows a rotating ad banner. Ads are read from the ads content URI through a CursorLoader and
 * copied into the ads list, and AdChangeObserver restarts that loader whenever the URI reports a
 * change. While the fragment is resumed, a Timer runs AdRotateTask every five seconds; the task
 * advances adIndex, sets currentAd and posts AdImageUpdater to the UI thread to load the image.
 * AdClickListener opens currentAd when the image is tapped.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.model.xml.Ad;
import ro.galnevo.citypulse.torshavn.provider.AdProjection;
import ro.galnevo.citypulse.torshavn.provider.AdsContract;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;
import ro.galnevo.citypulse.torshavn.sync.SyncCalls;

public final class AdFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * The Handler is created on the thread that builds the fragment, so onChange callbacks are
     * delivered through that thread's looper.
     */
    private AdChangeObserver observer = new AdChangeObserver(this, new Handler());
    NetworkImageView adImage;
    /**
     * Read by AdRotateTask; onLoadFinished replaces its contents but keeps the same list object.
     */
    List<Ad> ads = new ArrayList<Ad>();
    Ad currentAd;
    /**
     * Position of currentAd counted from 1; 0 means no ad has been picked yet.
     */
    int adIndex = 0;
    private Timer rotationTimer;
    private View.OnClickListener clickListener = new AdClickListener(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(ro.galnevo.citypulse.torshavn.R.layout.bottom_bar, container, false);

        adImage = (NetworkImageView) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.ad_view);
        adImage.setOnClickListener(clickListener);
        SyncCalls.getInstance().requestAds();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // notifyForDescendants is true, so a change to any URI under ADS_URI also triggers a
        // reload. The observer is unregistered in onDetach().
        activity.getContentResolver().registerContentObserver(AdsContract.ADS_URI, true, observer);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (getActivity() != null) {
            // A null parse result leaves the previous ads in place. adIndex is not reset here;
            // AdRotateTask wraps back to the first ad if it now points past the end.
            List<Ad> ads = CursorMapper.getInstance().parseAds(cursor);
            if (ads != null) {
                this.ads.clear();
                this.ads.addAll(ads);
            }
        }
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorted by ads._id, so the rotation order follows row ids.
        return new android.support.v4.content.CursorLoader(
                CityPulseApplication.getAppContext(),
                AdsContract.ADS_URI, AdProjection.projection,
                null, null, "ads._id ASC");
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rotationTimer != null) {
            rotationTimer.cancel();
        }
        // A cancelled Timer cannot be scheduled again, so each resume makes a new one, and
        // cancelling any earlier timer first keeps a single rotation running. The first ad appears
        // only after the five-second delay.
        rotationTimer = new Timer();
        rotationTimer.scheduleAtFixedRate(new AdRotateTask(this), 5 * 1000, 5 * 1000);
    }

    @Override
    public void onPause() {
        // Rotation stops here and only restarts with a new timer in onResume().
        if (rotationTimer != null) {
            rotationTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(observer);
        }
    }
}
