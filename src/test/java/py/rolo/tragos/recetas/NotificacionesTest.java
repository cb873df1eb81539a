/*
 * Feeds push messages through the device's path: a RECEIVE broadcast, the service it starts, and
 * then that service's onHandleIntent run directly. It then reads back the last notification
 * posted. entregar builds each message from its arguments and from the fields tipoDeMensaje and
 * imagen, which a test sets before calling it and which stay set for later calls in that test.
 * intentDe reads a notification's content intent, which shows where a tap leads: a food or drink
 * recipe, the store, or the main screen.
 */
package py.rolo.tragos.recetas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Jobs 10 and 14: push messages become notifications, unless the drawer's switch is off. */
public class NotificacionesTest extends Anfitrion {

    @Test
    public void mensajesDeTipo1y2AbrenSuRecetaYElTipo3LaTienda() throws Exception {
        Intent comida = intentDe(entregar("1", "1", "Sopa paraguaya"));
        assertEquals(RecetaDetalleActivity.class.getName(), comida.getComponent().getClassName());
        assertEquals("1", comida.getStringExtra("id"));
        // Type 1 with an id opens the food recipe, marked origen 3.
        assertEquals(3, comida.getIntExtra("origen", 0));

        Notification trago = entregar("2", "2", "Cuba libre");
        assertEquals("Receta del Día", trago.extras.getString(Notification.EXTRA_TITLE));
        // Drinks get their own grey small icon.
        assertEquals(R.mipmap.ico_tragos_gris, trago.getSmallIcon().getResId());
        Intent abrir = intentDe(trago);
        assertEquals(RecetaTragoDetalleActivity.class.getName(), abrir.getComponent().getClassName());
        // Opened from the notification (origen 3), closing the recipe opens the main screen.
        RecetaTragoDetalleActivity detalle = Robolectric.buildActivity(RecetaTragoDetalleActivity.class, abrir).setup().get();
        // The test waits for the recipe's name to load before pressing Up.
        hasta(() -> "Cuba libre".equals(DetalleTest.texto(detalle, R.id.nombre)));
        assertTrue(shadowOf(detalle).clickMenuItem(android.R.id.home));
        assertTrue(detalle.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(detalle).getNextStartedActivity().getComponent().getClassName());

        // Type 3 needs no id, and its intent is a plain VIEW of the store page.
        Intent tienda = intentDe(entregar("3", "", "Nueva versión"));
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("market://details?id=py.rolo.tragos.recetas", tienda.getDataString());
    }

    @Test
    public void conElInterruptorApagadoNoHayNotificacion() throws Exception {
        MainActivity activity = lanzar();
        SwitchCompat interruptor = interruptor(activity);
        // performClick toggles the switch, which starts checked.
        interruptor.performClick();
        assertFalse(interruptor.isChecked());
        // With the switch off the service posts nothing, so entregar returns null.
        assertNull(entregar("1", "1", "Sopa paraguaya"));
    }

    @Test
    public void unAvisoSinIdAbreLaAppYLosQueNoSonMensajesNoNotifican() throws Exception {
        // An empty id names no recipe, so the tap opens MainActivity without an origen extra.
        Intent abrir = intentDe(entregar("1", "", "Recetas nuevas"));
        assertEquals(MainActivity.class.getName(), abrir.getComponent().getClassName());
        assertFalse(abrir.hasExtra("origen"));

        tipoDeMensaje = "deleted_messages";
        // A deleted_messages type must post nothing, even with a full recipe payload.
        assertNull(entregar("1", "1", "Sopa paraguaya"));
    }

    @Test
    public void unaImagenQueNoLlegaNoImpideLaNotificacion() throws Exception {
        // This address gives no picture, so the image download fails. The notification must still
        // carry its text and its recipe intent.
        imagen = "http://localhost:8089/app/no-existe.jpg";
        Notification comida = entregar("1", "1", "Sopa paraguaya");
        assertEquals("Sopa paraguaya", comida.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(RecetaDetalleActivity.class.getName(), intentDe(comida).getComponent().getClassName());
    }

    /** GCM's message_type, which it leaves out of data messages. */
    String tipoDeMensaje;

    /** The image the message names, when not the host's image of the recipe. */
    String imagen;

    /**
     * GCM delivers a message; the host runs the service that GCMBroadcastReceiver starts. The
     * notification it posts, or null.
     */
    Notification entregar(String tipo, String id, String titulo) {
        Intent mensaje = new Intent("com.google.android.c2dm.intent.RECEIVE");
        mensaje.putExtra("tipo", tipo);
        mensaje.putExtra("id", id);
        mensaje.putExtra("titulo", titulo);
        // Unless imagen is set, the image is named after the id; for example, id 1 gives
        // /img/comida-1.jpg on the host.
        mensaje.putExtra("imagen", imagen != null ? imagen : "http://localhost:8089/img/comida-" + id + ".jpg");
        mensaje.putExtra("url", "http://localhost:8089/comida/" + id);
        // tipoDeMensaje is null unless a test sets it, which is the case of an ordinary data
        // message.
        mensaje.putExtra("message_type", tipoDeMensaje);
        // Clearing first makes getNextStartedService return the service this broadcast started,
        // not one left from a launch earlier in the test.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(mensaje);
        shadowOf(Looper.getMainLooper()).idle();
        Intent servicio = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), servicio.getComponent().getClassName());
        // The service is built and its onHandleIntent runs on this thread, so the notification is
        // posted before the lines below read it.
        Robolectric.buildIntentService(GCMIntentService.class, servicio).create().get().onHandleIntent(servicio);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notificaciones = shadowOf(manager).getAllNotifications();
        // Only the most recent notification is returned, or null when none was posted.
        Notification ultima = notificaciones.isEmpty() ? null : notificaciones.get(notificaciones.size() - 1);
        // Cancelling all notifications empties the manager, so a later call in the same test can't
        // return this one.
        manager.cancelAll();
        return ultima;
    }

    static Intent intentDe(Notification notificacion) {
        // The saved intent of the PendingIntent is the one a tap would send.
        return shadowOf(notificacion.contentIntent).getSavedIntent();
    }
}
