/*
 * Header bar holding a title, a people count, a favorite button and a menu button that starts
 * hidden. Other classes set these public views directly, as RouteClickListener does when it shows
 * a route, and setTitle returns them to the title-only state.
 */
package ro.galnevo.citypulse.torshavn.ui.favorites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public final class TopBarFragment extends Fragment {

    public ImageButton menuButton;
    public TextView titleView;
    public ImageButton favoriteButton;
    public TextView peopleCountView;
    /**
     * Created once with the fragment; each onCreateView attaches this same listener to the newly
     * inflated favorite button.
     */
    private View.OnClickListener favoriteListener = new FavoriteToggleListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ro.galnevo.citypulse.torshavn.R.layout.fragment_top_bar_main, container, false);
        titleView = (TextView) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.top_bar_title);
        peopleCountView = (TextView) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.people_cnt);
        favoriteButton = (ImageButton) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.favorite_btn);
        menuButton = (ImageButton) rootView.findViewById(ro.galnevo.citypulse.torshavn.R.id.menu_btn);
        menuButton.setVisibility(View.GONE);
        // BackButtonListener reaches the main activity through getActivity() at click time, so
        // this fragment is the only reference it needs.
        menuButton.setOnClickListener(new BackButtonListener(this));
        favoriteButton.setOnClickListener(favoriteListener);
        return rootView;
    }

    /**
     * Restores the plain header, leaving only the title visible. The views are assigned only in
     * onCreateView(), so calling this earlier hits null fields.
     */
    public void setTitle(String title) {
        menuButton.setVisibility(View.GONE);
        titleView.setText(title);
        favoriteButton.setVisibility(View.GONE);
        peopleCountView.setVisibility(View.GONE);
    }
}
