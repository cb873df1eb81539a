package py.rolo.tragos.recetas;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import utiles.XMLParser;

/**
 * Started service. Every start command hands work to a background handler, which adds another
 * daily repeating task to the one shared timer.
 */
public class ServicioRegistro extends Service {
    private static final String TAG = "RegIntentService";
    private static final int NOTIFICATION_EX = 1;
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    private static final String[] TOPICS={"global"};
    /**
     * 1000*60*60*24 = 86,400,000 ms, which is one day and fits in an int.
     */
    private final int UPDATE_INTERVAL = 1000 * 60 * 60 *24 ;
    private Timer timer = new Timer();
    private final IBinder mBinder = new MyBinder();
    private NotificationManager notificationManager;
    private static final String PROPERTY_EXPIRATION_TIME ="onServerExpirationTimeMs";

    /**
     * expiration time in millisecond. Currently setting to 3 days.
     */
    public static final long EXPIRATION_TIME_MS = 1000 * 60 * 60 * 24 * 3;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so clients can only start this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Background-priority thread whose looper runs ServiceHandler, keeping onStartCommand off
        // the main thread.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

    }
    @Override
    public void onDestroy() {
        // cancel() drops every scheduled task. A cancelled Timer rejects new schedules.
        if (timer != null) {timer.cancel();}
        // Ends the handler thread started in onCreate.
        mServiceLooper.quit();
    }
    @Override
    public int onStartCommand(Intent intent, int flags,int startId) {

        // Hand the work to the background handler thread
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;

        mServiceHandler.sendMessage(msg);
        // Return START_STICKY to tell the OS to recreate the service after it
        // has been killed.
        return START_STICKY;
    }
    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {


            // Do the work
            pollForUpdates(getApplicationContext());


        }
    }
    public class MyBinder extends Binder {
        ServicioRegistro getService() {
            return ServicioRegistro.this;
        }
    }
    private void sendRegistrationToServer(String token) {

        // ANDROID_ID is sent under the parameter name "imei".
        String imei = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String host = getResources().getString(R.string.host);
        String urlPrincipal = host + "/app/registroUsuariosAndroid.php";
        XMLParser parser = new XMLParser();
        String[][] parametros = new String[][]{{"redIg", token}, {"imei", imei}};
        parser.getXmlFromUrl(urlPrincipal, parametros);

    }

    /**
     * The task to be executed periodically.
     */
    private void pollForUpdates(final Context contexto) {


        // The task runs on the Timer's own thread. It runs first with no delay, then every
        // UPDATE_INTERVAL. With fixed-rate scheduling, late runs are caught up back to back.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                try {
                    // isExpired() has already committed the next expiry before register() runs. If
                    // registering fails, there is no retry until that expiry passes, three days
                    // later.
                    if (isExpired(contexto)){

                        String SENDER_ID = "YOUR_GCM_SENDER_ID";
                        GoogleCloudMessaging  gcm = GoogleCloudMessaging.getInstance(contexto);
                        String token = gcm.register(SENDER_ID);
                        sendRegistrationToServer(token);

                    }

                } catch (Exception e) {
                    Log.d(TAG, "Failed to complete token refresh", e);
                }


            }

        }, 0, UPDATE_INTERVAL);

        Log.i(getClass().getSimpleName(), "Timer started.");
    }

    /**
     * Stops the update timer.
     */
    private void stopService() {
        if (timer != null) timer.cancel();
    }
    /**
     * Checks if the registration has expired.
     *
     * <p>
     * To avoid the scenario where the device sends the registration to the
     * server but the server loses it, the app re-registers after
     * EXPIRATION_TIME_MS.
     *
     * @return true if the registration has expired.
     */
    private boolean isExpired(Context context) {
        boolean estado = false;
        SharedPreferences prefs = getSharedPreferences("lamejorreceta", Context.MODE_PRIVATE);
        long expirationTime =
                prefs.getLong(PROPERTY_EXPIRATION_TIME, -1);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm", Locale.getDefault());
        // Formats the stored expiry for the log line only. With -1 it shows a moment just before
        // the epoch.
        String expirationDate = dateFormat.format(new Date(expirationTime));
        Log.d(TAG, "Registro GCM encontrado (expira=" +
                expirationDate + ")");
        if (System.currentTimeMillis() > expirationTime) {
            SharedPreferences.Editor editor = prefs.edit() ;
            // The new expiry is now plus three days, written with commit() so it is saved before
            // true is returned.
            editor.putLong(PROPERTY_EXPIRATION_TIME,System.currentTimeMillis() +
                                    EXPIRATION_TIME_MS);
            editor.commit();
            estado = true;
            Log.d(TAG, "Registro GCM expirado.");
        } else {
            Log.d(TAG, "Registro GCM NO expirado.");
        }
        return estado;
    }



}
