// Stand-in for the shop server the app's ApiManager calls: an HTTP server on 127.0.0.1 that answers GET /v1/shops
// from the data file shop.json beside this class, serves the plant, pot and scene archives the items' sources name
// (zips built from the data) and placeholder images, and records the POST /v1/reports it receives.
package com.cyralix.shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves, under http://127.0.0.1:&lt;port&gt;:
 * GET /v1/shops (its query is not read): the shop of shop.json, its "${server}" marks replaced by this server's base
 * URL;
 * GET /v1/resources/&lt;filename&gt;: the archive an item's sources name (plant, pot or scene files);
 * GET /v1/images/&lt;name&gt;.png: a small one-colour PNG;
 * POST /v1/reports: a form that is recorded (see getReports).
 */
public class ShopServer {
    public static final String DATA_FILE = "shop.json";
    private static final String SERVER_MARK = "${server}";
    private static final int IMAGE_SIZE = 8;

    private volatile int port;
    private final JsonObject shop;
    /** Archive file name to {kind, identifier}; kind is "plant", "pot" or "scene". */
    private final Map<String, String[]> archives = new HashMap<String, String[]>();
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private HttpServer server;
    private ExecutorService executor;

    /**
     * @param port the port to bind on 127.0.0.1; 0 takes any free port (see getPort after start).
     */
    public ShopServer(int port) throws IOException {
        this.port = port;
        InputStream in = ShopServer.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IOException("Shop data file not found: " + DATA_FILE);
        }
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            shop = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        indexArchives();
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/v1/shops", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleShops(exchange);
            }
        });
        server.createContext("/v1/reports", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleReports(exchange);
            }
        });
        server.createContext("/v1/resources/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleResource(exchange);
            }
        });
        server.createContext("/v1/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleImage(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "shop-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The bound port once started, else the port asked for. */
    public int getPort() {
        return port;
    }

    /** For example http://127.0.0.1:8080; the shop's paths follow it. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The reports received so far, oldest first, each form field by name. */
    public List<Map<String, String>> getReports() {
        synchronized (reports) {
            return new ArrayList<Map<String, String>>(reports);
        }
    }

    /** Waits until at least count reports are in or the time is up, then returns getReports(). */
    public List<Map<String, String>> awaitReports(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (reports) {
            long left;
            while (reports.size() < count && (left = end - System.currentTimeMillis()) > 0) {
                reports.wait(left);
            }
        }
        return getReports();
    }

    private void indexArchives() {
        for (JsonElement listElement : shop.getAsJsonArray("lists")) {
            JsonObject list = listElement.getAsJsonObject();
            String category = list.get("category").getAsString();
            for (JsonElement itemElement : list.getAsJsonArray("items")) {
                JsonObject item = itemElement.getAsJsonObject();
                JsonObject action = item.getAsJsonObject("action");
                String kind = kindOf(category, action.get("method").getAsString());
                if (kind == null) {
                    continue;
                }
                Map<String, String> sources = sourceMap(item.getAsJsonArray("sources"));
                String fileName = sources.get(kind.equals("plant") ? "filename-retina-2048" : "filename");
                if (fileName != null) {
                    archives.put(fileName, new String[] {kind, action.get("identifier").getAsString()});
                }
            }
        }
    }

    /** Plants, pots and scenes by their list; items of other lists by their action method. */
    private static String kindOf(String category, String method) {
        if (category.equals("plantnanny-plants") || method.equals("pn-plant") || method.equals("download")) {
            return "plant";
        }
        if (category.equals("plantnanny-pots") || method.equals("pn-pot")) {
            return "pot";
        }
        if (category.equals("plantnanny-scene-background") || method.equals("pn-scene")) {
            return "scene";
        }
        return null;
    }

    private static Map<String, String> sourceMap(JsonArray sources) {
        Map<String, String> map = new HashMap<String, String>();
        if (sources != null) {
            for (JsonElement element : sources) {
                JsonObject source = element.getAsJsonObject();
                map.put(source.get("key").getAsString(), source.get("value").getAsString());
            }
        }
        return map;
    }

    private void handleShops(HttpExchange exchange) throws IOException {
        if (!exactPath(exchange, "/v1/shops") || !method(exchange, "GET")) {
            return;
        }
        String json = shop.toString().replace(SERVER_MARK, getBaseUrl());
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void handleReports(HttpExchange exchange) throws IOException {
        if (!exactPath(exchange, "/v1/reports") || !method(exchange, "POST")) {
            return;
        }
        // The app's form (UrlEncodedFormEntity) names no charset and is encoded in ISO-8859-1, HTTP's default.
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> report = Collections.unmodifiableMap(parseForm(body));
        // answered before it is recorded, so that whoever waits for it finds the exchange done
        send(exchange, 200, "application/json; charset=utf-8", "{\"result\":true}".getBytes(StandardCharsets.UTF_8));
        synchronized (reports) {
            reports.add(report);
            reports.notifyAll();
        }
    }

    private void handleResource(HttpExchange exchange) throws IOException {
        if (!method(exchange, "GET")) {
            return;
        }
        String fileName = exchange.getRequestURI().getPath().substring("/v1/resources/".length());
        String[] archive = archives.get(fileName);
        if (archive == null) {
            send(exchange, 404, null, null);
            return;
        }
        send(exchange, 200, "application/zip", buildArchive(archive[0], archive[1]));
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        if (!method(exchange, "GET")) {
            return;
        }
        String name = exchange.getRequestURI().getPath().substring("/v1/images/".length());
        if (!name.endsWith(".png") || name.length() == ".png".length()) {
            send(exchange, 404, null, null);
            return;
        }
        send(exchange, 200, "image/png", image(name, "png"));
    }

    /** The files the app checks for after a download of that kind. */
    private static byte[] buildArchive(String kind, String identifier) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        if (kind.equals("plant")) {
            String plant = "plant_" + identifier;
            files.put(plant + "@2x.png", image(plant + "@2x.png", "png"));
            for (int stage = 1; stage <= 4; stage++) {
                String name = plant + "_" + stage + "_d-hd.png";
                files.put(name, image(name, "png"));
                for (String time : new String[] {"t", "n"}) {
                    for (int frame = 1; frame <= 2; frame++) {
                        String anim = plant + "_" + stage + "_" + time + "_" + frame + "_anim";
                        files.put(anim + ".plist", plist(anim + "-hd.png"));
                        files.put(anim + "-hd.png", image(anim + "-hd.png", "png"));
                    }
                }
            }
        } else if (kind.equals("pot")) {
            for (String time : new String[] {"d", "n"}) {
                String name = "pot_" + identifier + "_" + time + "-hd.png";
                files.put(name, image(name, "png"));
            }
        } else {
            for (String time : new String[] {"d", "n"}) {
                String name = "scene-background-" + identifier + "_" + time + ".jpg";
                files.put(name, image(name, "jpg"));
            }
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            zip.putNextEntry(new ZipEntry(file.getKey()));
            zip.write(file.getValue());
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** A small one-colour image; the colour follows the name, darker for night ("_n") files. */
    private static byte[] image(String name, String format) throws IOException {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        float brightness = name.contains("_n") ? 0.45f : 0.9f;
        BufferedImage image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.7f, brightness);
        for (int y = 0; y < IMAGE_SIZE; y++) {
            for (int x = 0; x < IMAGE_SIZE; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format.equals("jpg") ? "jpeg" : "png", out);
        return out.toByteArray();
    }

    /** A minimal sprite sheet plist: no frames, naming its texture. */
    private static byte[] plist(String texture) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" "
                + "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\">\n<dict>\n"
                + "\t<key>frames</key>\n\t<dict/>\n"
                + "\t<key>metadata</key>\n\t<dict>\n"
                + "\t\t<key>textureFileName</key>\n\t\t<string>" + texture + "</string>\n"
                + "\t</dict>\n</dict>\n</plist>\n";
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.ISO_8859_1),
                    URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    private static boolean exactPath(HttpExchange exchange, String path) throws IOException {
        if (exchange.getRequestURI().getPath().equals(path)) {
            return true;
        }
        send(exchange, 404, null, null);
        return false;
    }

    private static boolean method(HttpExchange exchange, String method) throws IOException {
        if (exchange.getRequestMethod().equalsIgnoreCase(method)) {
            return true;
        }
        exchange.getResponseHeaders().set("Allow", method);
        send(exchange, 405, null, null);
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        System.out.println("shop server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
        readAll(exchange.getRequestBody());
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
