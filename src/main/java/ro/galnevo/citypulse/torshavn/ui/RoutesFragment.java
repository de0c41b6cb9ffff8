/*
 * Shows the route list. On view creation it installs an empty RouteAdapter, starts cursor loader 1
 * over the routes content URI sorted by route number, and asks SyncCalls to fetch routes. A
 * content observer, registered on attach and removed on detach, restarts that loader whenever
 * route data changes, and each finished load replaces the adapter's contents. Row taps go to
 * RouteClickListener.
 */
package ro.galnevo.citypulse.torshavn.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.model.xml.Route;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;
import ro.galnevo.citypulse.torshavn.provider.RouteProjection;
import ro.galnevo.citypulse.torshavn.provider.RoutesContract;
import ro.galnevo.citypulse.torshavn.sync.SyncCalls;

public final class RoutesFragment extends Fragment
    implements LoaderManager.LoaderCallbacks
{

    ListView routeList;
    private RoutesObserver observer;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Created in onViewCreated; onLoadFinished refills it on every load.
     */
    ro.galnevo.citypulse.torshavn.ui.adapter.RouteAdapter routeAdapter;

    public RoutesFragment()
    {
        // Both helpers are built once with the fragment, so onDetach can unregister the same
        // observer instance that onAttach registered.
        observer = new RoutesObserver(this, new Handler());
        itemClickListener = new RouteClickListener(this);
    }

    void startLoader(int id)
    {
        // restartLoader drops any earlier load with this id and starts a fresh query, so each
        // content change yields a new cursor.
        getLoaderManager().restartLoader(id, null, this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.fragment_routes, viewgroup, false);
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The true flag also watches URIs below ROUTES_URI.
        getActivity().getContentResolver().registerContentObserver(RoutesContract.ROUTES_URI, true, observer);
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object data)
    {
        Cursor cursor = (Cursor)data;
        // Results that arrive while getActivity() is null or with a closed cursor are ignored.
        if(getActivity() != null && cursor != null && !cursor.isClosed())
        {
            // Only loader 1 is handled; any other id is ignored.
            switch(loader.getId())
            {
            default:
                return;

            case 1:
                List<Route> list = CursorMapper.getInstance().parseRoutes(cursor);
                // A null parse leaves the old list in place, while an empty list clears it.
                if(list != null)
                {
                    routeAdapter.clear();
                    // addAll is used only from Honeycomb on; older systems add routes one at a
                    // time.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        routeAdapter.addAll(list);
                    } else
                    {
                        for(Route route : list)
                            routeAdapter.add(route);
                    }
                    routeAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        routeList = (ListView)view.findViewById(R.id.list_routes);
        routeAdapter = new ro.galnevo.citypulse.torshavn.ui.adapter.RouteAdapter(getActivity(), new ArrayList<>());
        routeList.setAdapter(routeAdapter);
        routeList.setOnItemClickListener(itemClickListener);
        // The loader queries local rows while requestRoutes runs. Any later change notified under
        // ROUTES_URI restarts the loader through the observer.
        startLoader(1);
        SyncCalls.getInstance().requestRoutes();
    }

    @Override
    public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        switch(id)
        {
        default:
            return null;

        case 1:
            // The application context keeps the loader free of an activity reference. The sort
            // uses the table-qualified route_no, ascending.
            return new android.support.v4.content.CursorLoader(CityPulseApplication.getAppContext(), RoutesContract.ROUTES_URI, RouteProjection.routeProjection, null, null, "routes.route_no ASC");
        }
    }

    /**
     * Nothing needs releasing here, because the adapter holds parsed Route objects, not the
     * cursor.
     */
    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader)
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        // Undoes the registration made on attach; it is skipped when getActivity() is null.
        if(getActivity() != null)
            getActivity().getContentResolver().unregisterContentObserver(observer);
    }
}
