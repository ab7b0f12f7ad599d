// Stand-in for the app's offers server, which can't be had here: an HTTPS server on this machine
// (127.0.0.1:443) that answers the app's four endpoints from offers.json beside it, filtering on
// the POSTed form fields and joining each outlet's name, and serves the images under images/.
// The hosts file beside it points the app's host names here (jdk.net.hosts.file); its key is the
// one in the store that javax.net.ssl.trustStore names, which build/aar.sh makes.
package offers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OffersServer {

    private static final Path DIR = Paths.get("stubs/offers-server");
    private static HttpsServer server;
    private static JsonObject data;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = JsonParser.parseString(Files.readString(DIR.resolve("offers.json"))).getAsJsonObject();
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", OffersServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type;
        JsonObject reply = null;
        Path file = DIR.resolve(path).normalize();
        if (path.endsWith(".php")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(path, parseForm(form));
        }
        if (reply != null) {
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (file.startsWith(DIR.resolve("images")) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The reply of one endpoint from the data read at start; null for an unknown endpoint. */
    private static JsonObject answer(String endpoint, Map<String, String> form) {
        String country = form.get("country");
        Map<String, String> outletNames = new HashMap<>();
        JsonArray outlets = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("outlets")) {
            JsonObject outlet = element.getAsJsonObject();
            outletNames.put(outlet.get("outlet_id").getAsString(), outlet.get("outlet_name").getAsString());
            if (outlet.get("country").getAsString().equals(country)) {
                outlets.add(outlet);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("catalogues")) {
            if (!element.getAsJsonObject().get("country").getAsString().equals(country)) {
                continue;
            }
            JsonObject catalogue = element.getAsJsonObject().deepCopy();
            JsonArray pages = catalogue.remove("pages").getAsJsonArray();
            catalogue.addProperty("outlet_name", outletNames.get(catalogue.get("outlet_id").getAsString()));
            switch (endpoint) {
                case "catalogues.php":
                    list.add(catalogue);
                    break;
                case "outlet_offers.php":
                    if (catalogue.get("outlet_id").getAsString().equals(form.get("outlet_id"))) {
                        list.add(catalogue);
                    }
                    break;
                case "catalogue_details.php":
                    if (catalogue.get("id").getAsString().equals(form.get("cat_id"))) {
                        for (JsonElement page : pages) {
                            JsonObject detail = catalogue.deepCopy();
                            for (Map.Entry<String, JsonElement> field : page.getAsJsonObject().entrySet()) {
                                detail.add(field.getKey(), field.getValue());
                            }
                            list.add(detail);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        JsonObject reply = new JsonObject();
        switch (endpoint) {
            case "catalogues.php":
            case "outlet_offers.php":
                reply.add("Offers", list);
                return reply;
            case "catalogue_details.php":
                reply.add("Details", list);
                return reply;
            case "active_outlets.php":
                reply.add("Outlets", outlets);
                return reply;
            default:
                return null;
        }
    }
}
