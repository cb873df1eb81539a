/*
 * Drives the app's list screens through the drawer, the toolbar's search and the lists' own scroll
 * and refresh hooks, then checks the names each grid or list adapter holds. Each test launches a
 * fresh MainActivity with lanzar() and reaches a section with navegar or tocar, so the fragment in
 * the container decides which grid grid(activity) returns. The paging tests stop the grid at its
 * end and check the adapter size and the footer count, and they end by waiting for enBucle() to
 * reach 0. The two static helpers idle the main looper after acting, so the replacing fragment is
 * in place before the caller reads it.
 */
package py.rolo.tragos.recetas;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 1 to 6: the lists of food and drinks, as the drawer and the toolbar open them. */
public class ListasTest extends Anfitrion {

    @Test
    public void inicioDeComidasPaginaYRefresca() throws Exception {
        MainActivity activity = lanzar();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        // The drawer's switch starts checked; NotificacionesTest turns it off to stop
        // notifications.
        assertTrue(interruptor(activity).isChecked());
        assertTrue(fragmento(activity) instanceof ListaComidasFragment);
        StaggeredGridView grid = grid(activity);
        List<String> primera = nombres(grid.getAdapter());
        // A full first page holds 20 names.
        assertEquals(20, primera.size());
        assertEquals("Sopa paraguaya", primera.get(0));
        // The single footer stays while more pages may follow; a short page removes it.
        assertEquals(1, grid.getFooterViewsCount());
        // Without AdActivity in the manifest the ads SDK writes "Missing AdActivity ..." into the banner.
        ArrayList<View> avisos = new ArrayList<>();
        fragmento(activity).getView().findViewById(R.id.adView).findViewsWithText(avisos, "Missing", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, avisos.size());

        // A second stop at the end right after the first, before its page is in: one page is loaded.
        AbsListView.OnScrollListener escucha = escucha(grid);
        alFinal(grid);
        // The idle state on the same listener is the second stop at the end. It comes before the
        // page asked for by the first stop has arrived, so it must not start another load.
        escucha.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        hasta(() -> nombres(grid.getAdapter()).size() == 24);
        durante(500);
        // The pause and the repeated check catch a page added late: 20 + 4 gives 24, where a
        // duplicated second page would give 28.
        assertEquals(24, nombres(grid.getAdapter()).size());
        // Index 23 is the last of the four names on page two.
        assertEquals("Capirotada", nombres(grid.getAdapter()).get(23));
        assertEquals(1, grid.getFooterViewsCount());
        // The second page was short: the next end of the list ends paging and drops the footer.
        alFinal(grid);
        hasta(() -> grid.getFooterViewsCount() == 0);
        // Ending paging adds no names, so the count stays at 24.
        assertEquals(24, nombres(grid.getAdapter()).size());

        ((ListaComidasFragment) fragmento(activity)).onRefresh();
        hasta(() -> nombres(grid.getAdapter()).size() == 20);
        // Each load's thread has ended.
        hasta(() -> enBucle() == 0);
    }

    @Test
    public void unaCargaQueTerminaFueraDeSuSeccionNoCierraLaApp() throws Exception {
        MainActivity activity = lanzar();
        grid(activity);
        // The home fragment is kept before navigating so that its onRefresh can still be called
        // after the drawer has replaced it.
        ListaComidasFragment inicio = (ListaComidasFragment) fragmento(activity);
        navegar(activity, R.id.nav_tragos_home);
        // The drinks grid is reached first, so the home fragment is already out of the container
        // when its refresh starts.
        grid(activity);
        // The refresh of the home list ends with its fragment gone.
        inicio.onRefresh();
        durante(1000);
        // caidas must stay empty, so the load that finished after its fragment left ended nothing.
        assertEquals(Collections.emptyList(), caidas);
    }

    @Test
    public void comidasPorOrigen() throws Exception {
        MainActivity activity = lanzar();
        navegar(activity, R.id.nav_origen);
        // Row 1 is the second origin, México, as the section name below confirms.
        tocar(activity, 1);
        assertEquals("México", ((ListaComidasFragment) fragmento(activity)).seccionName);
        List<String> nombres = nombres(grid(activity).getAdapter());
        // All twelve dishes fit on one page, and the first dish of the home list, from another
        // origin, is left out.
        assertEquals(12, nombres.size());
        assertEquals("Tacos al pastor", nombres.get(0));
        assertFalse(nombres.contains("Sopa paraguaya"));
    }

    @Test
    public void comidasPorTipo() throws Exception {
        MainActivity activity = lanzar();
        navegar(activity, R.id.nav_tipos);
        ListView lista = fragmento(activity).getView().findViewById(R.id.lista_origen);
        // The types list is filled by a load, so the test waits for its adapter before reading its
        // rows.
        hasta(() -> lista.getAdapter() != null);
        assertEquals(Arrays.asList("Platos principales", "Postres"), nombres(lista.getAdapter()));
        // Unlike tocar, this clicks the row's own view taken from the adapter, so the row's click
        // handler opens the section rather than the list's item listener.
        lista.getAdapter().getView(1, null, lista).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> nombres = nombres(grid(activity).getAdapter());
        // Row 1, Postres, gives ten dishes: churros are in and pozole is not.
        assertEquals(10, nombres.size());
        assertTrue(nombres.contains("Churros"));
        assertFalse(nombres.contains("Pozole"));
    }

