package py.rolo.tragos.recetas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.etsy.android.grid.ExtendableListView;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the Android host does in the tests, against the backend replacement that
 * stubs/con-servidor.sh starts: it starts the app's parts, runs the main looper, where the app's
 * worker threads post their results, and passes on what a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Anfitrion {

    Application app;

    /** What the app's threads threw and didn't catch: on a device, each one ends the app. */
    static final List<Throwable> caidas = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void anfitrion() {
        app = RuntimeEnvironment.getApplication();
        // No Google ad-id service on this host (see ../shared/NOTES.md).
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        caidas.clear();
        Thread.setDefaultUncaughtExceptionHandler((hilo, error) -> caidas.add(error));
    }

    @After
    public void conRed() {
        ProxySelector.setDefault(DIRECTO);
    }

    static final ProxySelector DIRECTO = ProxySelector.getDefault();

    /** From here on every request goes to a port where nothing listens: the host can't be reached. */
    static void sinRed() throws Exception {
        try (ServerSocket libre = new ServerSocket(0)) {
            ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", libre.getLocalPort())));
        }
    }

    /** The app's threads that are still in a message loop of their own. */
    static long enBucle() {
        return Thread.getAllStackTraces().values().stream().filter(pila -> {
            boolean bucle = false;
            for (StackTraceElement paso : pila) {
                if (paso.getClassName().equals("android.os.Looper")) bucle = true;
                else if (bucle && paso.getClassName().startsWith("py.rolo.tragos.recetas")) return true;
            }
            return false;
        }).count();
    }

    /** Runs the main looper until the condition holds, at most 15 s. */
    static void hasta(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 15000;
        while (!condicion.call()) {
            if (System.currentTimeMillis() > fin) throw new AssertionError("Timed out waiting");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper for ms milliseconds, for what must not happen. */
    static void durante(long ms) throws Exception {
        long fin = System.currentTimeMillis() + ms;
        hasta(() -> System.currentTimeMillis() > fin);
    }

    /** Launches MainActivity; what it starts on launch (the permission request) is left out. */
    static MainActivity lanzar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    /** A tap on a drawer item. */
    static void navegar(MainActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notifications switch in the drawer. */
    static SwitchCompat interruptor(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        return nav.getMenu().findItem(R.id.nav_notificaciones).getActionView().findViewById(R.id.drawer_switch);
    }

    static Fragment fragmento(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The grid of the fragment in R.id.container, once its first page is shown. */
    static StaggeredGridView grid(MainActivity activity) throws Exception {
        hasta(() -> fragmento(activity).getView() != null
                && ((StaggeredGridView) fragmento(activity).getView().findViewById(R.id.grid_principal)).getAdapter() != null);
        return fragmento(activity).getView().findViewById(R.id.grid_principal);
    }

    /** The names the adapter shows, footer left out. */
    static List<String> nombres(Adapter adapter) {
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Comidas) nombres.add(((Comidas) item).getNombre());
            if (item instanceof Tragos) nombres.add(((Tragos) item).getNombre());
            if (item instanceof TipoComidas) nombres.add(((TipoComidas) item).getNombre());
        }
        return nombres;
    }

    /** The listener the grid tells when its scrolling starts and stops. */
    static AbsListView.OnScrollListener escucha(StaggeredGridView grid) throws Exception {
        Field campo = ExtendableListView.class.getDeclaredField("mOnScrollListener");
        campo.setAccessible(true);
        return (AbsListView.OnScrollListener) campo.get(grid);
    }

    /** The user drags the grid up, a little at least and on to its end, and lets go. */
    static void alFinal(StaggeredGridView grid) {
        long t = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f, y = grid.getHeight() - 10;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i < 200 && (i <= 3 || grid.getLastVisiblePosition() < grid.getCount() - 1); i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, MotionEvent.ACTION_MOVE, x, y - 50 * i, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000000, MotionEvent.ACTION_UP, x, y - 50 * 200, 0));
    }
}
