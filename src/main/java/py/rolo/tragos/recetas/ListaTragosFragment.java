/*
 * Shows one section's drinks in a staggered grid, fetching pages from a Tragos source on worker
 * threads and handing results to the UI thread through enHiloUi. onCreateView loads page 1, and
 * only after that builds the adapter and the scroll listener. Each later stop at the grid's end
 * fetches the next page into listaPrincipalMore and appends it to listaPrincipal, which the
 * adapter wraps. Pull to refresh starts again at page 1 with a new adapter. The threads share pag,
 * the two lists and actualizando, and the section name picks between the home feed and the query
 * by section number.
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
import android.widget.AbsListView;

import com.etsy.android.grid.StaggeredGridView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ListaTragosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Bundle keys for the section number and name, used both in the creation arguments and in the
     * saved state.
     */
    public static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";
    public static final String ARG_SECTION_NAME = "ARG_SECTION_NAME";
    StaggeredGridView gridRecetas;
    Tragos arti;
    /**
     * The list the current adapter shows; the first load and each refresh replace it with a fresh
     * page, and scroll loads append to it.
     */
    List<Tragos> listaPrincipal	= new ArrayList<Tragos>();
    /**
     * Holds the most recently fetched extra page until it is appended on the UI thread.
     */
    List<Tragos> listaPrincipalMore	= new ArrayList<Tragos>();
    GridTragoAdapter gridAdapter;
    Context thisContext;
    String seccionNumber, seccionName;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Loading indicator at the grid's end; it stays until a scroll stop finds no page left to
     * fetch.
     */
    View footerView;
    /**
     * Next page to fetch, starting at 1; any value above 3 means paging is over, e.g. after pages
     * 1, 2 and 3 have loaded it is 4.
     */
    int pag=1;
    /**
     * Set while a scroll-triggered page load runs, so a second scroll stop does not start another
     * load. It is cleared once the new items are shown on the UI thread, or when the load fails.
     */
    boolean actualizando=false;
    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; the section
     * then comes back from the arguments in onCreate.
     */
    public ListaTragosFragment() {
    }


    /**
     * Fields are set directly for this instance and also stored in the arguments, which are kept
     * when the system recreates the fragment.
     */
    public static ListaTragosFragment newInstance(String sectionName, String sectionNumber) {
        ListaTragosFragment fragment = new ListaTragosFragment();
        Bundle args = new Bundle();
        fragment.seccionNumber = sectionNumber;
        fragment.seccionName = sectionName;
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_SECTION_NAME, sectionName);
        fragment.setArguments(args);
        return fragment;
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
        // Restores the section from the arguments set by newInstance; with no arguments the fields
        // keep whatever they held.
        if (getArguments() != null) {
            seccionNumber = getArguments().getString(ARG_SECTION_NUMBER);
            seccionName = getArguments().getString(ARG_SECTION_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This context is the one passed to Tragos and to every adapter built later.
        thisContext = container.getContext();
        View rootView = inflater.inflate(R.layout.fragment_lista_comidas, container, false);
        gridRecetas	= (StaggeredGridView) rootView.findViewById(R.id.grid_principal);
        arti = new Tragos(thisContext);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView =  li.inflate(R.layout.cargandomas, null, false);
        // The false flag makes the footer not selectable; because it counts in getCount, the
        // end-of-grid check in the scroll listener is met once the footer itself is in view.
        gridRecetas.addFooterView(footerView,null,false);
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.colorPrimary);
        // The first page is fetched here, off the UI thread; the adapter and the scroll listener
        // are created only after it, on the UI thread, so paging cannot start before page 1 has
        // been handled.
        Thread t = new Thread(new Runnable() {


            @Override
            public void run() {
                // Prepares a Looper for this worker thread; it is quit before Looper.loop() at the
                // end, so the thread ends.
                Looper.prepare();
                try {
                    // "Tragos Home" is the name MainActivity's drawer passes for the home feed;
                    // any other name queries by seccionNumber.
                    if(seccionName.equals("Tragos Home")){
                        listaPrincipal = arti.getHome(pag);
                    }else{
                        listaPrincipal = arti.getByRaza(seccionNumber, pag);
                    }
                    // Advanced only when the fetch returned, so after success the next page to
                    // request is 2.
                    pag++;
                } catch (Exception e) {
                    // The grid is still set up, empty, so that pulling to refresh or scrolling to
                    // its end loads the first page again.
                    Log.e("miau", "Error al cargar " + seccionName, e);
                }
                enHiloUi(new Runnable() {
                    @Override
                    public void run() {

                        // The adapter wraps listaPrincipal itself, so later addAll calls on that
                        // list show up after notifyDataSetChanged.
                        gridAdapter = new GridTragoAdapter( thisContext, R.layout.item_receta, listaPrincipal );
                        gridRecetas.setAdapter(gridAdapter);
                        gridRecetas.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                                // A load starts only when scrolling stops with the last
                                // position, the footer included, visible.
                                if (scrollState == SCROLL_STATE_IDLE)
                                    if (gridRecetas.getLastVisiblePosition() >= gridRecetas.getCount() -1 && !actualizando){
                                        // Set on the UI thread, so a second stop before the thread
                                        // runs starts no second load.
                                        actualizando=true;
                                        // Each page load runs on its own short-lived thread.
                                        Thread t = new Thread(new Runnable(){
                                            @Override
                                            public void run() {
                                                Looper.prepare();
                                                // At most three pages in all: page 1 from the first
                                                // load, then pages 2 and 3 from scroll stops.
                                                if(pag<=3){
                                                    try {
                                                        if(seccionName.equals("Tragos Home")){
                                                            listaPrincipalMore = arti.getHome(pag);
                                                        }else{
                                                            listaPrincipalMore = arti.getByRaza(seccionNumber, pag);
                                                        }
                                                        pag++;
                                                        // A page with fewer than 20 items is taken as the
                                                        // last one: e.g. page 2 returning 15 items sets pag
                                                        // to 4, so the next stop removes the footer instead
                                                        // of fetching.
                                                        if(listaPrincipalMore.size()<20){
                                                            pag=4;
                                                        }
                                                        enHiloUi(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // New items go into the same list the adapter holds, on
                                                                // the UI thread, so notifyDataSetChanged shows them.
                                                                listaPrincipal.addAll(listaPrincipalMore);
                                                                gridRecetas.invalidateViews();
                                                                actualizando=false;
                                                                gridAdapter.notifyDataSetChanged();
                                                            }
                                                        });

                                                    } catch (Exception e) {
                                                        // The fetch threw before pag++, so pag was not
                                                        // advanced and the log names the page that failed.
                                                        Log.e("miau", "Error al cargar la página " + pag, e);
                                                        // The next stop at the end of the grid tries this page again.
                                                        actualizando=false;
                                                    }
                                                }else{
                                                    // Paging is over: the footer is taken off and the
                                                    // flag cleared; every later stop at the end takes
                                                    // this branch again.
                                                    enHiloUi(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            gridRecetas.removeFooterView(footerView);
                                                            actualizando=false;
                                                            gridAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                }
                                                Looper.myLooper().quit();
                                                Looper.loop();
                                            }
                                        });
                                        t.start();
                                    }
                                // Runs on every scroll state change, whether or not a load
                                // started.
                                gridAdapter.notifyDataSetChanged();

                            }

                            @Override
                            public void onScroll(AbsListView view, int first,
                                                 int visible, int total) {

                            }
                        });

                    }

                });
                Looper.myLooper().quit();
                Looper.loop(); //Loop in the message queue
            }

        });
        t.start();

        return rootView;
    }
    @Override
    public void onRefresh() {
        // Fetches page 1 again on a worker thread, as the first load does.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                // Where paging goes on if the refresh fails and the list shown stays.
                int siguiente = pag;
                try {
                    // Reset before the fetch so page 1 is requested; on success pag ends at 2, so
                    // scrolling goes on with page 2.
                    pag = 1;
                    if(seccionName.equals("Tragos Home")){
                        listaPrincipal = arti.getHome(pag);

                    }else{
                        listaPrincipal = arti.getByRaza(seccionNumber, pag);
                    }
                    pag++;
                } catch (Exception e) {
                    Log.e("miau", "Error al refrescar " + seccionName, e);
                    // e.g. paging had reached 3 and the refresh fails: pag goes back to 3,
                    // matching the list still shown.
                    pag = siguiente;
                }
                // Outside the try, so the refresh spinner stops even when loading fails.
                enHiloUi(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter is needed because a successful refresh replaced
                        // listaPrincipal with a new list object; the scroll listener reads the
                        // gridAdapter field, so it uses this one. After a failure the unchanged
                        // list is wrapped again.
                        gridAdapter= new GridTragoAdapter( thisContext, R.layout.item_receta, listaPrincipal );
                        gridRecetas.setAdapter(gridAdapter);
                        mSwipeLayout.setRefreshing(false);
                    }
                });
                Looper.myLooper().quit();
                Looper.loop();
            }

        });
        t.start();    }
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
        // Sends a screen view whose screen name, the &cd parameter, is the section name.
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        easyTracker.set("&cd", seccionName);
        easyTracker.send(MapBuilder.createAppView().build());
    }
    @Override
    public void onStop() {
        super.onStop();
        // Reports the host activity's stop to the tracker each time this fragment stops.
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }

}
