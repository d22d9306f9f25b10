// Stand-in shop server (test class path and start command only, never inside the app): a small
// HTTP server on a loopback port that answers the app's quanero/... endpoints from an in-memory
// store seeded from stubs/shop/resources/shop-data.json. Every answer is computed from the store,
// the session and the request.
package com.quanero.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopServer {
    /** How long a session cookie lives, in seconds. */
    static final int SESSION_SECONDS = 24 * 3600;
    private static ShopServer running;

    public final Store store;
    private final HttpServer server;
    private final String url;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastServed;

    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    /**
     * Starts the shop once per class loader, on the port of the "quanero.base_url" setting (the
     * build reserves a free one), or on any free port when the setting is absent. Each call begins
     * again from the seeded store, with no sessions.
     */
    public static synchronized ShopServer start() {
        if (running == null) {
            String base = System.getProperty("quanero.base_url");
            int port = base == null ? 0 : URI.create(base).getPort();
            running = new ShopServer(Store.load(), port);
        }
        running.awaitQuiet();
        synchronized (running.store) {
            running.store.reset();
            running.sessions.clear();
        }
        return running;
    }

    ShopServer(Store store, int port) {
        this.store = store;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("the shop cannot listen on port " + port, e);
        }
        url = "http://localhost:" + server.getAddress().getPort() + "/";
        store.baseUrl = url;
        Account.register(this);
        Catalog.register(this);
        Currency.register(this);
        Cart.register(this);
        Wishlist.register(this);
        Compare.register(this);
        Browse.register(this);
        ProductPage.register(this);
        Checkout.register(this);
        Addresses.register(this);
        Orders.register(this);
        Ccavenue.register(this);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.start();
    }

    public String url() {
        return url;
    }

    /** When the shop last finished an answer, in milliseconds since the epoch. */
    public long lastServed() {
        return lastServed;
    }

    /** Paths match without regard to case, with or without a leading slash. Returns the endpoint replaced. */
    Endpoint on(String path, Endpoint endpoint) {
        return routes.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    /** Waits, up to ten seconds, until no call has been in the shop for a fifth of a second. */
    private void awaitQuiet() {
        long end = System.currentTimeMillis() + 10_000;
        while ((inFlight.get() > 0 || System.currentTimeMillis() - lastServed < 200) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastServed = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, readAll(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
            Endpoint endpoint = routes.get(path);
            if (endpoint == null && path.startsWith("checkout/onepage/saveorder/form_key/")) {
                request.pathValue = exchange.getRequestURI().getPath().replaceAll(".*/form_key/", "").replaceAll("/+$", "");
                endpoint = routes.get("checkout/onepage/saveorder/form_key");
            }
            synchronized (store) {
                request.session = session(exchange);
                reply = endpoint == null ? Reply.error(404, "No route for " + path) : endpoint.handle(request);
            }
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().add("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Finds the caller's session by its cookie, or opens a new one and sets its cookie. */
    private Session session(HttpExchange exchange) {
        String id = null;
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("frontend")) {
                    id = pair[1];
                }
            }
        }
        Session session = id == null ? null : sessions.get(id);
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            session = new Session(store);
            sessions.put(session.id, session);
        }
        session.expiresAt = System.currentTimeMillis() + SESSION_SECONDS * 1000L;
        exchange.getResponseHeaders().add("Set-Cookie",
                "frontend=" + session.id + "; Max-Age=" + SESSION_SECONDS + "; Path=/; HttpOnly");
        return session;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One call: its parameters from the query and the form body (first value wins), or its JSON body. */
    public static class Request {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, List<String>> headers;
        JsonObject json;
        Session session;
        String pathValue;

        Request(HttpExchange exchange, byte[] body) {
            headers = exchange.getRequestHeaders();
            parse(exchange.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json")) {
                JsonElement element = JsonParser.parseString(text);
                json = element.isJsonObject() ? element.getAsJsonObject() : null;
            } else {
                parse(text);
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        /** The first value of a parameter, or null. */
        public String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        /** The parameters named prefix[key], PHP-style, as key to first value. */
        public Map<String, String> group(String prefix) {
            Map<String, String> group = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith(prefix + "[") && key.endsWith("]")) {
                    group.put(key.substring(prefix.length() + 1, key.length() - 1), entry.getValue().get(0));
                }
            }
            return group;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    /** An answer: the {code, msg, model} envelope, or another body. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply ok(JsonElement model) {
            JsonObject body = new JsonObject();
            body.addProperty("code", "0");
            body.addProperty("msg", "");
            body.add("model", model);
            return json(200, body);
        }

        static Reply done(String msg) {
            JsonObject body = new JsonObject();
            body.addProperty("code", "0");
            body.addProperty("msg", msg);
            return json(200, body);
        }

        static Reply fail(String msg) {
            return refuse("1", msg);
        }

        static Reply refuse(String code, String msg) {
            JsonObject body = new JsonObject();
            body.addProperty("code", code);
            body.addProperty("msg", msg);
            return json(200, body);
        }

        /** Not signed in, or the session has ended. */
        static Reply signIn() {
            return refuse("5", "Please log in to continue.");
        }

        /** An HTTP error whose body carries {message}. */
        static Reply error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("message", message);
            return json(status, body);
        }
    }
}
