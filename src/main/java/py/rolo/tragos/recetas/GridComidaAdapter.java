/*
 * Adapter that builds one grid cell per Comidas item. It inflates the comida or trago layout
 * according to tipo, shows the name as HTML, loads the picture through the Volley ImageLoader
 * taken from AppController, and opens the matching detail activity on tap. The asymmetric-grid
 * contract methods are left empty.
 */
package py.rolo.tragos.recetas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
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
import com.felipecsl.asymmetricgridview.library.AsymmetricGridViewAdapterContract;

import java.util.ArrayList;
import java.util.List;

import utiles.AppController;

public class GridComidaAdapter extends ArrayAdapter<Comidas>  implements AsymmetricGridViewAdapterContract {

    private Context context;
    private int layoutResourceId;
    private List<Comidas> data = new ArrayList<Comidas>();
    Typeface tf;
    public ImageLoader imageLoader;

    public GridComidaAdapter(Context context, int layoutResourceId, List<Comidas> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public void recalculateItemsPerRow() {

    }

    @Override
    public Parcelable saveState() {
        // No state is kept, so there is nothing to save; restoreState likewise ignores its
        // argument.
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {

        // convertView is ignored and every call inflates a fresh cell, so no earlier cell's image
        // or listener can show up at this position.
        final Comidas item = data.get(position);

        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;

        // tipo "1" picks the comida layout and any other value picks the trago layout. The click
        // handler below makes the same split.
        if(item.getTipo().equals("1")) {
            v = vi.inflate(R.layout.item_receta, parentView, false);
        } else {
            v = vi.inflate(R.layout.item_receta_trago, parentView, false);
        }

        TextView titulo = (TextView)v.findViewById(R.id.titulo);
        final ImageView imagen = (ImageView)v.findViewById(R.id.imagen_grid);
        titulo.setText(Html.fromHtml(item.getNombre()));

        final ProgressBar progreso = (ProgressBar)v.findViewById(R.id.progreso);

        // Volley may call onResponse at once with a null bitmap when the image is not cached, then
        // again when it arrives; the null check skips the first call. On error only a log line is
        // written, and the progress bar stays visible.
        imageLoader.get(item.getImagen(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("miau", "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                if (response.getBitmap() != null) {
                    imagen.setImageBitmap(response.getBitmap());
                    progreso.setVisibility(View.INVISIBLE);
                }
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in;
                if(item.getTipo().equals("1")) {
                    in = new Intent(context, RecetaDetalleActivity.class);
                } else {
                    in = new Intent(context, RecetaTragoDetalleActivity.class);
                }

                // Only the id is passed, while the notification path also sends url, titulo and
                // origen.
                in.putExtra("id", item.getId());
                context.startActivity(in);
            }
        });

        return v;
    }

}
