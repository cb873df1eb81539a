/*
 * Drives the grids to a detail screen the way a user would. abrir taps an item, catches the Intent
 * the tap starts, builds that activity from it, and waits until the worker has filled in the name
 * and ended. The tests then check the fields, wait for the images, and use compartir to press the
 * share item. The search test shows that one grid can open either detail screen, chosen by the
 * kind of item tapped.
 */
package py.rolo.tragos.recetas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 7 to 9: a tap on a grid item opens its recipe, and the recipe is shared. */
public class DetalleTest extends Anfitrion {

    @Test
    public void tocarUnaComidaAbreSuRecetaYLaComparte() throws Exception {
        MainActivity activity = lanzar();
        RecetaDetalleActivity detalle = abrir(activity, RecetaDetalleActivity.class, 0);
        assertEquals("Harina de maíz, cebolla, queso, leche, huevos", texto(detalle, R.id.ingrediente));
        assertEquals("Mezclar todo y hornear 40 minutos", texto(detalle, R.id.preparacion));
        assertEquals("Una sopa que no es sopa", texto(detalle, R.id.comentarios));
        ImageView imagen = detalle.findViewById(R.id.imagen);
        hasta(() -> imagen.getDrawable() != null);

        compartir(detalle, "Sopa paraguaya", "http://localhost:8089/comida/1-sopa-paraguaya");
    }

    @Test
    public void tocarUnTragoAbreSuRecetaYLaComparte() throws Exception {
        MainActivity activity = lanzar();
        // MainActivity starts on food, so the drawer switches to drinks before item 1 is tapped.
        navegar(activity, R.id.nav_tragos_home);
        RecetaTragoDetalleActivity detalle = abrir(activity, RecetaTragoDetalleActivity.class, 1);
        assertEquals("Ron, cola, lima", texto(detalle, R.id.ingrediente));
        assertEquals("Con ron", texto(detalle, R.id.raza));
        assertEquals("Directo", texto(detalle, R.id.metodo));
        assertEquals("Servir sobre hielo", texto(detalle, R.id.preparacion));
        ImageView imagen = detalle.findViewById(R.id.imagen);
        ImageView copa = detalle.findViewById(R.id.copa);
        hasta(() -> imagen.getDrawable() != null && copa.getDrawable() != null);

        compartir(detalle, "Cuba libre", "http://localhost:8089/trago/2-cuba-libre");
    }

    @Test
    public void laBusquedaAbreCadaRecetaSegunSuTipo() throws Exception {
        MainActivity activity = lanzar();
        ListasTest.buscar(activity, "mo");
        // The search for "mo" must give three results, with a food at position 0 and a drink at
        // position 1, so both screens are opened from one grid.
        hasta(() -> nombres(grid(activity).getAdapter()).size() == 3);
        abrir(activity, RecetaDetalleActivity.class, 0);
        abrir(activity, RecetaTragoDetalleActivity.class, 1);
    }

    /** Taps grid item i and lets the detail screen it starts load, its name shown. */
    static <T extends Activity> T abrir(MainActivity activity, Class<T> pantalla, int i) throws Exception {
        StaggeredGridView grid = grid(activity);
        String nombre = nombres(grid.getAdapter()).get(i);
        // getView with no convertView builds a fresh row whose click listener starts the detail
        // Intent. Robolectric records that Intent instead of starting it, and
        // getNextStartedActivity takes it off the queue, so the second abrir in the search test
        // gets its own.
        grid.getAdapter().getView(i, null, grid).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(pantalla.getName(), intent.getComponent().getClassName());
        T detalle = Robolectric.buildActivity(pantalla, intent).setup().get();
        // The name appears only after the worker's runOnUiThread block has run on the main looper,
        // which hasta keeps idling.
        hasta(() -> nombre.equals(texto(detalle, R.id.nombre)));
        // The thread that looked the recipe up has ended.
        hasta(() -> enBucle() == 0);
        return detalle;
    }

    static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The share item of the toolbar sends the chooser with the name and the link. */
    static void compartir(Activity detalle, String nombre, String enlace) {
        // clickMenuItem returns what onOptionsItemSelected returned, which is true for the share
        // item.
        assertTrue(shadowOf(detalle).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(detalle).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals(nombre, envio.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(enlace, envio.getStringExtra(Intent.EXTRA_TEXT));
    }
}
