/*
 * Covers MainActivity's start-up work and one drawer item, read back through Robolectric shadows:
 * the update prompt, the answer to the notification permissions, running without the host, and the
 * invite item. Each test launches the activity with lanzar(). The update test first lowers the
 * installed versionCode, so that the host's version counts as larger. Results come from the latest
 * dialog, the latest toast and the next started activity or service.
 */
package py.rolo.tragos.recetas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Jobs 11, 12 and 15 as MainActivity runs them: the update prompt, registration, invites. */
public class MainActivityTest extends Anfitrion {

    @Test
    public void unaVersionMayorEnElHostPideActualizar() throws Exception {
        // With versionCode 0 the host's version is larger, so the check must prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MainActivity activity = lanzar();
        hasta(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Actualizar App", shadowOf(dialogo).getTitle());
        // Accepting opens this package's store page and finishes the activity.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=py.rolo.tragos.recetas",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laMismaVersionNoPideActualizar() throws Exception {
        MainActivity activity = lanzar();
        grid(activity);
        // The pause gives the version check time to answer. No dialog means equal versions don't
        // prompt.
        durante(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sinHostNadaSeCaeYLaListaCargaAlVolver() throws Exception {
        sinRed();
        MainActivity activity = lanzar();
        // The home list is set up, empty, though its first page didn't come.
        StaggeredGridView grid = grid(activity);
        assertEquals(0, nombres(grid.getAdapter()).size());
        hasta(() -> enBucle() == 0);
        durante(500);
        // Neither the version check nor the list ended the app.
        assertEquals(Collections.emptyList(), caidas);

        conRed();
        ((ListaComidasFragment) fragmento(activity)).onRefresh();
        hasta(() -> nombres(grid.getAdapter()).size() == 20);
        alFinal(grid);
        hasta(() -> nombres(grid.getAdapter()).size() == 24);
    }

    @Test
    public void sinPlayServicesNoSeRegistra() throws Exception {
        MainActivity activity = lanzar();
        // The permissions MainActivity asked for at launch are answered, first denied and then
        // granted.
        String[] pedidos = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(1234, pedidos, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("No podrá recibir notificaciones", ShadowToast.getTextOfLatestToast());

        // Granted, on this host without Google Play Services: the resolution dialog, no registration.
        activity.onRequestPermissionsResult(1234, pedidos, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // No service was started, so the token registration did not begin.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void invitarCierraElMenuSinFacebookInstalado() throws Exception {
        MainActivity activity = lanzar();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // With Facebook not installed, the share item only closes the drawer and starts nothing.
        navegar(activity, R.id.nav_share);
        durante(500);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
