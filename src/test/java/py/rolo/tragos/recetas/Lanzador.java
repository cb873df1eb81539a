package py.rolo.tragos.recetas;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start under Robolectric, the Android host here (see README): launches MainActivity, lets its
 * food home list load from R.string.host and prints the names the grid shows. Run only on request.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

    @Test
    public void lanzar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StaggeredGridView grid = activity.findViewById(R.id.grid_principal);
        Espera.hasta(() -> grid.getAdapter() != null);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Comidas) {
                System.out.println(((Comidas) adapter.getItem(i)).getNombre());
            }
        }
    }
}
