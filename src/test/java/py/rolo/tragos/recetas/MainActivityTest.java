package py.rolo.tragos.recetas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.design.widget.NavigationView;
import android.widget.ListAdapter;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Test
    public void arrancaEnLaListaDeComidas() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertNotNull(drawer);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        SwitchCompat sw = nav.getMenu().findItem(R.id.nav_notificaciones).getActionView().findViewById(R.id.drawer_switch);
        assertTrue(sw.isChecked());
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(f instanceof ListaComidasFragment);
        StaggeredGridView grid = activity.findViewById(R.id.grid_principal);
        long fin = System.currentTimeMillis() + 10000;
        while (grid.getAdapter() == null && System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ListAdapter a = grid.getAdapter();
        assertNotNull(a);
        System.out.println("items " + a.getCount());
    }
}
