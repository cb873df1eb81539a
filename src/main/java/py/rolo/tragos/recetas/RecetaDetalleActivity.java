/*
 * Builds the screen in onCreate, starts the banner and interstitial ads, then hands the lookup to
 * a worker thread. There, Comidas.getComidaById replaces the comida field, and a block posted to
 * the UI thread fills the texts, the like button and the image. The share menu item and onStart
 * read that same comida field. Leaving through home or back shows the interstitial when one is
 * loaded, and finish may reopen MainActivity depending on the origen extra.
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

/**
 * Shows one food recipe, the twin of RecetaTragoDetalleActivity. The recipe id comes from the "id"
 * extra and "origen" from the "origen" extra; origen only matters in finish().
 */
public class RecetaDetalleActivity extends AppCompatActivity {
    String id;
    /**
     * Starts as the lookup helper built in onCreate and is replaced by the recipe that the worker
     * thread returns.
     */
    Comidas comida;
    ImageView imagen;
    TextView nombre, ingredientes, preparacion, comentarios;
    ImageLoader imageLoader;
    /**
     * Read from the "origen" extra, with a default of 1; only the value 3 changes what finish
     * does.
     */
    int origen;
    InterstitialAd mInterstitialAd;
    LikeView likeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receta_detalle);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tm = (TextView) findViewById(R.id.logo);
        // The font is loaded from assets each time the screen is created, and only the toolbar
        // logo uses it.
        Typeface type = Typeface.createFromAsset(getAssets(), "witc.ttf");
        tm.setTypeface(type);
        setSupportActionBar(toolbar);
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
        // Each close loads the next interstitial, so a later show on home or back has one ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        // show runs only if an ad is already loaded; the loadAd call above only starts the
        // request.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
// Fin publicidad admob
        comida = new Comidas(this);
        // The recipe id arrives as a string extra; a missing extra gives null, which is passed to
        // getComidaById unchanged.
        id = getIntent().getStringExtra("id");
        origen = getIntent().getIntExtra("origen", 1);

        imagen = (ImageView) findViewById(R.id.imagen);
        nombre = (TextView) findViewById(R.id.nombre);
        ingredientes = (TextView) findViewById(R.id.ingrediente);
        preparacion = (TextView) findViewById(R.id.preparacion);
        comentarios = (TextView) findViewById(R.id.comentarios);
        // This is the same loader AppController hands to every screen, so images the grids have
        // cached are reused here.
        imageLoader = AppController.getInstance().getImageLoader();
        likeView = (LikeView) findViewById(R.id.like_button);

        // The recipe is looked up on a worker thread. Views are only touched inside the
        // runOnUiThread block.
        Thread hilo = new Thread(new Runnable() {

            @Override
            public void run() {
                // Gives this thread a Looper, so that Looper.myLooper() below returns it rather
                // than null.
                Looper.prepare();
                try {
                    // Runs off the UI thread; anything it throws is caught below and the views
                    // stay empty.
                    comida = comida.getComidaById(id);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Runs on the UI thread after the lookup and reads the comida that the
                            // worker assigned.
                            nombre.setText(comida.getNombre());
                            ingredientes.setText(comida.getIngredientes());
                            preparacion.setText(comida.getPreparacion());
                            comentarios.setText(comida.getComentarios());
                            // The recipe's friendly URL is the object the Like button likes, as a
                            // page.
                            likeView.setObjectIdAndType(
                                    comida.getUrlAmigable(),
                                    LikeView.ObjectType.PAGE);
                            likeView.setLikeViewStyle(LikeView.Style.STANDARD);
                            likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);

                            // The image goes through the shared Volley loader and cache; a failed
                            // load is only logged, and the ImageView stays empty.
                            imageLoader.get(comida.getImagen(), new ImageLoader.ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("miau",
                                            "Image Load Error: " + error.getMessage());
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                                    if (response.getBitmap() != null) {
                                        imagen.setImageBitmap(response.getBitmap());
                                    }
                                }
                            });
                        }
                    });
                    // Nothing is posted to this thread's looper: loop() returns and the thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();
                } catch (Exception e) {
                    Log.e("miau", "Error al cargar la receta " + id, e);
                }
            }
        });
        // onCreate returns right after starting the thread, and the views fill in later.
        hilo.start();

    }

    /**
     * Loads a fresh interstitial. Called once in onCreate and again after every close.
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
        // This local id shadows the recipe id field.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The interstitial is shown only if loaded, and finish runs either way.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            finish();
            b = true;
        } else if (id == R.id.share) {
            // Reads the comida field, so the shared name and link are the loaded recipe's only
            // once the worker has replaced it.
            compartir(comida.getNombre(), comida.getUrlAmigable());
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * Sends a plain-text share through a chooser, with the title as subject and the link as body.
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
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void finish() {
        // When opened with origen 3, MainActivity is started before this activity closes.
        if (origen==3){
            Intent result = new Intent(RecetaDetalleActivity.this, MainActivity.class);
            startActivity(result);
        }
        super.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker v3easyTracker = EasyTracker.getInstance(this);
        // "&cd" is the Analytics screen-name field, so the view hit is labeled with whatever name
        // the comida field holds when onStart runs.
        v3easyTracker.set("&cd", comida.getNombre());
        v3easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells EasyTracker that the activity has stopped.
        EasyTracker.getInstance(this).activityStop(this);
    }
}
