/*
 * Drives the top bar in one of two layouts, chosen by the bar_type argument. Type 1 is a search
 * bar whose edit field is watched by SearchTextWatcher; any other value gives a title bar with a
 * favourite button. Both layouts share the menu button, wired to onActionClick, and a people count
 * label. setBarState and setBarTitle switch the bar between list mode and detail mode. Their null
 * checks skip views that are not created yet or that the current layout lacks.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import ro.galnevo.citypulse.torshavn.BarController;
import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Station;

public final class TopBarFragment extends Fragment
    implements BarController
{

    /**
     * Read from the arguments in onCreateView; 1 selects the search layout.
     */
    int barType;
    private int barWidth;
    private ImageButton menuButton;
    /**
     * Pixel size set in onViewCreated, as is barWidth.
     */
    private int iconSize;
    private View.OnClickListener menuClickListener;
    private TextView titleView;
    ImageButton favoriteButton;
    private View.OnClickListener favoriteClickListener;
    private TextWatcher searchWatcher;
    private TextView peopleCountView;
    EditText searchEdit;

    public TopBarFragment()
    {
        // Listeners are built once here and attached to views in onViewCreated, so a recreated
        // view reuses the same instances.
        menuClickListener = new ActionClickListener(this);
        favoriteClickListener = new FavoriteClickListener(this);
        searchWatcher = new SearchTextWatcher(this);
    }

    /**
     * Forwards the action button to MainActivity, only while getActivity() is set.
     */
    void onActionClick()
    {
        if(getActivity() != null)
        {
            // the search bar may still hold the keyboard
            if(barType == 1 && searchEdit != null)
                ((InputMethodManager)CityPulseApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            // Goes back through the static MainActivity.instance, not through getActivity(); the
            // null check above only requires the fragment to be attached.
            MainActivity.instance.navigateBack();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // getArguments() must be non-null before the view is created. A missing bar_type key reads
        // as 0, which gives the main layout.
        barType = getArguments().getInt("bar_type");
        View view;
        if(barType == 1)
            view = layoutinflater.inflate(R.layout.fragment_top_bar_station, viewgroup, false);
        else
            view = layoutinflater.inflate(R.layout.fragment_top_bar_main, viewgroup, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // dp to px
        iconSize = (int)(70F * (float)displayMetrics.densityDpi / 160F + 0.5);
        barWidth = (int)(100F * (float)displayMetrics.densityDpi / 160F + 0.5);
        menuButton = (ImageButton)view.findViewById(R.id.menu_btn);
        menuButton.setOnClickListener(menuClickListener);
        peopleCountView = (TextView)view.findViewById(R.id.people_cnt);
        // Only the views of the inflated layout are looked up. titleView and favoriteButton stay
        // null on the search bar, and searchEdit stays null on the main bar.
        if(barType == 1)
        {
            searchEdit = (EditText)view.findViewById(R.id.search_edit_text);
            searchEdit.addTextChangedListener(searchWatcher);
            return;
        } else
        {
            titleView = (TextView)view.findViewById(R.id.top_bar_title);
            favoriteButton = (ImageButton)view.findViewById(R.id.favorite_btn);
            favoriteButton.setOnClickListener(favoriteClickListener);
            return;
        }
    }

    @Override
    public final void setBarState(String title, int menuIcon, int favoriteVisibility)
    {
        // List mode hides the crowding label; a null title keeps the current text.
        if(peopleCountView != null)
            peopleCountView.setVisibility(View.GONE);
        if(titleView != null && title != null)
            titleView.setText(title);
        if(menuButton != null)
            menuButton.setImageResource(menuIcon);
        if(favoriteButton != null)
        {
            favoriteButton.setVisibility(favoriteVisibility);
            // The favourite icon is refreshed only when the button becomes visible and a station
            // is selected. The solid icon marks a favourite station.
            if(favoriteVisibility == View.VISIBLE)
            {
                Station station = MainActivity.instance.selectedStation;
                if(station != null)
                {
                    if(station.getIsFavorite() == Station.FAVORITE)
                        menuIcon = R.drawable.favourites_solid;
                    else
                        menuIcon = R.drawable.favorites;
                    favoriteButton.setImageResource(menuIcon);
                }
            }
        }
    }

    /**
     * Puts the bar into detail mode: crowding label shown, back icon, favourite hidden but still
     * taking space (INVISIBLE).
     */
    @Override
    public final void setBarTitle(String title, String peopleCount)
    {
        if(peopleCountView != null)
        {
            peopleCountView.setVisibility(View.VISIBLE);
            peopleCountView.setText(peopleCount);
        }
        // As in setBarState, a null title keeps the existing text.
        if(titleView != null && title != null)
            titleView.setText(title);
        if(menuButton != null)
            menuButton.setImageResource(R.drawable.back);
        if(favoriteButton != null)
            favoriteButton.setVisibility(View.INVISIBLE);
    }
}
