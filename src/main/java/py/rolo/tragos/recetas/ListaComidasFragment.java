/*
 * Fragment that shows one section's recipes in a staggered grid, with pull-to-refresh, an ad
 * banner and paging on scroll. The section name picks the source: "Home" uses getHome, a name
 * containing "Recetas" uses getByTipo with the section number, and any other name uses
 * getByOrigen. Each load runs on a new background thread and hands its result to the UI thread
 * through enHiloUi, which builds or refreshes the adapter. The page counter pag, the flag
 * actualizando and both lists are shared between those threads and the UI thread. At most three
 * pages are loaded before the loading footer is removed.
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
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ListaComidasFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";
    public static final String ARG_SECTION_NAME = "ARG_SECTION_NAME";

    Context thisContext;
    StaggeredGridView gridRecetas;

    /**
     * listaPrincipal backs the adapter. A full load replaces it and builds a new adapter, while
     * paging appends listaPrincipalMore to it.
     */
    List<Comidas> listaPrincipal = new ArrayList<>();
    List<Comidas> listaPrincipalMore = new ArrayList<>();

    String seccionNumber, seccionName;
    GridComidaAdapter gridAdapter;
    Comidas arti;
    View footerView;

    /**
     * Next page to fetch: 1 before the first load, raised after each successful fetch, and forced
     * to 4 once a short page marks the end.
     */
    int pag=1;
    /**
     * True while a paging thread is running, so further end-of-list stops start no other load.
     */
    boolean actualizando=false;

    SwipeRefreshLayout mSwipeLayout;


    /**
     * Stores the section both in fields and in the arguments bundle. The fields serve this
     * instance directly, and onCreate reads them back from the arguments, which the system keeps
     * when it re-creates the fragment.
     */
    public static ListaComidasFragment newInstance(String sectionName, String sectionNumber) {
        ListaComidasFragment fragment = new ListaComidasFragment();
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
        // The section is also written to the saved state, but onCreate reads it from the
        // arguments.
        outState.putString(ARG_SECTION_NUMBER, seccionNumber);
        outState.putString(ARG_SECTION_NAME, seccionName);
    }

    /**
     * Empty public constructor so the system can re-create the fragment; newInstance builds one
     * with a section.
     */
    public ListaComidasFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container's context is kept for the adapters built later on the UI thread.
        thisContext = container.getContext();
        View rootView = inflater.inflate(R.layout.fragment_lista_comidas, container, false);
        gridRecetas = (StaggeredGridView)rootView.findViewById(R.id.grid_principal);


        arti = new Comidas(thisContext);

        LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loading footer under the grid; the false passed to addFooterView makes it not
        // selectable. It is removed once paging ends.
        footerView = inf.inflate(R.layout.cargandomas, null, false);
        gridRecetas.addFooterView(footerView, null, false);

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads an ad into the banner with a default request.
        mAdView.loadAd(adRequest);

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.colorPrimary);

        // The first page is fetched on a new thread. The adapter and scroll listener are set up
        // only after that fetch finishes or fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each worker prepares a looper for its own thread. prepare may be called only
                // once per thread, and every load here uses a new thread.
                Looper.prepare();
                try {
                    if (seccionName.equals("Home")) {
                        listaPrincipal = arti.getHome(pag);
                    } else if (seccionName.contains("Recetas")) {
                        listaPrincipal = arti.getByTipo(seccionNumber, pag);
                    } else {
                        listaPrincipal = arti.getByOrigen(seccionNumber, pag);
                    }

                    // Reached only when the fetch succeeds, so a failed first load leaves pag at
                    // 1.
                    pag++;
                } catch(Exception e) {
                    // The grid is still set up, empty, so that pulling to refresh or scrolling to
                    // its end loads the first page again.
                    Log.e("miau", "Error al cargar " + seccionName, e);
                }

                enHiloUi(new Runnable() {
                    @Override
                    public void run() {

                        // The layout id goes to ArrayAdapter; getView picks the actual cell layout
                        // by each item's tipo.
                        gridAdapter = new GridComidaAdapter(thisContext, R.layout.item_receta, listaPrincipal);
                        gridRecetas.setAdapter(gridAdapter);

                        gridRecetas.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // Paging is checked only when scrolling stops, and onScroll below
                                // is left empty.
                                if (scrollState == SCROLL_STATE_IDLE) {
                                    // True when the last position the grid counts is visible, that
                                    // is, when the user has reached the end.
                                    if (gridRecetas.getLastVisiblePosition() >= gridRecetas.getCount() - 1) {
                                        if (actualizando == false) {
                                            // Set here, on the UI thread, so a second end-of-list stop
                                            // before the thread runs starts no second load.
                                            actualizando = true;
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Looper.prepare();

                                                    // Example: after the first load pag is 2. Stops at
                                                    // the end fetch page 2 and then page 3. With pag at
                                                    // 4, the next stop takes the else branch and removes
                                                    // the footer.
                                                    if (pag <= 3) {
                                                        try {
                                                            if (seccionName.equals("Home")) {
                                                                listaPrincipalMore = arti.getHome(pag);
                                                            } else if (seccionName.contains("Recetas")) {
                                                                listaPrincipalMore = arti.getByTipo(seccionNumber, pag);
                                                            } else {
                                                                listaPrincipalMore = arti.getByOrigen(seccionNumber, pag);
                                                            }

                                                            pag++;

                                                            // A page with fewer than 20 items is taken as the
                                                            // last one, so pag jumps to 4 and the next
                                                            // end-of-list stop ends paging. For example, a page
                                                            // 2 with 12 items skips page 3.
                                                            if(listaPrincipalMore.size()<20) {
                                                                pag=4;
                                                            }
                                                        } catch(Exception e) {
                                                            Log.e("miau", "Error al cargar la página " + pag, e);
                                                            // On failure pag is not raised, so the next stop at
                                                            // the end retries the same page. The empty list
                                                            // keeps the append below from adding the previous
                                                            // page's items again.
                                                            listaPrincipalMore = new ArrayList<>();
                                                        }

                                                        enHiloUi(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Appending keeps the items already shown in place. The
                                                                // adapter's list changes only on the UI thread.
                                                                listaPrincipal.addAll(listaPrincipalMore);
                                                                gridRecetas.invalidateViews();
                                                                actualizando = false;
                                                                gridAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                    } else {
                                                        enHiloUi(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // With no pages left the loading footer is removed.
                                                                // actualizando is reset, so later stops at the end
                                                                // reach this branch again.
                                                                gridRecetas.removeFooterView(footerView);
                                                                actualizando = false;
                                                                gridAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                    }

                                                    Looper.myLooper().quit();
                                                    Looper.loop();
                                                }
                                            }).start();

                                        }
                                    }
                                }

                                // Called on every scroll-state change, whether or not a page was
                                // requested.
                                gridAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            }
                        });

                    }
                });

                // Nothing is posted to this thread's looper: loop() returns and the thread ends.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();


        return rootView;
    }


    @Override
    public void onRefresh() {
        // Refresh reloads page 1 on a new thread and replaces the whole list and adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Where paging goes on if the refresh fails and the list shown stays.
                int siguiente = pag;
                try {
                    // Paging restarts from page 1; after a successful fetch pag is 2 again.
                    pag = 1;
                    if(seccionName.equals("Home")) {
                        listaPrincipal = arti.getHome(pag);
                    } else if(seccionName.contains("Recetas")) {
                        listaPrincipal = arti.getByTipo(seccionNumber, pag);
                    } else {
                        listaPrincipal = arti.getByOrigen(seccionNumber, pag);
                    }

                    pag++;
                } catch(Exception e) {
                    Log.e("miau", "Error al refrescar " + seccionName, e);
                    // The failed fetch did not assign listaPrincipal, so the old items stay and
                    // paging resumes from the saved page.
                    pag = siguiente;
                }

                enHiloUi(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter over listaPrincipal replaces the old one. The spinner
                        // stops whether or not the fetch worked.
                        gridAdapter = new GridComidaAdapter(thisContext, R.layout.item_receta, listaPrincipal);
                        gridRecetas.setAdapter(gridAdapter);
                        mSwipeLayout.setRefreshing(false);
                    }
                });

                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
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
        Tracker v3EasyTracker = EasyTracker.getInstance(getActivity());
        // The section name becomes the tracker's screen name before an app-view hit is sent, so
        // each section is tracked as its own screen.
        v3EasyTracker.set("&cd", seccionName);
        v3EasyTracker.send(MapBuilder.createAppView().build());

    }
    @Override
    public void onStop() {
        super.onStop();
        // Tells EasyTracker that the host activity has stopped.
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }

}
