// Replacement for the ArcGIS portal www.arcgis.com: serves the web map data of the items in stubs/portal/items.
package com.garmerex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** GET /sharing/rest/content/items/{itemId}/data gives stubs/portal/items/{itemId}.json; anything else is 404. */
public class PortalHandler implements HttpHandler {
    private static final Pattern ITEM_DATA = Pattern.compile("^/sharing/rest/content/items/(\\w+)/data$");

    private final File items = new File(System.getProperty("user.dir"), "stubs/portal/items");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher matcher = ITEM_DATA.matcher(exchange.getRequestURI().getPath());
            File file = matcher.matches() ? new File(items, matcher.group(1) + ".json") : null;
            if (file != null && file.isFile() && "GET".equals(exchange.getRequestMethod())) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }
}