    @Test
    public void inicioDeTragos() throws Exception {
        MainActivity activity = lanzar();
        navegar(activity, R.id.nav_tragos_home);
        // The drinks home lists six names in this order.
        assertEquals(Arrays.asList("Mojito", "Cuba libre", "Daiquiri", "Caipiroska", "Destornillador", "Cosmopolitan"),
                nombres(grid(activity).getAdapter()));
    }

    @Test
    public void tragosSinHostParanElRefrescoYLuegoSiguenPaginando() throws Exception {
        MainActivity activity = lanzar();
        navegar(activity, R.id.nav_tragos_home);
        StaggeredGridView grid = grid(activity);
        ListaTragosFragment tragos = (ListaTragosFragment) fragmento(activity);
        sinRed();
        // The spinner is set as a pull would set it, so the wait below shows that the failed
        // refresh turns it off by itself.
        tragos.mSwipeLayout.setRefreshing(true);
        tragos.onRefresh();
        hasta(() -> !tragos.mSwipeLayout.isRefreshing());
        alFinal(grid);
        // Without the host, a stop at the end must also end its load, with actualizando back to
        // false, instead of hanging.
        hasta(() -> !tragos.actualizando);

        // With the host back, the next stops at the end load page 2 (empty), then end paging.
        conRed();
        alFinal(grid);
        hasta(() -> !tragos.actualizando);
        alFinal(grid);
        hasta(() -> grid.getFooterViewsCount() == 0);
        // Still six names, as on the drinks home, because the empty second page added none.
        assertEquals(6, nombres(grid.getAdapter()).size());
        hasta(() -> enBucle() == 0);
    }

    @Test
    public void tragosPorRaza() throws Exception {
        MainActivity activity = lanzar();
        navegar(activity, R.id.nav_tipo_tragos);
        // Row 1 of the drinks' type list gives three drinks, which are the last three of the
        // drinks home.
        tocar(activity, 1);
        assertTrue(fragmento(activity) instanceof ListaTragosFragment);
        assertEquals(Arrays.asList("Caipiroska", "Destornillador", "Cosmopolitan"), nombres(grid(activity).getAdapter()));
    }

    @Test
    public void busquedaListaComidasYTragos() throws Exception {
        MainActivity activity = lanzar();
        // The search is submitted from the food home, so the search fragment names itself
        // Busqueda-Comida.
        buscar(activity, "mo");
        assertEquals("Busqueda-Comida", ((BusquedaFragment) fragmento(activity)).seccionName);
        // One load mixes food and drinks: "mo" matches one dish and two drinks, with the dish
        // first.
        hasta(() -> nombres(grid(activity).getAdapter()).size() == 3);
        assertEquals(Arrays.asList("Mole poblano", "Mojito", "Cosmopolitan"), nombres(grid(activity).getAdapter()));
        List<Comidas> hallados = ((BusquedaFragment) fragmento(activity)).listaPrincipal;
        // getTipo tells the kinds apart: "1" for a dish and "2" for a drink.
        assertEquals("1", hallados.get(0).getTipo());
        assertEquals("2", hallados.get(1).getTipo());
        // Food has no imagen2 and keeps its imagen; a drink's jpg imagen2 is preferred to its glass.
        assertTrue(hallados.get(0).getImagen().endsWith("/img/comida-16.jpg"));
        assertTrue(hallados.get(1).getImagen().endsWith("/img/trago-1.jpg"));

        BusquedaFragment busqueda = (BusquedaFragment) fragmento(activity);
        busqueda.mSwipeLayout.setRefreshing(true);
        busqueda.onRefresh();
        hasta(() -> !busqueda.mSwipeLayout.isRefreshing());
        hasta(() -> enBucle() == 0);
    }

    @Test
    public void laBusquedaVaALaUltimaSeccionElegida() throws Exception {
        MainActivity activity = lanzar();
        navegar(activity, R.id.nav_tragos_home);
        // From the drinks section the search is for drinks. After moving to origins, a food
        // section, it is for food again.
        buscar(activity, "a");
        assertEquals("Busqueda-Trago", ((BusquedaFragment) fragmento(activity)).seccionName);
        navegar(activity, R.id.nav_origen);
        buscar(activity, "a");
        assertEquals("Busqueda-Comida", ((BusquedaFragment) fragmento(activity)).seccionName);
    }

    /** A tap on a row of the list in R.id.container. */
    static void tocar(MainActivity activity, int fila) {
        ListView lista = fragmento(activity).getView().findViewById(R.id.lista_origen);
        // Position and id are both the row index. The view is null, so only the list's item-click
        // listener sees the tap.
        lista.performItemClick(null, fila, fila);
        // Idling runs the posted fragment change before the caller reads the container.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text submitted in the toolbar's SearchView. */
    static void buscar(MainActivity activity, String texto) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The SearchView is the action view of the toolbar's search item, so the menu must already
        // be inflated.
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, as pressing search on the keyboard does.
        searchView.setQuery(texto, true);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
