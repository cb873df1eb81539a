/*
 * Fills one grid cell per Tragos from the list: it shows the name, fetches the picture through the
 * shared Volley ImageLoader in cargarImagen, and gives the cell a click listener that starts
 * RecetaTragoDetalleActivity. The context passed in is also the one used to start that activity.
 */
package py.rolo.tragos.recetas;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import utiles.AppController;

/**
 * Grid adapter for drinks, the twin of GridComidaAdapter: the item shows the drink's imagen2, the
 * picture RecetaTragoDetalleActivity also shows on top, and a tap opens that screen.
 */
public class GridTragoAdapter extends ArrayAdapter<Tragos> {

    private Context context;
    private int layoutResourceId;
    private List<Tragos> data;
    public ImageLoader imageLoader;

    public GridTragoAdapter(Context context, int layoutResourceId, List<Tragos> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        // One ImageLoader from the AppController singleton, so every adapter that asks for it
        // shares the same loader.
        this.imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {

        final Tragos item = data.get(position);

        // A fresh cell is inflated on every call and convertView is ignored, so each cell starts
        // with its spinner showing and never keeps an earlier drink's bitmap.
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(layoutResourceId, parentView, false);

        TextView titulo = (TextView)v.findViewById(R.id.titulo);
        ImageView imagen = (ImageView)v.findViewById(R.id.imagen_grid);
        // The name goes through Html.fromHtml, so HTML entities or markup in it show as text
        // rather than raw tags.
        titulo.setText(Html.fromHtml(item.getNombre()));

        ProgressBar progreso = (ProgressBar)v.findViewById(R.id.progreso);

        cargarImagen(imageLoader, item.getImagen2(), imagen, progreso);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, RecetaTragoDetalleActivity.class);
                // The detail screen gets only the drink's id, under the key "id", and not the
                // whole item.
                in.putExtra("id", item.getId());
                context.startActivity(in);
            }
        });

        return v;
    }

    /**
     * Shows the image at url in imagen once Volley has it, and hides the spinner then; after an
     * error the spinner stays.
     */
    static void cargarImagen(ImageLoader imageLoader, String url, final ImageView imagen, final ProgressBar progreso) {
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("miau", "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                // Volley's get calls onResponse right away, with a null bitmap when the image
                // isn't cached, and again once it loads; the null check leaves the spinner up
                // during that first call.
                if (response.getBitmap() != null) {
                    imagen.setImageBitmap(response.getBitmap());
                    progreso.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
