/*
 * Backend replacement: stands in for the app's host server (R.string.host), which can't be had
 * here. It reads its recipes from recetas.txt beside it and answers the app's form-POSTed requests
 * under /app/ with XML in the shape the app parses, one <receta> element per item. Its images are
 * plain placeholders: a JPEG of one solid colour each, made on request.
 *
 * Start, from the project's root: java stubs/ServidorRecetas.java [port]   (8089 by default, the port
 * of R.string.host)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class ServidorRecetas {

    static final int POR_PAGINA = 20;

    static String version = "";
    static final List<String[]> tipos = new ArrayList<>(), razas = new ArrayList<>(),
            comidas = new ArrayList<>(), tragos = new ArrayList<>(), registros = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        for (String linea : Files.readAllLines(Path.of("stubs", "recetas.txt"), StandardCharsets.UTF_8)) {
            if (linea.isBlank() || linea.startsWith("#")) continue;
            String[] f = linea.split("\\|");
            switch (f[0]) {
                case "version": version = f[1]; break;
                case "tipo": tipos.add(f); break;
                case "raza": razas.add(f); break;
                case "comida": comidas.add(f); break;
                case "trago": tragos.add(f); break;
                default: throw new IllegalArgumentException("Línea desconocida: " + linea);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/", ServidorRecetas::atender);
        server.start();
        System.out.println("ServidorRecetas en http://localhost:" + puerto + " con "
                + comidas.size() + " comidas y " + tragos.size() + " tragos");
    }

    static void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (ruta.startsWith("/img/")) {
                responder(ex, 200, "image/jpeg", imagen(ruta));
                return;
            }
            Map<String, String> p = parametros(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (ruta.equals("/app/version")) {
                responder(ex, 200, "text/plain; charset=UTF-8", version.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String xml = xml(ruta, p, base);
            if (xml == null) {
                responder(ex, 404, "text/plain", "No encontrado".getBytes(StandardCharsets.UTF_8));
            } else {
                responder(ex, 200, "text/xml; charset=UTF-8",
                        ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<recetas>\n" + xml + "</recetas>\n")
                                .getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            responder(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The <receta> elements of one reply, or null for an unknown path. */
    static String xml(String ruta, Map<String, String> p, String base) {
        StringBuilder sb = new StringBuilder();
        switch (ruta) {
            case "/app/home_comidas.php":
                for (String[] c : pagina(comidas, p, -1)) sb.append(receta("id", c[1], "nombre", c[2], "imagen", img(base, "comida", c[1])));
                break;
            case "/app/comidas_by_origen.php":
            case "/app/comidas_by_tipo.php":
                int campo = ruta.contains("origen") ? 3 : 4;
                for (String[] c : pagina(comidas, p, campo)) sb.append(receta("id", c[1], "nombre", c[2],
                        "imagen", img(base, "comida", c[1]), "url_amigable", amigable(base, c)));
                break;
            case "/app/comidas.php":
                for (String[] c : comidas) {
                    if (c[1].equals(p.get("id"))) sb.append(receta("id", c[1], "nombre", c[2], "imagen", img(base, "comida", c[1]),
                            "url_amigable", amigable(base, c), "ingredientes", c[5], "preparacion", c[6], "comentario", c[7]));
                }
                break;
            case "/app/tipos_comidas_lista.php":
                for (String[] t : tipos) sb.append(receta("id", t[1], "nombre", t[2], "descripcion", t[3], "imagen", img(base, "tipo", t[1])));
                break;
            case "/app/home_tragos.php":
            case "/app/tragos_by_raza.php":
                for (String[] t : pagina(tragos, p, ruta.contains("raza") ? 3 : -1)) sb.append(receta("id", t[1], "nombre", t[2],
                        "imagen", img(base, "copa", t[1]), "imagen2", img(base, "trago", t[1])));
                break;
            case "/app/tragos.php":
                for (String[] t : tragos) {
                    if (!t[1].equals(p.get("id"))) continue;
                    String raza = "";
                    for (String[] r : razas) if (r[1].equals(t[3])) raza = r[2];
                    sb.append(receta("id", t[1], "nombre", t[2], "imagen", img(base, "copa", t[1]), "imagen2", img(base, "trago", t[1]),
                            "metodo", t[4], "raza", raza, "url_amigable", amigable(base, t), "ingredientes", t[5], "preparacion", t[6]));
                }
                break;
            case "/app/busqueda.php":
                String buscar = p.getOrDefault("buscar", "").toLowerCase(Locale.ROOT);
                for (String[] c : comidas) {
                    if (c[2].toLowerCase(Locale.ROOT).contains(buscar)) sb.append(receta("id", c[1], "nombre", c[2],
                            "imagen", img(base, "comida", c[1]), "imagen2", "", "tipo", "1"));
                }
                for (String[] t : tragos) {
                    if (t[2].toLowerCase(Locale.ROOT).contains(buscar)) sb.append(receta("id", t[1], "nombre", t[2],
                            "imagen", img(base, "copa", t[1]), "imagen2", img(base, "trago", t[1]), "tipo", "2"));
                }
                break;
            case "/app/registroUsuariosAndroid.php":
                // Records a registration when one is posted; every reply lists all recorded ones.
                if (p.containsKey("redIg")) {
                    String[] r = {p.get("redIg"), String.valueOf(p.get("imei"))};
                    synchronized (registros) {
                        registros.add(r);
                    }
                    System.out.println("registro token=" + r[0] + " imei=" + r[1]);
                }
                synchronized (registros) {
                    for (String[] r : registros) sb.append("<registro><token>").append(esc(r[0]))
                            .append("</token><imei>").append(esc(r[1])).append("</imei></registro>\n");
                }
                break;
            default:
                return null;
        }
        return sb.toString();
    }

    /** The items of page p.get("pagina") (from 1), of those whose field campo equals p.get("id") (all when campo < 0). */
    static List<String[]> pagina(List<String[]> todos, Map<String, String> p, int campo) {
        List<String[]> elegidos = new ArrayList<>();
        for (String[] r : todos) if (campo < 0 || r[campo].equals(p.get("id"))) elegidos.add(r);
        int desde = Math.min(Math.max(0, (Integer.parseInt(p.getOrDefault("pagina", "1")) - 1) * POR_PAGINA), elegidos.size());
        return elegidos.subList(desde, Math.min(desde + POR_PAGINA, elegidos.size()));
    }

    static String receta(String... campos) {
        StringBuilder sb = new StringBuilder("<receta>");
        for (int i = 0; i < campos.length; i += 2) {
            sb.append('<').append(campos[i]).append('>').append(esc(campos[i + 1])).append("</").append(campos[i]).append('>');
        }
        return sb.append("</receta>\n").toString();
    }

    static String img(String base, String clase, String id) {
        return base + "/img/" + clase + "-" + id + ".jpg";
    }

    static String amigable(String base, String[] r) {
        String slug = java.text.Normalizer.normalize(r[2].toLowerCase(Locale.ROOT), java.text.Normalizer.Form.NFD)
                .replaceAll("[^a-z0-9 ]", "").trim().replace(' ', '-');
        return base + "/" + r[0] + "/" + r[1] + "-" + slug;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, String> parametros(String cuerpo) {
        Map<String, String> p = new HashMap<>();
        for (String par : cuerpo.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    /** A 64x48 JPEG of one colour, taken from the image's name so each image has its own. */
    static byte[] imagen(String ruta) throws IOException {
        BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((ruta.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "jpg", out);
        return out.toByteArray();
    }

    static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }
}
