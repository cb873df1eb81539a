/*
 * Checks both ways the app sends its push token to the host: ServicioRegistro, started by the boot
 * broadcast, and RegistrationIntentService, run directly. The host's record is read back over HTTP
 * with XMLParser, and registros counts how often a token appears in it, so repeated posts of one
 * token show up as a count. The boot test moves the expiry stored in the lamejorreceta
 * preferences: before the expiry no new post is made, and after it a second one is.
 */
package py.rolo.tragos.recetas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import utiles.XMLParser;

/** Jobs 12 and 13: the push token is posted to the host, which records it. */
public class RegistroTest extends Anfitrion {

    @Test
    public void alArrancarElEquipoRegistraElTokenYNoOtraVezAntesDeTresDias() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent inicio = shadowOf(app).getNextStartedService();
        assertEquals(ServicioRegistro.class.getName(), inicio.getComponent().getClassName());
        ServiceController<ServicioRegistro> servicio =
                Robolectric.buildService(ServicioRegistro.class, inicio).create().startCommand(0, 1);
        // The token is fetched in the same way, so that it can be searched for in the host's
        // record.
        String token = GoogleCloudMessaging.getInstance(app).register("YOUR_GCM_SENDER_ID");
        hasta(() -> registros(token) == 1);
        SharedPreferences prefs = app.getSharedPreferences("lamejorreceta", Context.MODE_PRIVATE);
        // The stored expiry lies about EXPIRATION_TIME_MS ahead, and the minute of slack covers
        // the time since it was written.
        long vence = prefs.getLong("onServerExpirationTimeMs", 0) - System.currentTimeMillis();
        assertTrue(vence > ServicioRegistro.EXPIRATION_TIME_MS - 60000 && vence <= ServicioRegistro.EXPIRATION_TIME_MS);

        // Started again within the three days, it doesn't register again.
        servicio.startCommand(0, 2);
        durante(1500);
        assertEquals(1, registros(token));

        // Once they have passed, it does.
        prefs.edit().putLong("onServerExpirationTimeMs", System.currentTimeMillis() - 1).commit();
        servicio.startCommand(0, 3);
        hasta(() -> registros(token) == 2);
        servicio.destroy();
    }

    @Test
    public void registrationIntentServicePublicaElTokenYAvisa() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A fixed device id lets the test match the exact registro element, token and imei
        // together.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Intent intent = new Intent(app, RegistrationIntentService.class);
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);

        String token = GoogleCloudMessaging.getInstance(app).register("YOUR_GCM_SENDER_ID");
        assertTrue(registrosDelHost().contains("<registro><token>" + token + "</token><imei>356938035643809</imei></registro>"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) works because the service's Token update notification is the first one posted in
        // this test.
        Notification aviso = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Token update", aviso.extras.getString(Notification.EXTRA_TITLE));
    }

    /** What the host has recorded. */
    String registrosDelHost() {
        return new XMLParser().getXmlFromUrl(app.getString(R.string.host) + "/app/registroUsuariosAndroid.php", new String[][]{});
    }

    int registros(String token) {
        // Splitting with limit -1 keeps trailing empty parts, so the number of pieces minus one is
        // the number of matches. For example, two matches give three pieces, even when the text
        // ends with the token.
        return registrosDelHost().split("<token>" + token + "</token>", -1).length - 1;
    }
}
