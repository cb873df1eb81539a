/*
 * Hosts the app's navigation drawer and swaps the content area, R.id.container, between list,
 * category and search fragments. Drawer choices store a "comida" flag in shared preferences: true
 * for ListaComidasFragment, OrigenFragment and TipoComidasFragment, false for ListaTragosFragment
 * and RazaFragment. A submitted search reads that flag to pick its BusquedaFragment label. On
 * startup it starts the registration service once Play Services and, on API 23 and later,
 * permissions allow it. It also checks the server's version number on a worker thread to offer an
 * update and keeps the drawer's notification switch in step with the "notificacion" preference.
 * The Facebook SDK is set up here for app invites and app event logging.
 */
package py.rolo.tragos.recetas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import bolts.AppLinks;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import utiles.XMLParser;

public class MainActivity extends AppCompatActivity
                          implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The update dialog most recently shown by alertUpdate.
     */
    AlertDialog dialogo;
    SearchView searchView;
    /**
     * 1000 * 3600 * 24 * 3 = 259,200,000 ms, which still fits in an int before being widened to
     * long.
     */
    public static final long EXPIRATION_TIME_MS = 1000 * 3600 * 24 * 3; // 3 days
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    static final String TAG = "GCMDemo";
    SharedPreferences prefs;
    /**
     * Request code that ties the permission request to its result in onRequestPermissionsResult.
     */
    private final int PERMISSIONS_REQ_CODE = 1234;
    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private GoogleCloudMessaging gcm;

    SwitchCompat notificacion;
    boolean notificar;
    private String regid;
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_EXPIRATION_TIME = "onServerExpirationTimeMs";
    private static final String PROPERTY_USER = "user";
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One private preferences file holds the "notificacion" and "comida" flags read and
        // written in this class.
        prefs = getSharedPreferences("lamejorrecetapreferencias", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tm = (TextView) findViewById(R.id.logo);
        Typeface type = Typeface.createFromAsset(getAssets(), "witc.ttf");
        tm.setTypeface(type);
        setSupportActionBar(toolbar);
        // Initialized here, before the app invite dialog and the app event logging in onResume use
        // the SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Runs on every onCreate, so ListaComidasFragment with "Home" is shown at start, also when
        // the activity is recreated.
        transaction.replace(R.id.container, ListaComidasFragment.newInstance("Home", "0"), "").commit();

        // checkSelfPermission and requestPermissions exist only from API 23; older versions grant
        // permissions at install, so only Play Services is checked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permisoReadPhone();
        }else{
            if (checkPlayServices()) {
                startService(new Intent(this, ServicioRegistro.class));
            }
        }

        // getVersion blocks on the network, so the version check runs on its own thread.
        Thread t = new Thread(new Runnable() {


            @Override
            public void run() {
                Looper.prepare();
                try {

                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int version = pInfo.versionCode;
                    // e.g. installed versionCode 12 and a reply of "13" gives 12 < 13, so the
                    // update dialog appears; a reply of "12" shows nothing.
                    int pSVersion = Integer.parseInt(getVersion());
                    if (version < pSVersion) {
                        // The dialog has to be built and shown on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertUpdate(MainActivity.this);
                            }
                        });
                    }
                } catch (PackageManager.NameNotFoundException | NumberFormatException ignored) {
                    // A reply that isn't a number, the host's or none, shows no prompt.
                }
                // Nothing is posted to this thread's looper: loop() returns and the thread ends.
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        t.start();
        // Defaults to true and writes the value back, so after the first launch the key is always
        // stored: e.g. an absent key reads as true and true is saved.
        notificar = prefs.getBoolean("notificacion",true);
        if(notificar){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("notificacion",true);
            editor.commit();
        }else{
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("notificacion",false);
            editor.commit();
        }
        // The switch is the action view of the notifications item in the drawer menu, not a
        // separate view in the layout.
        notificacion = (SwitchCompat) navigationView.getMenu().findItem(R.id.nav_notificaciones).getActionView().findViewById(R.id.drawer_switch);
        notificacion.setChecked(notificar);
        notificacion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle is committed at once, so the stored flag matches the switch.
                if(b){
                    Log.e("miau","notifica");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("notificacion",true);
                    editor.commit();

                }else{
                    Log.e("miau"," no notifica");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("notificacion",false);
                    editor.commit();
                }
            }
        });

    }
    /**
     * Returns true only when Play Services reports SUCCESS. A user-fixable problem shows the
     * resolution dialog and any other ends this activity; both return false, so the caller does
     * not start the service.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
    /**
     * Location and storage are requested either way, but the service starts here only when
     * READ_PHONE_STATE is already granted; otherwise it waits for onRequestPermissionsResult.
     */
    private void permisoReadPhone(){
        int hasReadPhoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; the service start below does not wait for its result.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSIONS_REQ_CODE);
            if (checkPlayServices()) {
                startService(new Intent(this, ServicioRegistro.class));
            }
        }else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSIONS_REQ_CODE);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQ_CODE:
                // An interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkPlayServices()) {
                        startService(new Intent(this, ServicioRegistro.class));
                    }
                } else {
                    Toast.makeText(this, "No podrá recibir notificaciones",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other request code is left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Buscar Receta...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String bus) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                // Set by the drawer: true, also the default, after the first three sections, false
                // after the drink sections.
                boolean isComida =  prefs.getBoolean("comida", true);
                if(isComida){
                    fragmentManager.beginTransaction().replace(R.id.container, BusquedaFragment.newInstance("Busqueda-Comida", bus), "").commit();
                }else{
                    fragmentManager.beginTransaction().replace(R.id.container, BusquedaFragment.newInstance("Busqueda-Trago", bus), "").commit();
                }

                // Returning false leaves the SearchView's own submit handling in place after the
                // fragment is swapped.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each section item replaces the content fragment and records the "comida" flag for the
     * search; share opens an app invite, and the notifications item returns at once.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        ListaComidasFragment listaC;
        OrigenFragment listaO;
        TipoComidasFragment listaT;
        ListaTragosFragment listaTr;
        RazaFragment listaRa;
        FragmentManager fragmentManager = getSupportFragmentManager();
        SharedPreferences.Editor editor = prefs.edit();
        if (id == R.id.nav_cocina_home) {
            listaC = ListaComidasFragment.newInstance("Home", "0");
            fragmentManager.beginTransaction().replace(R.id.container, listaC, "").commit();
            editor.putBoolean("comida", true);
            editor.commit();
        } else if (id == R.id.nav_origen) {
            listaO = OrigenFragment.newInstance("Origenes", "0");
            fragmentManager.beginTransaction().replace(R.id.container, listaO, "").commit();
            editor.putBoolean("comida", true);
            editor.commit();
        } else if (id == R.id.nav_tipos) {
            listaT = TipoComidasFragment.newInstance("Tipos", "0");
            fragmentManager.beginTransaction().replace(R.id.container, listaT, "").commit();
            editor.putBoolean("comida", true);
            editor.commit();

        }else if (id == R.id.nav_tragos_home) {
            listaTr = ListaTragosFragment.newInstance("Tragos Home", "0");
            fragmentManager.beginTransaction().replace(R.id.container, listaTr, "").commit();
            editor.putBoolean("comida", false);
            editor.commit();

        } else if (id == R.id.nav_tipo_tragos) {
            listaRa = RazaFragment.newInstance("Razas Tragos", "0");
            fragmentManager.beginTransaction().replace(R.id.container, listaRa, "").commit();
            editor.putBoolean("comida", false);
            editor.commit();
        } else if (id == R.id.nav_share) {
            // The inbound link's target is only logged.
            Uri targetUrl =
                    AppLinks.getTargetUrlFromInboundIntent(MainActivity.this, getIntent());
            if (targetUrl != null) {
                Log.e("miau","App Link Target URL: " + targetUrl.toString());
            }
            String appLinkUrl = " https://fb.me/YOUR_APP_LINK_ID";
            String previewImageUrl = "https://www.cocina-app.example/images/imagen_recetas.jpg";
            // The invite opens only when canShow reports it can be shown; otherwise the item just
            // closes the drawer.
            if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl(appLinkUrl)
                        .setPreviewImageUrl(previewImageUrl)
                        .build();
                AppInviteDialog.show(MainActivity.this, content);
            }
        } else if (id == R.id.nav_notificaciones) {
                // Returns before closing the drawer, so it stays open while the switch in the item
                // is used.
                return true;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Shows a dialog with the alerta_update layout; "Ok" opens the store page and "Ahora no" only
     * closes the dialog.
     */
    public void alertUpdate(Context contexto) {
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View l = inflater.inflate(R.layout.alerta_update, null);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        // Closes this activity after sending the user to the store.
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        // Cancelable, so back dismisses it as "Ahora no" does.
        dialogo = new AlertDialog.Builder(contexto)
                .setPositiveButton("Ok", dialogClickListener)
                .setNegativeButton("Ahora no", dialogClickListener)
                .setView(l)
                .setCancelable(true)
                .setTitle("Actualizar App").show();
    }


    /**
     * Blocking network call, so it must not run on the main thread (Android throws
     * NetworkOnMainThreadException). The trimmed reply, "" when the host can't be reached, is
     * parsed by the caller as an integer versionCode.
     */
    public String getVersion() {
        String host = getResources().getString(R.string.host);
        String urlPrincipal = host + "/app/version";
        XMLParser parser=new XMLParser();
        // No extra request parameters are sent.
        String[][] parametros = {};
        String xml = parser.getXmlFromUrl(urlPrincipal,parametros ); // Obtengo el XML del servidor
        // A null reply becomes "", which the caller's parseInt rejects, so no prompt appears.
        return xml == null ? "" : xml.trim();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with deactivateApp in onPause so Facebook app events can record when the app is in
        // use.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }
}
