/*
 * Registers the device with Google Cloud Messaging on the IntentService worker thread. It sends
 * the resulting token, together with the device id, to the app's server, then posts a notification
 * whose tap opens this app's store page. A failure in registration or reporting is caught and
 * logged at debug level.
 */
package py.rolo.tragos.recetas;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import utiles.XMLParser;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * Topic names that subscribeTopics turns into "/topics/<name>" paths; this array holds the
     * single name "global".
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(this);

        try {

            String SENDER_ID = "YOUR_GCM_SENDER_ID";
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            // register blocks until a token comes back or an exception is thrown, which is
            // acceptable because onHandleIntent runs off the main thread.
            String token = gcm.register(SENDER_ID);
            sendRegistrationToServer(token);

        } catch (Exception e) {
            // Any failure, including one from the server call or the notification, ends the
            // request here with a debug log.
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }


    private void sendRegistrationToServer(String token) {
        TelephonyManager mngr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId supplies the value sent as the "imei" parameter next to the token.
        String imei = mngr.getDeviceId();
        String host = getResources().getString(R.string.host);
        String urlPrincipal = host + "/app/registroUsuariosAndroid.php";
        XMLParser parser = new XMLParser();
        // Sent as two name/value pairs: "redIg" carries the token and "imei" the device id.
        String[][] parametros = new String[][]{{"redIg", token}, {"imei", imei}};
        parser.getXmlFromUrl(urlPrincipal, parametros);

        String appPackageName = getPackageName();
        String titulo = "Token update";
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time truncated to an int is used as the id, so each call posts its own
        // notification instead of replacing the previous one.
        int NOTIF_ALERTA_ID = (int) System.currentTimeMillis();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.logo_front)
                .setContentTitle(titulo)
                .setAutoCancel(true);
        // Tapping the notification opens the market details page for this app's package name.
        Intent notIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName));

        PendingIntent contIntent = PendingIntent.getActivity(this, 0, notIntent, 0);

        mBuilder.setContentIntent(contIntent);
        Notification note = mBuilder.build();
        // Vibration and sound are added by OR-ing their flags into the built notification's
        // defaults, which keeps any defaults already set.
        note.defaults |= Notification.DEFAULT_VIBRATE;
        note.defaults |= Notification.DEFAULT_SOUND;

        mNotificationManager.notify(NOTIF_ALERTA_ID, note);

    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
