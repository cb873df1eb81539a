/*
 * Holds one food type (id, name, description and image) and loads the full list of them.
 * getTipoComidas fetches an XML document from the server named by R.string.host, parses it with
 * XMLParser and turns each "receta" element into a new TipoComidas. Only an instance built with a
 * Context can load the list, because the host is read from that context's resources.
 */
package py.rolo.tragos.recetas;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import utiles.XMLParser;

public class TipoComidas {
    String id;
    String nombre;
    String descripcion;
    String imagen;
    Context contexto;

    public TipoComidas() {
    }

    public TipoComidas(Context ctn) {
        contexto = ctn;
    }


    public Context getContexto() {
        return contexto;
    }

    public void setContexto(Context contexto) {
        this.contexto = contexto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    /**
     * A blocking fetch with an empty parameter array, so it must be called off the main thread, as
     * TipoComidasFragment does. If the document has no "receta" elements, the returned list is
     * empty.
     */
    public List<TipoComidas> getTipoComidas() {
        List<TipoComidas> lista = new ArrayList<TipoComidas>();
        String host = contexto.getResources().getString(R.string.host);
        String urlPrincipal = host + "/app/tipos_comidas_lista.php";
        XMLParser parser = new XMLParser();
        String[][] parametros = new String[][]{};
        String xml = parser.getXmlFromUrl(urlPrincipal, parametros);
        Document doc = parser.getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("receta");
        for (int i = 0; i < nl.getLength(); i++) {
            // Items are made with the no-argument constructor, so they carry no context and cannot
            // load lists themselves.
            TipoComidas dato = new TipoComidas();
            Element e = (Element) nl.item(i);
            // Each value is trimmed, so whitespace around the XML text does not reach the views.
            dato.setId(parser.getValue(e, "id").trim());
            dato.setNombre(parser.getValue(e, "nombre").trim());
            dato.setDescripcion(parser.getValue(e, "descripcion").trim());
            dato.setImagen(parser.getValue(e, "imagen").trim());
            lista.add(dato);
        }

        return lista;

    }
}
