/*
 * Exposes the Application instance through a static method. On the first request it builds one
 * ImageLoader over a single request queue and an in-memory LRU bitmap cache, which all adapters
 * and screens then reuse.
 */
package utiles;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds one Volley request queue and the image loader the screens share.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until the framework has run onCreate.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Images are kept in memory, up to one eighth of the heap (sizes counted in kilobytes).
     */
    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            final LruCache<String, Bitmap> cache =
                    new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                        @Override
                        protected int sizeOf(String url, Bitmap bitmap) {
                            return bitmap.getByteCount() / 1024;
                        }
                    };
            mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
