package utiles;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches the host's XML replies and reads values out of them.
 */
public class XMLParser {

    /**
     * POSTs the parameters ({name, value} pairs) form-encoded to url and returns the reply's text,
     * or null when the request fails.
     */
    public String getXmlFromUrl(String url, String[][] params) {
        try {
            StringBuilder cuerpo = new StringBuilder();
            for (String[] p : params) {
                if (cuerpo.length() > 0) cuerpo.append('&');
                cuerpo.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(p[1]), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(cuerpo.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream texto = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                texto.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            return texto.toString("UTF-8");
        } catch (Exception e) {
            Log.e("XMLParser", "Error en " + url, e);
            return null;
        }
    }

    /**
     * Parses the XML text into a DOM Document, or null when it isn't well formed.
     */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return db.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.e("XMLParser", "XML no valido", e);
            return null;
        }
    }

    /**
     * The text of the element's first descendant named tag, or "" when there is none.
     */
    public String getValue(Element item, String tag) {
        NodeList n = item.getElementsByTagName(tag);
        if (n.getLength() == 0) {
            return "";
        }
        return n.item(0).getTextContent();
    }
}
