package py.rolo.tragos.recetas;

import static org.junit.Assert.*;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;

import java.util.List;

/** Jobs 1 to 6: the lists of food and drinks, as the drawer and the toolbar open them. */
public class ListasTest extends Anfitrion {

    @Test
    public void inicioDeComidasPaginaYRefresca() throws Exception {
        MainActivity activity = lanzar();
        assertTrue(fragmento(activity) instanceof ListaComidasFragment);
        StaggeredGridView grid = grid(activity);
        List<String> primera = nombres(grid.getAdapter());
        assertEquals(20, primera.size());
        assertEquals("Sopa paraguaya", primera.get(0));
        assertEquals(1, grid.getFooterViewsCount());

        alFinal(grid);
        hasta(() -> nombres(grid.getAdapter()).size() == 24);
        assertEquals("Capirotada", nombres(grid.getAdapter()).get(23));
        assertEquals(1, grid.getFooterViewsCount());
        // The second page was short: the next end of the list ends paging and drops the footer.
        alFinal(grid);
        hasta(() -> grid.getFooterViewsCount() == 0);
        assertEquals(24, nombres(grid.getAdapter()).size());

        ((ListaComidasFragment) fragmento(activity)).onRefresh();
        hasta(() -> nombres(grid.getAdapter()).size() == 20);
    }
}
