/*
 * Turns incoming cloud-messaging pushes into system notifications. onHandleIntent runs on the
 * IntentService worker thread, checks that the intent is a plain message with extras, and passes
 * titulo, imagen, id, url and the numeric tipo to mostrarNotification. For tipo 1 and 2 that
 * method downloads the picture with getImagen, crops a square copy for the large icon, and builds
 * a notification that opens a detail screen or MainActivity. Tipo 3 builds one that opens the
 * app's store listing. Each notification gets a new id from the clock, held in the shared
 * NOTIF_ALERTA_ID field.
 */
package py.rolo.tragos.recetas;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMIntentService extends IntentService {
    /**
     * Id of the latest notification posted. It is overwritten from the clock before each notify
     * call, so the initial 1 is never used as an id.
     */
    int NOTIF_ALERTA_ID = 1;
    ImageLoader imageLoader;

    /**
     * IntentService needs a no-argument constructor; the name passed up is used to name its worker
     * thread.
     */
    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // getMessageType separates real messages from other cloud-messaging events, such as
        // deleted-messages notices; only MESSAGE_TYPE_MESSAGE reaches the notification code.
        String messageType = gcm.getMessageType(intent);
        Bundle extras = intent.getExtras();
        Log.e("miau", extras.toString());

        if (!extras.isEmpty()
                && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

            // tipo arrives as a string extra and is parsed here. Values other than 1, 2 and 3 are
            // passed on but post nothing.
            mostrarNotification(extras.getString("titulo"),
                                extras.getString("imagen"),
                                extras.getString("id"),
                                extras.getString("url"),
                                Integer.parseInt(extras.getString("tipo")));
        }
        // Runs after every intent, whether or not a notification was shown, so the wake lock held
        // for this intent by the receiver that started the service is released.
        GCMBroadcastReceiver.completeWakefulIntent(intent);

    }


    private void mostrarNotification(String titulo, String imagen, String idArticulo, String url, int tipo) {
        // The "notificacion" flag defaults to true, so pushes are shown until that preference is
        // stored as false.
        SharedPreferences app_preferences = getSharedPreferences("lamejorrecetapreferencias", MODE_PRIVATE);
        boolean notificar = app_preferences.getBoolean("notificacion", true);

        if(notificar) {
            if (tipo==1 || tipo==2 ) {
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Network download on this worker thread; the result is null when the fetch or the
                // decode fails. bm keeps the full picture for the expanded view, while ntoBm
                // becomes the square crop for the large icon.
                Bitmap bm = getImagen(imagen);
                Bitmap ntoBm = bm;

                //cut image
                if (ntoBm == null) {
                    // The image could not be had: the notification goes without it.
                } else if (ntoBm.getWidth() >= ntoBm.getHeight()) {

                    // Landscape or square: keep the full height and take a centred square. For
                    // 400x300, x = 200 - 150 = 50, which gives the 300x300 block from x 50 to 350.
                    ntoBm = Bitmap.createBitmap(
                            ntoBm,
                            ntoBm.getWidth() / 2 - ntoBm.getHeight() / 2,
                            0,
                            ntoBm.getHeight(),
                            ntoBm.getHeight()
                    );

                } else {

                    // Portrait: keep the full width and centre the square vertically. For 300x400,
                    // y = 200 - 150 = 50, which gives rows 50 to 350.
                    ntoBm = Bitmap.createBitmap(
                            ntoBm,
                            0,
                            ntoBm.getHeight() / 2 - ntoBm.getWidth() / 2,
                            ntoBm.getWidth(),
                            ntoBm.getWidth()
                    );
                }

                // Expanded layout with the uncropped bitmap and the title. It is attached after
                // build as bigContentView.
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
                contentView.setImageViewBitmap(R.id.image, bm);
                contentView.setTextViewText(R.id.title, titulo);
                // Clock milliseconds cut to an int give each notification its own id, so a new
                // push adds a notification instead of replacing the previous one.
                NOTIF_ALERTA_ID = (int) System.currentTimeMillis();
                Notification.Builder mBuilder;
                // The two builders differ only in the small icon: the comidas icon for tipo 1 and
                // the tragos icon for tipo 2.
                if(tipo==1) {
                    mBuilder = new Notification.Builder(this)
                            .setSmallIcon(R.mipmap.ico_comidas_gris)
                            .setAutoCancel(true)
                            .setLargeIcon(ntoBm)
                            .setContentTitle("Receta del Día")
                            .setContentText(titulo)
                            .setTicker(titulo);
                } else {
                    mBuilder = new Notification.Builder(this)
                            .setSmallIcon(R.mipmap.ico_tragos_gris)
                            .setAutoCancel(true)
                            .setLargeIcon(ntoBm)
                            .setContentTitle("Receta del Día")
                            .setContentText(titulo)
                            .setTicker(titulo);
                }

                Intent notIntent;

                // A blank id means no specific recipe, so the notification just opens MainActivity
                // with no extras.
                if (idArticulo.trim().equals("")) {
                    notIntent = new Intent(this, MainActivity.class);
                } else {
                    if(tipo==1) {
                        notIntent = new Intent(this, RecetaDetalleActivity.class);
                    } else {
                        notIntent = new Intent(this, RecetaTragoDetalleActivity.class);
                    }

                    notIntent.putExtra("id", idArticulo);
                    notIntent.putExtra("url", url);
                    notIntent.putExtra("titulo", titulo);
                    notIntent.putExtra("origen", 3);
                }

                // Extras are not part of PendingIntent matching, so each notification's own id is
                // its request code: an earlier notification keeps its own id, url and titulo.
                PendingIntent contIntent = PendingIntent.getActivity(this, NOTIF_ALERTA_ID, notIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(contIntent);
                Notification note = mBuilder.build();
                // bigContentView is set on the built Notification and replaces its expanded view
                // with the custom layout. The defaults flags add the system vibration and sound.
                note.bigContentView = contentView;
                note.defaults |= Notification.DEFAULT_VIBRATE;
                note.defaults |= Notification.DEFAULT_SOUND;
                mNotificationManager.notify(NOTIF_ALERTA_ID, note);

            } else if (tipo==3) {

                String appPackageName = getPackageName();
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NOTIF_ALERTA_ID = (int) System.currentTimeMillis();
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.logo_front)
                                .setContentTitle(titulo)
                                .setAutoCancel(true);

                Intent notIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                // Request code 0 and no flags mean an existing matching PendingIntent is reused.
                // Here that changes nothing, since the intent carries no extras.
                PendingIntent contIntent = PendingIntent.getActivity(this, 0, notIntent, 0);
                mBuilder.setContentIntent(contIntent);
                Notification note = mBuilder.build();
                note.defaults |= Notification.DEFAULT_VIBRATE;
                note.defaults |= Notification.DEFAULT_SOUND;
                mNotificationManager.notify(NOTIF_ALERTA_ID, note);
            }
        }
    }


    /**
     * Fetches the picture at url in two requests. The first connection follows redirects, has a
     * 60-second connect and read timeout, opens its stream without reading it, and disconnects.
     * The second is a fresh connection to the same URL with default settings, and its stream is
     * decoded. The result is null on IOException, or when BitmapFactory cannot decode the data.
     */
    public Bitmap getImagen(String url){

        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setInstanceFollowRedirects(true);
            conn.getInputStream();
            conn.disconnect();
            HttpURLConnection imagenConn = (HttpURLConnection) imageUrl.openConnection();
            InputStream in = imagenConn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            imagenConn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
