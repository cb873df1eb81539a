/*
 * Models a drink recipe and also fetches recipes from a server as XML. A Tragos built with a
 * Context reads the host string resource and asks XMLParser for a PHP endpoint's reply, sending
 * name/value parameters. It parses the reply into a DOM and copies each "receta" element onto
 * Tragos objects through their setters. The list methods fill only id, name and both images, while
 * getTragoById fills most fields. The Context must be set, through the constructor or setContexto,
 * before any fetch method runs.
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

public class Tragos {

	/**
	 * Used only to read the host resource. Objects made with the no-arg constructor, such as the
	 * fetched results, leave it null, so calling a fetch method on them throws
	 * NullPointerException.
	 */
	Context contexto;
	String id, nombre, imagen, imagen2, ingredientes,
	raza, metodo, preparacion, copa,
	urlAmigable;
	
	public Tragos(){}
	
	public Tragos(Context ctn){
		contexto=ctn;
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


	public String getIngredientes() {
		return ingredientes;
	}


	public void setIngredientes(String ingredientes) {
		this.ingredientes = ingredientes;
	}


	public String getRaza() {
		return raza;
	}


	public void setRaza(String raza) {
		this.raza = raza;
	}


	public String getMetodo() {
		return metodo;
	}


	public void setMetodo(String metodo) {
		this.metodo = metodo;
	}


	public String getPreparacion() {
		return preparacion;
	}


	public void setPreparacion(String preparacion) {
		this.preparacion = preparacion;
	}


	public String getCopa() {
		return copa;
	}


	public void setCopa(String copa) {
		this.copa = copa;
	}


	public String getImagen() {
		return imagen;
	}


	public void setImagen(String imagen) {
		this.imagen = imagen;
	}


	public String getImagen2() {
		return imagen2;
	}


	public void setImagen2(String imagen2) {
		this.imagen2 = imagen2;
	}


	public String getUrlAmigable() {
		return urlAmigable;
	}


	public void setUrlAmigable(String urlAmigable) {
		this.urlAmigable = urlAmigable;
	}
	
	/**
	 * Fetches one page of home recipes, with pag sent as "pagina" (pag 2 gives pagina=2). The list
	 * is empty when the reply holds no receta element, and each item is a new Tragos without a
	 * Context.
	 */
	public List<Tragos> getHome(int pag){
		List<Tragos> lista = new ArrayList<Tragos>();
		Tragos dato;
		String host=contexto.getResources().getString(R.string.host);
		 // El host
	    String urlPrincipal=host+"/app/home_tragos.php";
	    XMLParser parser = new XMLParser();
	    
		// Each inner array is one name/value pair, and ""+pag turns the int into text.
		String[][] parametros = {{"pagina", ""+pag}};
		
		String xml = parser.getXmlFromUrl(urlPrincipal, parametros);// Obtiene el XML
		// Logs the raw reply at error level, under a tag that ends in the page number.
		Log.e("miau"+pag, xml);
		Document doc = parser.getDomElement(xml); // Se convierte al Documento XML
		NodeList nl = doc.getElementsByTagName("receta");
		// Bucle por cada nodo receta
		for (int i = 0; i < nl.getLength(); i++) {
			dato=new Tragos();
			// getElementsByTagName returns only elements, so this cast holds.
			Element e1 = (Element) nl.item(i);
			// trim drops whitespace around each value the parser reads.
			dato.setId(parser.getValue(e1, "id").trim());
			dato.setNombre(parser.getValue(e1, "nombre").trim());
			dato.setImagen(parser.getValue(e1, "imagen").trim());
			dato.setImagen2(parser.getValue(e1, "imagen2").trim());
			lista.add(dato);
		}
		
		return lista;
	}
	
	/**
	 * Fills a single Tragos from the tragos.php reply. If several receta elements arrive, each one
	 * overwrites the fields, so the last one wins. If none arrive, every field stays null. The
	 * result has no Context, and copa is left unset.
	 */
	public Tragos getTragoById(String id) throws Exception{
		Tragos lista = new Tragos();
		String host=contexto.getResources().getString(R.string.host);
		 // El host
	    String urlPrincipal=host+"/app/tragos.php";
	    XMLParser parser = new XMLParser();
	    
		// String concatenation turns a null id into the text "null".
		String[][] parametros = {{"id", ""+id}};
		
		String xml = parser.getXmlFromUrl(urlPrincipal, parametros);// Obtiene el XML
		Document doc = parser.getDomElement(xml); // Se convierte al Documento XML
		NodeList nl = doc.getElementsByTagName("receta");
		// Bucle por cada nodo receta
		for (int i = 0; i < nl.getLength(); i++) {			 
			Element e = (Element) nl.item(i);
			lista.setId(parser.getValue(e, "id").trim());
			lista.setNombre(parser.getValue(e, "nombre").trim());
			lista.setImagen(parser.getValue(e, "imagen").trim());
			lista.setImagen2(parser.getValue(e, "imagen2").trim());
			lista.setMetodo(parser.getValue(e, "metodo").trim());
			lista.setRaza(parser.getValue(e, "raza").trim());
			lista.setUrlAmigable(parser.getValue(e, "url_amigable").trim());
			lista.setIngredientes(parser.getValue(e, "ingredientes").trim());
			lista.setPreparacion(parser.getValue(e, "preparacion").trim());
		}
		return lista;
	}
	
	/**
	 * Works like getHome but calls tragos_by_raza.php, sending both the page and the id. Items
	 * hold only id, name and the two images.
	 */
	public List<Tragos> getByRaza(String id, int pag) throws Exception{
		List<Tragos> lista = new ArrayList<Tragos>();
		Tragos dato;
		String host=contexto.getResources().getString(R.string.host);
		 // El host
	    String urlPrincipal=host+"/app/tragos_by_raza.php";
	    XMLParser parser = new XMLParser();
	    
		// Both pairs go in one request, the page first and the id second.
		String[][] parametros = {{"pagina", ""+pag}, {"id", id}};
		
		String xml = parser.getXmlFromUrl(urlPrincipal, parametros);// Obtiene el XML
		Document doc = parser.getDomElement(xml); // Se convierte al Documento XML
		NodeList nl = doc.getElementsByTagName("receta");
		// Bucle por cada nodo receta
		for (int i = 0; i < nl.getLength(); i++) {
			dato=new Tragos();
			Element e = (Element) nl.item(i);
			dato.setId(parser.getValue(e, "id").trim());
			dato.setNombre(parser.getValue(e, "nombre").trim());
			dato.setImagen(parser.getValue(e, "imagen").trim());
			dato.setImagen2(parser.getValue(e, "imagen2").trim());
			lista.add(dato);
		}
		
		return lista;
	}
}
