/*
 * Turns a list of TipoComidas into rows. Each getView inflates a fresh row, fills in the name, and
 * loads the image through the shared Volley loader; GridTragoAdapter.cargarImagen hides the
 * spinner once the image arrives. It also wires the tap, which replaces R.id.container through the
 * caller's FragmentManager.
 */
package py.rolo.tragos.recetas;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import utiles.AppController;

/**
 * Rows of food types, each with its name and image. A tap lists the type's recipes: the section
 * name holds "Recetas", which makes ListaComidasFragment query by tipo.
 */
public class TipoComidasAdapter extends ArrayAdapter<TipoComidas> {

    private int layoutResourceId;
    private List<TipoComidas> data;
    private FragmentManager fragmentManager;
    ImageLoader imageLoader;

    public TipoComidasAdapter(Context context, int layoutResourceId, List<TipoComidas> data,
                              FragmentManager fragmentManager) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.fragmentManager = fragmentManager;
        this.imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TipoComidas item = data.get(position);
        // convertView is ignored, so every call inflates a new row instead of recycling one.
        View v = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        ImageView imagen = (ImageView) v.findViewById(R.id.imagen_grid);
        ProgressBar progreso = (ProgressBar) v.findViewById(R.id.progreso);
        titulo.setText(item.getNombre());

        GridTragoAdapter.cargarImagen(imageLoader, item.getImagen(), imagen, progreso);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a type named Postres, the fragment gets the section name "Recetas Postres"
                // and the type's id. The empty tag means the fragment can't be found by tag later.
                fragmentManager.beginTransaction().replace(R.id.container,
                        ListaComidasFragment.newInstance("Recetas " + item.getNombre(), item.getId()), "").commit();
            }
        });
        return v;
    }
}
