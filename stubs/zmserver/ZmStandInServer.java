// Stand-in for the game's zm server (which is not rebuilt): a small local HTTP server serving the routes the app calls.
package zmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ZmStandInServer {

    public static final class Received {
        public final String method, path, host;
        public final Map<String, String> form;

        Received(String method, String path, String host, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.form = form;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();

    private final Map<String, Integer> ids = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();
    private final HttpServer server;
    private final ExecutorService executor;

    private ZmStandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            var thread = new Thread(runnable, "zm-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ZmStandInServer start(int port) {
        try {
            return new ZmStandInServer(port);
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        var method = exchange.getRequestMethod();
        var path = exchange.getRequestURI().getPath();
        var form = parse("POST".equals(method)
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery());
        received.add(new Received(method, path, exchange.getRequestHeaders().getFirst("Host"), form));

        int status = 200;
        String body;
        if ("POST".equals(method) && path.equals("/common/login/wx")) {
            var token = form.get("access_token");
            if (token == null || token.isEmpty()) {
                body = "{\"code\":1,\"message\":\"access_token is empty\"}";
            }
            else {
                int id = ids.computeIfAbsent(form.get("open_id"), key -> nextId.incrementAndGet());
                exchange.getResponseHeaders().set("Authorization", UUID.randomUUID().toString());
                body = "{\"code\":0,\"message\":\"ok\",\"data\":{\"id\":" + id + "}}";
            }
        }
        else if ("GET".equals(method) && path.equals("/common/hosts")) {
            body = "{\"code\":0,\"data\":{\"zm\":\"" + baseUrl() + "\"}}";
        }
        else if ("POST".equals(method) && (path.equals("/common/trace") || path.equals("/common/backhaul"))) {
            body = "{\"code\":0}";
        }
        else {
            status = 404;
            body = "{\"code\":404,\"message\":\"not found\"}";
        }

        var bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // Reads url-encoded fields (a=1&b=2) into a map, in order.
    private static Map<String, String> parse(String encoded) {
        var form = new LinkedHashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (var pair : encoded.split("&")) {
            var parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }
}
