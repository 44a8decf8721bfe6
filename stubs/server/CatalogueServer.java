/*
 * Stand-in for the app's web API and file host, which are not available here. Run it with
 *   java stubs/server/CatalogueServer.java <catalogue folder> <port>
 * It reads the catalogue folder at each request: maps/<id>/ and mods/<id>/ hold one addition each,
 * with title.txt, text.txt, its images in images/ and its downloads in downloads/.
 *   GET /mcpe/maps, GET /mcpe/mods: {"maps": [{id, title, text, images[{url}], downloads[{title, md5, url}]}]}
 *   GET /ftp/addons/<id>/<file>: that image or download file, with its Content-Length
 * Anything else is 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringJoiner;

public class CatalogueServer {

    private static File root;

    public static void main(String[] args) throws IOException {
        root = new File(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", CatalogueServer::handle);
        server.start();
        System.out.println("Catalogue server on port " + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String[] path = exchange.getRequestURI().getPath().split("/");
            boolean get = exchange.getRequestMethod().equals("GET");
            byte[] body = null;
            if (get && path.length == 3 && path[1].equals("mcpe") && (path[2].equals("maps") || path[2].equals("mods"))) {
                body = list(new File(root, path[2]));
            } else if (get && path.length == 5 && path[1].equals("ftp") && path[2].equals("addons")) {
                body = file(path[3], path[4]);
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] list(File folder) throws Exception {
        File[] additions = folder.listFiles(File::isDirectory);
        if (additions == null) return null;
        Arrays.sort(additions, Comparator.comparing(f -> Integer.parseInt(f.getName())));
        StringJoiner list = new StringJoiner(",", "{\"maps\":[", "]}");
        for (File addition : additions) {
            StringJoiner images = new StringJoiner(",", "[", "]");
            for (File image : files(new File(addition, "images"))) images.add("{\"url\":" + quote(image.getName()) + "}");
            StringJoiner downloads = new StringJoiner(",", "[", "]");
            for (File download : files(new File(addition, "downloads"))) {
                downloads.add("{\"title\":" + quote(download.getName()) + ",\"md5\":" + quote(md5(download))
                    + ",\"url\":" + quote(download.getName()) + "}");
            }
            list.add("{\"id\":" + Integer.parseInt(addition.getName()) + ",\"title\":" + quote(text(addition, "title.txt"))
                + ",\"text\":" + quote(text(addition, "text.txt")) + ",\"images\":" + images + ",\"downloads\":" + downloads + "}");
        }
        return list.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] file(String id, String name) throws IOException {
        if (!id.matches("\\d+")) return null;
        for (String kind : new String[] {"maps", "mods"}) {
            for (String folder : new String[] {"images", "downloads"}) {
                File file = new File(root, kind + "/" + id + "/" + folder + "/" + name);
                if (file.isFile()) return Files.readAllBytes(file.toPath());
            }
        }
        return null;
    }

    private static File[] files(File folder) {
        File[] files = folder.listFiles(File::isFile);
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static String text(File addition, String name) throws IOException {
        return new String(Files.readAllBytes(new File(addition, name).toPath()), StandardCharsets.UTF_8).trim();
    }

    private static String md5(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') quoted.append('\\').append(c);
            else if (c < ' ') quoted.append(String.format("\\u%04x", (int) c));
            else quoted.append(c);
        }
        return quoted.append('"').toString();
    }
}
