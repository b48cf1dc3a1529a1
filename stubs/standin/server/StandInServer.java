// Stand-in for the show's servers (container/edition server, show web services, push server), which can't be had here.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1, port {@code -Dstandin.port} (8765, where every address of the app points). It holds
 * its data in memory, seeded at start from the repo ({@code -Dstandin.root}, the project folder by default), and
 * hands each request to the service named by the first path segment.
 */
public final class StandInServer {

    /** One group of paths under a first path segment. */
    interface Service {
        Reply handle(Request request) throws IOException;
    }

    /** What the app sent: method, the path segments after the service's own, query and form values, body. */
    static final class Request {
        final String method;
        final String[] path;
        final Map<String, String> params = new LinkedHashMap<>();
        final byte[] body;

        Request(String method, String[] path, String query, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            parseForm(query, params);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text(), params);
            }
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            return body.length == 0 ? null : JsonParser.parseString(text());
        }

        String param(String name) {
            return params.get(name);
        }

        String segment(int index) {
            return index < path.length ? path[index] : null;
        }
    }

    /** A status, a content type and the bytes sent back. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply location(String location) {
            this.location = location;
            return this;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply file(byte[] bytes, String name) {
            return new Reply(200, name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json"
                    : name.endsWith(".sql") || name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream", bytes);
        }

        static Reply status(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StandInServer running;

    final File root;
    final int port;
    final Map<String, Service> services = new LinkedHashMap<>();
    /** Users, and the show databases' rows. */
    ShowData data;
    /** Signed-in users by the tokens handed out. */
    final Map<String, ShowData.User> tokens = new ConcurrentHashMap<>();
    /** User-data rows by "edition/user id", then by sherpa_key. */
    final Map<String, Map<String, JsonObject>> userData = new ConcurrentHashMap<>();
    /** What was posted, by "service/edition/key". */
    final Map<String, List<Object>> posted = new ConcurrentHashMap<>();
    PushService push;
    private HttpServer http;

    private StandInServer(File root, int port) {
        this.root = root;
        this.port = port;
    }

    /** The list kept for a service, an edition and a key (user id, entity type, form path...). */
    List<Object> list(String service, String edition, String key) {
        return posted.computeIfAbsent(service + "/" + edition + "/" + key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A user's user-data rows in an edition, by sherpa_key. */
    Map<String, JsonObject> userRows(String edition, String userId) {
        return userData.computeIfAbsent(edition + "/" + userId, k -> new ConcurrentHashMap<>());
    }

    /** The server's own address, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /**
     * Starts the server once and returns it; later calls return the running one. When another process already holds
     * the port (the stand-in started alone), that one answers and null is returned.
     */
    public static synchronized StandInServer start() {
        if (running != null) {
            return running;
        }
        StandInServer server = new StandInServer(new File(System.getProperty("standin.root", ".")),
                Integer.getInteger("standin.port", 8765));
        try {
            server.data = new ShowData(server.root);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContainerService container = new ContainerService(server);
        server.services.put("container", container);
        server.services.put("database-update", container::databaseUpdate);
        server.services.put("resources", container::resource);
        // GET web/<file>: the plain web pages of stubs/standin/server/web/ (in-app web pages, chat).
        server.services.put("web", request -> {
            File page = new File(server.root, "stubs/standin/server/web/" + new File(String.join("/", request.path)).getName());
            return page.isFile() ? new Reply(200, "text/html; charset=utf-8", java.nio.file.Files.readAllBytes(page.toPath())) : null;
        });
        server.push = new PushService(server);
        server.services.put("push", server.push);
        for (String name : new String[] {"oauth", "oauth-register", "register", "user-data", "data-aggregate", "my-score",
                "booth-distances", "vote", "share-location", "campaign-scan", "scan", "contact-data", "stats-report", "feeds",
                "badge-count", "portal"}) {
            server.services.put(name, new ShowService(name, server));
        }
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port), 0);
        } catch (BindException e) {
            System.out.println("stand-in server: port " + server.port + " is taken; the server there answers");
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.http.start();
        System.out.println("stand-in server: " + server.url() + " serving " + server.root.getAbsolutePath());
        running = server;
        return server;
    }

    /** Starts the server alone; it runs until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        if (start() == null) {
            return;
        }
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String[] segments = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/+");
            String[] rest = new String[Math.max(0, segments.length - 1)];
            for (int i = 0; i < rest.length; i++) {
                rest[i] = URLDecoder.decode(segments[i + 1], "UTF-8");
            }
            Service service = services.get(segments[0]);
            Request request = new Request(exchange.getRequestMethod(), rest, exchange.getRequestURI().getRawQuery(),
                    readAll(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
            reply = service == null ? null : service.handle(request);
            if (reply == null) {
                reply = Reply.status(404, "nothing at " + exchange.getRequestURI());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.status(400, String.valueOf(e));
        }
        if (!exchange.getRequestURI().getPath().equals("/push/messages") || reply.status != 200) {
            System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
