/*
 * Serves both as a recipe record and as the client that loads records from the server. The fetch
 * methods read the base address from the host string resource, append an endpoint path, pass
 * name/value pairs to XMLParser, and turn each "receta" element of the returned XML into a record.
 * Records they create use the empty constructor and fill only the fields that endpoint supplies.
 * Only an instance built with a Context can fetch.
 */
package py.rolo.tragos.recetas;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import utiles.XMLParser;

public class Comidas {

	/**
	 * Used only to read the host string; instances made with the empty constructor leave it null,
	 * so calling a fetch method on them throws NullPointerException.
	 */
	Context contexto;

	String id;
	String nombre;
	String ingredientes;
	String preparacion;
	String comentarios;
	String imagen;
	String tiempo;
	String rinde;
	String pais;
	String urlAmigable;
	/**
	 * The listing methods set this to "1", while getSearch copies the value the server sends.
	 */
	String tipo;

	public Comidas() {
	}

	public Comidas(Context ctx) {
		this.contexto = ctx;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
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

	public String getIngredientes() {
		return ingredientes;
	}

	public void setIngredientes(String ingredientes) {
		this.ingredientes = ingredientes;
	}

	public String getPreparacion() {
		return preparacion;
	}

	public void setPreparacion(String preparacion) {
		this.preparacion = preparacion;
	}

	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}

	public String getTiempo() {
		return tiempo;
	}

	public void setTiempo(String tiempo) {
		this.tiempo = tiempo;
	}

	public String getRinde() {
		return rinde;
	}

