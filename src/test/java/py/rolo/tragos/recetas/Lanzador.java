package py.rolo.tragos.recetas;

import org.junit.Test;

/**
 * The start under Robolectric, the Android host here (see README): launches MainActivity, lets its
 * food home list load from R.string.host and prints the names the grid shows. Run only on request.
 */
public class Lanzador extends Anfitrion {

    @Test
    public void iniciar() throws Exception {
        for (String nombre : nombres(grid(lanzar()).getAdapter())) {
            System.out.println(nombre);
        }
    }
}
