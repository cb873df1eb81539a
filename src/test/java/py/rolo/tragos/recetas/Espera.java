package py.rolo.tragos.recetas;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * The host's part in the tests: runs the main looper, where the app's worker threads post their
 * results, until a condition holds (at most 15 s).
 */
class Espera {

    static void hasta(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) return;
            if (System.currentTimeMillis() > fin) throw new AssertionError("Timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for ms milliseconds, for what must not happen. */
    static void durante(long ms) throws Exception {
        long fin = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