	public void setRinde(String rinde) {
		this.rinde = rinde;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getUrlAmigable() {
		return urlAmigable;
	}

	public void setUrlAmigable(String urlAmigable) {
		this.urlAmigable = urlAmigable;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	/**
	 * Loads one page of the home list; the page number is sent as text, so 2 becomes "2". Only id,
	 * nombre and imagen are filled, and a response with no "receta" elements gives an empty list.
	 */
	public List<Comidas> getHome(int pag) {
		List<Comidas> lista = new ArrayList<>();
		String host = contexto.getResources().getString(R.string.host);
		String urlPrincipal = host+"/app/home_comidas.php";
		XMLParser parser = new XMLParser();
		String[][] parametros = {{"pagina",""+pag}};
		String xml = parser.getXmlFromUrl(urlPrincipal, parametros);
		Document doc = parser.getDomElement(xml);

		NodeList nl = doc.getElementsByTagName("receta");
		for (int i = 0; i < nl.getLength(); i++) {
			Comidas dato = new Comidas();
			Element e = (Element) nl.item(i);
			dato.setId(parser.getValue(e, "id").trim());
			dato.setNombre(parser.getValue(e, "nombre").trim());
			dato.setImagen(parser.getValue(e, "imagen").trim());
			dato.setTipo("1");
			lista.add(dato);
		}
		return lista;
	}

	/**
	 * Fills a single record rather than a list: if the response holds several "receta" elements,
	 * each one overwrites the previous, so the last wins; with none, every field stays null. The
	 * "comentario" element is stored in comentarios.
	 */
	public Comidas getComidaById(String id) throws Exception {
		Comidas lista = new Comidas();
		String host = contexto.getResources().getString(R.string.host);
		String urlPrincipal = host+"/app/comidas.php";
		XMLParser parser = new XMLParser();
		String[][] parametros = {{"id",""+id}};
		String xml = parser.getXmlFromUrl(urlPrincipal, parametros);
		Document doc = parser.getDomElement(xml);
		NodeList nl = doc.getElementsByTagName("receta");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			lista.setId(parser.getValue(e,"id").trim());
			lista.setNombre(parser.getValue(e, "nombre").trim());
			lista.setImagen(parser.getValue(e, "imagen").trim());
			lista.setUrlAmigable(parser.getValue(e, "url_amigable").trim());
			lista.setIngredientes(parser.getValue(e, "ingredientes").trim());
			lista.setPreparacion(parser.getValue(e, "preparacion").trim());
			lista.setComentarios(parser.getValue(e, "comentario").trim());
		}
		return lista;
	}

	/**
	 * Loads one page of recipes for the given origin id; it works like getByTipo but calls a
	 * different endpoint. Both also fill url_amigable, which getHome leaves null.
	 */
	public List<Comidas> getByOrigen(String id, int pag) throws Exception {
		List<Comidas> lista = new ArrayList<>();
		String host = contexto.getResources().getString(R.string.host);
		String urlPrincipal = host+"/app/comidas_by_origen.php";
		XMLParser parser = new XMLParser();
		String[][] parametros = {{"pagina",""+pag},{"id",id}};
		String xml = parser.getXmlFromUrl(urlPrincipal, parametros);
		Document doc = parser.getDomElement(xml);
		NodeList nl = doc.getElementsByTagName("receta");
		for (int i = 0; i < nl.getLength(); i++) {
			Comidas dato = new Comidas();
			Element e = (Element) nl.item(i);
			dato.setId(parser.getValue(e, "id").trim());
			dato.setNombre(parser.getValue(e, "nombre").trim());
			dato.setImagen(parser.getValue(e, "imagen").trim());
			dato.setUrlAmigable(parser.getValue(e, "url_amigable").trim());
			dato.setTipo("1");
			lista.add(dato);
		}
		return lista;
	}

	/**
	 * Loads one page of recipes for the given type id. Both parameters are sent, page first, and
	 * every record gets tipo "1".
	 */
	public List<Comidas> getByTipo(String id, int pag) throws Exception {
		List<Comidas> lista = new ArrayList<>();
		String host = contexto.getResources().getString(R.string.host);
		String urlPrincipal = host+"/app/comidas_by_tipo.php";
		XMLParser parser = new XMLParser();
		String[][] parametros = {{"pagina",""+pag},{"id",id}};
		String xml = parser.getXmlFromUrl(urlPrincipal, parametros);
		Document doc = parser.getDomElement(xml);
		NodeList nl = doc.getElementsByTagName("receta");
		for (int i = 0; i < nl.getLength(); i++) {
			Comidas dato = new Comidas();
			Element e = (Element) nl.item(i);
			dato.setId(parser.getValue(e, "id").trim());
			dato.setNombre(parser.getValue(e, "nombre").trim());
			dato.setImagen(parser.getValue(e, "imagen").trim());
			dato.setUrlAmigable(parser.getValue(e, "url_amigable").trim());
			dato.setTipo("1");
			lista.add(dato);
		}
		return lista;
	}

	/**
	 * Sends the search text as "buscar" and logs the raw XML reply at error level before parsing
	 * it.
	 */
	public List<Comidas> getSearch(String busqueda) {
		List<Comidas> lista = new ArrayList<>();
		String host = contexto.getResources().getString(R.string.host);
		String urlPrincipal = host+"/app/busqueda.php";
		XMLParser parser = new XMLParser();
		String[][] parametros = {{"buscar",busqueda}};
		String xml = parser.getXmlFromUrl(urlPrincipal, parametros);
		Log.e("miau",xml);
		Document doc = parser.getDomElement(xml);
		NodeList nl = doc.getElementsByTagName("receta");
		for (int i = 0; i < nl.getLength(); i++) {
			Comidas dato = new Comidas();
			Element e = (Element) nl.item(i);
			dato.setId(parser.getValue(e, "id").trim());
			dato.setNombre(parser.getValue(e, "nombre").trim());
			String vImagen="";
			// prefer the second image when it points to a jpg
			if(parser.getValue(e, "imagen2").trim().contains(".jpg")) {
				vImagen = parser.getValue(e, "imagen2").trim();
			} else {
				vImagen = parser.getValue(e, "imagen").trim();
			}
			dato.setImagen(vImagen);
			// Unlike the other list methods, the type comes from the server, so one result list
			// can mix kinds of record.
			dato.setTipo(parser.getValue(e, "tipo").trim());
			lista.add(dato);
		}
		return lista;
	}
}
