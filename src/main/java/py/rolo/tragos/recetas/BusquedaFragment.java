/*
 * Shows recipe search results for one search term in a staggered grid, with a banner ad and
 * pull-to-refresh. The term travels as the section number through the arguments bundle set by
 * newInstance and is also written to the saved state. onCreateView starts a worker thread that
 * calls Comidas.getSearch, then passes the list to the UI thread through enHiloUi, where the
 * adapter is built and attached. listaPrincipal is shared between that worker and the UI
 * runnables. onRefresh does not query the server again; it rebuilds the adapter from whatever list
 * the last search stored.
 */
package py.rolo.tragos.recetas;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class BusquedaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    StaggeredGridView gridRecetas;
    GridComidaAdapter gridAdapter;
    SwipeRefreshLayout mSwipeLayout;
    Comidas arti;
    Context thisContext;
    /**
     * Starts empty, so a refresh before the first search finishes builds an adapter over an empty
     * list rather than null; the search thread replaces the whole list instead of adding to it.
     */
    List<Comidas> listaPrincipal = new ArrayList<>();
    /**
     * seccionNumber is the text sent to the server as the search term; seccionName is only carried
     * through the arguments and the saved state.
     */
    String seccionNumber, seccionName;
    public static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";
    public static final String ARG_SECTION_NAME = "ARG_SECTION_NAME";

    /**
     * The values go both into the fields and into the arguments bundle, so onCreate restores the
     * same term after the framework recreates the fragment through the empty constructor.
     */
    public static BusquedaFragment newInstance(String aName, String aNumber) {
        BusquedaFragment fragment = new BusquedaFragment();
        Bundle args = new Bundle();
        fragment.seccionNumber = aNumber;
        fragment.seccionName = aName;
        args.putString(ARG_SECTION_NUMBER, aNumber);
        args.putString(ARG_SECTION_NAME, aName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so all state
     * must come from the arguments bundle.
     */
    public BusquedaFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_SECTION_NUMBER, seccionNumber);
        outState.putString(ARG_SECTION_NAME, seccionName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            seccionNumber = getArguments().getString(ARG_SECTION_NUMBER);
            seccionName = getArguments().getString(ARG_SECTION_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapters that are built later inside the UI-thread runnables.
        thisContext = container.getContext();
        View rootView = inflater.inflate(R.layout.fragment_lista_comidas, container, false);
        gridRecetas = (StaggeredGridView) rootView.findViewById(R.id.grid_principal);
        arti = new Comidas(thisContext);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.colorPrimary);
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                try {
                    // The network request and XML parsing run here, off the main thread; any
                    // exception is logged below and the grid stays without an adapter.
                    listaPrincipal = arti.getSearch(seccionNumber);
                    // Views may only be touched on the UI thread; if the fragment was detached
                    // while the search ran, enHiloUi drops this update.
                    enHiloUi(new Runnable() {
                        public void run() {
                            gridAdapter = new GridComidaAdapter(thisContext, R.layout.item_receta, listaPrincipal);
                            gridRecetas.setAdapter(gridAdapter);
                            gridAdapter.notifyDataSetChanged();
                        }
                    });
                } catch(Exception ex) {
                    Log.e("miau", "Error al buscar " + seccionNumber, ex);
                }

                // Nothing is posted to this thread's looper: loop() returns and the thread ends.
                Looper.myLooper().quit();
                Looper.loop(); //Loop in the message queue
            }
        });
        thread.start();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // No new request is made: the spinner is stopped in the same UI runnable that reattaches
        // the existing list, so it stays visible until the grid has been rebuilt.
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                enHiloUi(new Runnable() {
                    public void run() {
                        gridAdapter = new GridComidaAdapter(thisContext, R.layout.item_receta, listaPrincipal);
                        gridRecetas.setAdapter(gridAdapter);
                        mSwipeLayout.setRefreshing(false);
                    }
                });
                Looper.myLooper().quit();
                Looper.loop(); //Loop in the message queue
            }
        });
        thread.start();
    }

    /**
     * Runs r on the UI thread, unless the fragment has been detached from its activity meanwhile.
     */
    void enHiloUi(Runnable r) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
