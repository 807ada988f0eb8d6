/*
 * Stand-in for the feed API server (smartsite-api), on 127.0.0.1. It answers the POSTed apiMethod
 * from feed-data.txt beside it: getAppGroups (every group), getNewsEvents (the items of the posted
 * contentType) and getGlobalAlerts (the alerts), the last two only for the posted groupRefs, as
 * XML: a Root holding an element per entry with a child per field; and displayWebView, an HTML page
 * of the Title and Blurb of each entry of the posted contentType (only the posted contentId's when
 * one is given).
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedServer {

    private static final String[] GROUP_FIELDS = {"Id", "Name"};
    private static final String[] ITEM_FIELDS = {"Id", "GroupRef", "Date", "StartTime", "EndTime",
            "Title", "Blurb", "AllDayEvent", "ShareUrl"};

    private final HttpServer server;
    private final List<String> data;

    private FeedServer(Path dataFile, int port) throws IOException {
        data = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/smartsite-api/", this::handle);
        server.start();
    }

    /** Starts on a free port with stubs/feed/feed-data.txt. */
    public static FeedServer start() throws IOException {
        return new FeedServer(Paths.get("stubs", "feed", "feed-data.txt"), 0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/smartsite-api/?apiVersion=1.0";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        List<String> groupRefs = Arrays.asList(params.getOrDefault("groupRefs", "").split(","));
        String method = params.getOrDefault("apiMethod", "");
        String kind;
        if (method.equals("displayWebView")) {
            kind = params.getOrDefault("contentType", "");
            String id = params.getOrDefault("contentId", "");
            StringBuilder html = new StringBuilder("<html><body>");
            for (String line : data) {
                String[] fields = line.split("\\|", -1);
                if (line.startsWith("#") || !fields[0].equals(kind)
                        || (!id.isEmpty() && !fields[1].equals(id))) {
                    continue;
                }
                html.append("<h2>").append(escape(fields[6])).append("</h2><p>")
                        .append(escape(fields[7])).append("</p>");
            }
            reply(exchange, 200, "text/html", html.append("</body></html>").toString());
            return;
        } else if (method.equals("getAppGroups")) {
            kind = "group";
        } else if (method.equals("getNewsEvents")) {
            kind = params.getOrDefault("contentType", "");
        } else if (method.equals("getGlobalAlerts")) {
            kind = "alert";
        } else {
            reply(exchange, 400, "text/xml", "Unknown apiMethod: " + method);
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root>");
        for (String line : data) {
            String[] fields = line.split("\\|", -1);
            if (line.startsWith("#") || !fields[0].equals(kind)) {
                continue;
            }
            boolean group = kind.equals("group");
            if (!group && !groupRefs.contains(fields[2])) {
                continue;
            }
            String[] names = group ? GROUP_FIELDS : ITEM_FIELDS;
            xml.append("<Item>");
            for (int i = 0; i < names.length; i++) {
                xml.append('<').append(names[i]).append('>').append(escape(fields[i + 1]))
                        .append("</").append(names[i]).append('>');
            }
            xml.append("</Item>");
        }
        reply(exchange, 200, "text/xml", xml.append("</Root>").toString());
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
