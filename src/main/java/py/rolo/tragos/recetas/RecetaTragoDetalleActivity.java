/*
 * Shows one drink recipe. onCreate sets the toolbar font, loads a banner and an interstitial ad,
 * and reads the recipe id and origin from the launching intent. It then loads the recipe on a
 * background thread and posts it to the main thread, which fills the text views, the like button
 * and two images. The loaded recipe replaces the trago field, and the share action and the
 * analytics screen name read it later. Leaving through the up button or back shows the
 * interstitial if it is loaded, and finish opens MainActivity when the origin extra is 3.
 */
package py.rolo.tragos.recetas;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import utiles.AppController;

public class RecetaTragoDetalleActivity extends AppCompatActivity {
    String id;
    /**
     * Starts as an empty Tragos bound to this activity and is used to call getTragoById. The
     * background thread then overwrites it with the loaded recipe, which the main-thread callback,
     * the share action and onStart read.
     */
    Tragos trago;
    ImageView imagen;
    TextView nombre, ingredientes, preparacion, raza, metodo;
    ImageView imagen2;
    ImageLoader imageLoader;
    /**
     * Origin of the launch, taken from the "origen" extra; finish compares it with 3.
     */
    int origen;
    InterstitialAd mInterstitialAd;
    LikeView likeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receta_trago_detalle);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tm = (TextView) findViewById(R.id.logo);
        // The typeface comes from the asset witc.ttf and is applied only to the toolbar logo text.
        Typeface type = Typeface.createFromAsset(getAssets(), "witc.ttf");
        tm.setTypeface(type);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar; the up arrow it enables arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

//SDK de Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());

//Publicidad admob
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // A new ad is requested each time the interstitial is closed, so a later show from the up
        // button or back has a fresh ad to load.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        // The ad is shown only if it has already finished loading; otherwise nothing happens here.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
// Fin publicidad admob
        trago = new Tragos(this);
        id = getIntent().getStringExtra("id");
        // A missing extra gives 1, so only an intent that explicitly passes 3 makes finish open
        // MainActivity.
        origen = getIntent().getIntExtra("origen", 1);

        imagen = (ImageView) findViewById(R.id.imagen);
        imagen2 = (ImageView) findViewById(R.id.copa);
        nombre = (TextView) findViewById(R.id.nombre);
        preparacion = (TextView) findViewById(R.id.preparacion);
        metodo = (TextView) findViewById(R.id.metodo);
        ingredientes = (TextView) findViewById(R.id.ingrediente);
        raza = (TextView) findViewById(R.id.raza);
        imageLoader = AppController.getInstance().getImageLoader();
        likeView = (LikeView) findViewById(R.id.like_button);

        Thread hilo = new Thread(new Runnable() {

            @Override
            public void run() {
                // prepare() gives this thread its own looper. It is quit before loop() at the end,
                // so the thread ends.
                Looper.prepare();
                try {
                    // getTragoById runs on this background thread, and its result replaces the
                    // trago field before the runnable below reads it.
                    trago = trago.getTragoById(id);
                    // Views may only be touched on the main thread, so they are filled in a
                    // runnable posted there.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            nombre.setText(trago.getNombre());
                            ingredientes.setText(trago.getIngredientes());
                            raza.setText(trago.getRaza());
                            metodo.setText(trago.getMetodo());
                            preparacion.setText(trago.getPreparacion());
                            // The like button refers to the recipe's friendly URL, typed as a
                            // page.
                            likeView.setObjectIdAndType(
                                    trago.getUrlAmigable(),
                                    LikeView.ObjectType.PAGE);
                            likeView.setLikeViewStyle(LikeView.Style.STANDARD);
                            likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);

                            // Mostrando imagen 1

                            imageLoader.get(trago.getImagen2(), new ImageLoader.ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("miau",
                                    "Image Load Error: " + error.getMessage());
                                    // If the first image fails to load, its view is removed from
                                    // the layout, while a failure of the second image below is
                                    // only logged.
                                    imagen.setVisibility(View.GONE);

                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                                    // Volley can call onResponse with a null bitmap before the
                                    // download finishes and again when the image arrives, so only
                                    // a real bitmap is set. This listener fills the view with id
                                    // imagen from getImagen2.
                                    if (response.getBitmap() != null) {
                                        imagen.setImageBitmap(response.getBitmap());
                                    }
                                }
                            });

                            // Mostrando imagen 2

                            imageLoader.get(trago.getImagen(), new ImageLoader.ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("miau",
                                            "Image Load Error: " + error.getMessage());
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                                    // The view with id copa receives the bitmap from getImagen,
                                    // under the same null check.
                                    if (response.getBitmap() != null) {
                                        imagen2.setImageBitmap(response.getBitmap());
                                    }
                                }
                            });

                        }
                    });
                    Looper.myLooper().quit();
                    Looper.loop();
                } catch (Exception e) {
                    // Any exception from loading the recipe is logged with its id, and the views
                    // keep their layout defaults.
                    Log.e("miau", "Error al cargar la receta " + id, e);
                }
            }
        });
        hilo.start();

    }





    /**
     * Each call builds a fresh request and loads a new ad into the same interstitial; onCreate and
     * the close listener both call it.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detalle, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The interstitial is shown only if it is loaded, and the activity finishes either
            // way.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            finish();
            b = true;
        } else if (id == R.id.share) {
            // Shares the name and friendly URL of the recipe currently held in trago.
            compartir(trago.getNombre(), trago.getUrlAmigable());
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * Offers a plain-text share through a system chooser titled "Compartir Receta", with the title
     * as the subject and the link as the body.
     */
    public void compartir(String titulo, String enlace) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, titulo);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, enlace);
        startActivityForResult(Intent.createChooser(sharingIntent, "Compartir Receta"), 0);

    }
    @Override
    public void onBackPressed()
    {
        // Unless a fragment back-stack entry is popped, the default back handling finishes the
        // activity, which runs the finish override below before the interstitial check.
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    @Override
    public void finish() {
        // For example, a launch with origen 3 starts MainActivity and then finishes this screen,
        // while the default 1 only finishes.
        if (origen==3){
            Intent result = new Intent(RecetaTragoDetalleActivity.this, MainActivity.class);
            startActivity(result);
        }
        super.finish();

    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker v3easyTracker = EasyTracker.getInstance(this);
        // Reportar el nombre de la actividad y asignar en nombre de la seccion
        v3easyTracker.set("&cd", trago.getNombre());
        // Reportar actividad
        v3easyTracker.send(MapBuilder.createAppView().build());

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the reporting in onStart by telling the tracker that this activity stopped.
        EasyTracker.getInstance(this).activityStop(this);
    }


}
