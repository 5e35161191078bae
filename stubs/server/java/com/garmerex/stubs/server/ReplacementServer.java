// Stand-in for the content API, the CDN and the push-token API (HTTPS on 127.0.0.1:443), plus plain HTTP on 127.0.0.1:80.
package com.garmerex.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Content API: GET /{version}/apps/APP-00-000/bundle gives manifest.json (stubs/bundle/manifest.json, or one derived
 * from the files), GET /{version}/apps/APP-00-000/files/{path} a bundle file. CDN: GET /bundles/000/live/unpacked/{path}.
 * Push: POST .../push/token/ records the body. Anything else is 404.
 */
public class ReplacementServer {
    public static final String APP_ID = "APP-00-000";
    private static final Pattern CONTENT_API = Pattern.compile("^/[^/]+/apps/([^/]+)/(bundle|files/(.+))$");
    private static final Pattern CDN = Pattern.compile("^/bundles/([^/]+)/live/unpacked/(.+)$");
    /** The loopback address the hosts file of the run maps the code's hosts to. */
    private static final String ADDRESS = System.getProperty("replacement.address", "127.0.0.1");
    private static ReplacementServer running;

    private final HttpsServer https;
    private final HttpServer http;
    private final File bundle = new File(System.getProperty("user.dir"), "stubs/bundle");
    private final List<String> tokens = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> published = new ConcurrentHashMap<>();

    private ReplacementServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool(daemon()));
        http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
    }

    public static synchronized ReplacementServer start() {
        if (running == null) {
            try {
                ReplacementServer server = new ReplacementServer();
                server.https.start();
                server.http.start();
                server.addHttpHandler("/sharing/", new PortalHandler());
                running = server;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (ReplacementServer.class) {
            https.stop(0);
            http.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    public synchronized void addHttpHandler(String pathPrefix, HttpHandler handler) {
        try {
            http.removeContext(pathPrefix);
        } catch (IllegalArgumentException ignored) {
        }
        http.createContext(pathPrefix, handler);
    }

    /** Bodies of the push-token uploads, in arrival order. */
    public List<String> tokens() {
        return tokens;
    }

    /** "METHOD host/path" of every HTTPS request, in arrival order. */
    public List<String> requests() {
        return requests;
    }

    /** Puts a file on the CDN beside the bundle's (path as in the bundle, e.g. pages/5.json), as a later publication would. */
    public void publish(String path, String body) {
        published.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public File bundleFolder() {
        return bundle;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path);
            Matcher api = CONTENT_API.matcher(path);
            Matcher cdn = CDN.matcher(path);
            if (path.endsWith("/push/token/") && "POST".equals(exchange.getRequestMethod())) {
                tokens.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, 200, "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } else if (api.matches() && APP_ID.equals(api.group(1))) {
                sendFile(exchange, api.group(3) == null ? "manifest.json" : api.group(3));
            } else if (cdn.matches() && APP_ID.split("-")[2].equals(cdn.group(1))) {
                byte[] file = published.get(cdn.group(2));
                if (file != null) {
                    send(exchange, 200, file);
                } else {
                    sendFile(exchange, cdn.group(2));
                }
            } else {
                send(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(bundle, path).getCanonicalFile();
        if ("manifest.json".equals(path) && !file.isFile()) {
            send(exchange, 200, manifest().toString().getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile() && file.getPath().startsWith(bundle.getCanonicalPath() + File.separator)) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** manifest.json listing every file under pages/, languages/, data/ and content/, stamped with the newest file time. */
    public JsonObject manifest() {
        JsonObject manifest = new JsonObject();
        long[] newest = {0};
        for (String folder : new String[]{"pages", "languages", "data", "content"}) {
            JsonArray files = new JsonArray();
            list(new File(bundle, folder), "", files, newest);
            manifest.add(folder, files);
        }
        manifest.addProperty("timestamp", newest[0]);
        return manifest;
    }

    private static void list(File dir, String prefix, JsonArray out, long[] newest) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                list(child, prefix + child.getName() + "/", out, newest);
            } else {
                long time = child.lastModified() / 1000;
                newest[0] = Math.max(newest[0], time);
                JsonObject entry = new JsonObject();
                entry.addProperty("src", prefix + child.getName());
                entry.addProperty("timestamp", time);
                out.add(entry);
            }
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getResponseHeaders().add("Content-Type", path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") ? "image/jpeg" : "application/json");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread thread = new Thread(r, "replacement-server");
            thread.setDaemon(true);
            return thread;
        };
    }
}
