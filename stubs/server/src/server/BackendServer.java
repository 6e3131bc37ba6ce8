/* Stand-in for the app's own backend (the festival data server and its /auth user server), which is
   not part of this project: a small HTTP server on localhost built on the JDK's com.sun.net.httpserver.
   It answers the paths the app's ConnectionManager/CacheManager/Login call, computing each reply from
   the JSON data files on the class path (platinum.json, programmes.json, events.json, tags.json,
   theme.json) and from what the app sends; user state lives in memory for the server's life.
   Start it with BackendServer.start(port); the app's serverUrl is http://localhost:8089/. */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer {

    private static final Map<Integer, BackendServer> RUNNING = new HashMap<Integer, BackendServer>();

    private final int port;
    private final HttpServer http;
    private final ExecutorService executor;
    private final DataStore data;
    private final UserStore users;
    private final PostcardStore postcards = new PostcardStore();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private BackendServer(int port) throws IOException {
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = http.getAddress().getPort();
        this.data = new DataStore("http://localhost:" + this.port + "/");
        this.users = new UserStore(data);
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    sendError(exchange, 500, "Server error: " + e);
                } finally {
                    exchange.close();
                }
            }
        });
        // The dispatcher thread takes its daemon flag from the thread that starts it: start it from a
        // daemon thread so a server nobody stopped does not keep the JVM alive.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                http.start();
            }
        }, "backend-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while starting", e);
        }
    }

    /** Starts the server on the port, or returns the one this JVM already runs there. */
    public static BackendServer start(int port) {
        synchronized (RUNNING) {
            BackendServer running = RUNNING.get(port);
            if (running != null) {
                return running;
            }
            try {
                BackendServer server = new BackendServer(port);
                RUNNING.put(port, server);
                return server;
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the backend stand-in on port " + port, e);
            }
        }
    }

    public void stop() {
        synchronized (RUNNING) {
            if (RUNNING.get(port) == this) {
                RUNNING.remove(port);
            }
        }
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return port;
    }

    /** Runs the server in the foreground: java server.BackendServer [port] (default 8089). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
        Thread.currentThread().join();
    }

    // ---- routing ----

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String[] p = path.substring(1).split("/");

        if (path.startsWith("/auth/user") || path.equals("/user") || path.startsWith("/user/")) {
            routeUser(ex, method, path.startsWith("/auth") ? path.substring("/auth".length()) : path);
            return;
        }
        if (p.length == 2 && p[0].equals("images")) {
            byte[] png = data.image(p[1]);
            if (png == null) {
                sendError(ex, 404, "No such image");
            } else if (allow(ex, method, "GET")) {
                send(ex, 200, png, "image/png", null);
            }
            return;
        }
        if (p.length == 2 && p[0].equals("platinum")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.platinum(p[1]));
            }
            return;
        }
        if (p.length == 2 && p[0].equals("programme")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.programme(p[1]));
            }
            return;
        }
        if (p.length == 3 && p[0].equals("programme") && p[2].equals("featured")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.programmeFeatured(p[1]));
            }
            return;
        }
        if (p.length == 1 && p[0].equals("event-tags")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.tags());
            }
            return;
        }
        if (p.length == 2 && p[0].equals("timeline") && p[1].equals("event")) {
            // the socials service: the posts of the event (or programme) the app names
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.socials(queryParam(ex.getRequestURI().getRawQuery(), "eventuid")));
            }
            return;
        }
        if (p.length == 2 && p[0].equals("postcard")) {
            // the postcard link the app shares (postcardUrl + code)
            if (allow(ex, method, "GET")) {
                sendGet(ex, postcards.postcard(p[1]));
            }
            return;
        }
        if (p.length >= 2 && p[0].equals("event")) {
            routeEvent(ex, method, p);
            return;
        }
        sendError(ex, 404, "Unknown path " + path);
    }

    private void routeEvent(HttpExchange ex, String method, String[] p) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (p.length == 2 && p[1].equals("upcoming")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.upcoming());
            }
        } else if (p.length == 2 && p[1].equals("recommended")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.recommended());
            }
        } else if (p.length == 2 && p[1].equals("search")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.search(queryParam(query, "q")));
            }
        } else if (p.length == 3 && p[1].equals("search") && p[2].equals("tags")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.searchTag(queryParam(query, "t")));
            }
        } else if (p.length == 2 && p[1].equals("code")) {
            if (allow(ex, method, "POST")) {
                readBody(ex);
                // The stand-in holds no valid access code, so every code is refused.
                sendError(ex, 403, "Code not accepted");
            }
        } else if (p.length == 2) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.event(p[1]));
            }
        } else {
            sendError(ex, 404, "Unknown path " + ex.getRequestURI().getPath());
        }
    }

    /** path is "/user" or "/user/..." (the /auth prefix removed). */
    private void routeUser(HttpExchange ex, String method, String path) throws IOException {
        String[] p = path.substring(1).split("/");
        boolean known = (p.length == 1 && p[0].equals("user"))
                || (p.length == 2 && (p[1].equals("getSocialToken") || p[1].equals("check-number-availability") || p[1].equals("gdpr")))
                || (p.length == 3 && p[1].equals("notifications"))
                || (p.length == 3 && p[1].equals("postcard") && p[2].equals("binary"))
                || (p.length == 3 && (p[1].equals("platinum") || p[1].equals("programme") || p[1].equals("event")))
                || (p.length == 5 && p[1].equals("event") && p[3].equals("lineup"));
        if (!known) {
            sendError(ex, 404, "Unknown path " + ex.getRequestURI().getPath());
            return;
        }
        byte[] raw = readBytes(ex);
        String body = new String(raw, StandardCharsets.UTF_8);
        String username = users.usernameFromToken(ex.getRequestHeaders().getFirst("Authorization"));
        if (username == null) {
            sendError(ex, 401, "Not signed in");
            return;
        }
        if (p.length == 1) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, users.user(username));
            }
        } else if (p[1].equals("check-number-availability")) {
            if (allow(ex, method, "POST")) {
                JsonObject user = users.checkNumber(username, body);
                if (user == null) {
                    sendError(ex, 409, "Phone number already in use");
                } else {
                    sendPost(ex, user);
                }
            }
        } else if (p[1].equals("gdpr")) {
            // the consents the app sends are kept in the user's record ("gdpr"), returned with /user
            if (allow(ex, method, "POST")) {
                sendPost(ex, users.saveConsents(username, body));
            }
        } else if (p.length == 2) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, users.socialToken(username));
            }
        } else if (p[1].equals("postcard")) {
            if (allow(ex, method, "POST")) {
                sendPost(ex, postcards.save(username, ex.getRequestHeaders().getFirst("Content-Type"), raw));
            }
        } else if (p[1].equals("notifications")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.notifications(p[2]));
            }
        } else if (p[1].equals("platinum")) {
            if (allow(ex, method, "POST")) {
                sendPost(ex, users.followPlatinum(username, p[2]));
            }
        } else if (p[1].equals("programme")) {
            if (allow(ex, method, "POST")) {
                sendPost(ex, users.followProgramme(username, p[2]));
            }
        } else if (p.length == 3) {
            JsonObject event = data.rawEvent(p[2]);
            if (method.equals("POST") && event != null && event.has("restricted") && event.get("restricted").getAsBoolean()) {
                // A restricted event is attended with its code; the stand-in holds no valid code.
                sendError(ex, 403, "Code not accepted");
            } else if (method.equals("POST")) {
                sendPost(ex, users.attendEvent(username, p[2]));
            } else if (allow(ex, method, "DELETE")) {
                sendPost(ex, users.leaveEvent(username, p[2]));
            }
        } else {
            if (method.equals("POST")) {
                sendPost(ex, users.attendLineup(username, p[2], p[4]));
            } else if (allow(ex, method, "DELETE")) {
                sendPost(ex, users.leaveLineup(username, p[2], p[4]));
            }
        }
    }

    // ---- HTTP helpers ----

    private boolean allow(HttpExchange ex, String method, String wanted) throws IOException {
        if (method.equals(wanted)) {
            return true;
        }
        ex.getResponseHeaders().set("Allow", wanted);
        sendError(ex, 405, "Method " + method + " not allowed here");
        return false;
    }

    /** A GET reply: 404 when there is nothing, 304 when the client's ETag still matches. */
    private void sendGet(HttpExchange ex, JsonElement body) throws IOException {
        if (body == null) {
            sendError(ex, 404, "Not found");
            return;
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        String etag = "\"" + sha1(bytes) + "\"";
        String ifNoneMatch = ex.getRequestHeaders().getFirst("If-None-Match");
        if (ifNoneMatch != null && bareTag(ifNoneMatch).equals(bareTag(etag))) {
            ex.getResponseHeaders().set("ETag", etag);
            ex.sendResponseHeaders(304, -1);
            return;
        }
        send(ex, 200, bytes, "application/json; charset=UTF-8", etag);
    }

    private void sendPost(HttpExchange ex, JsonElement body) throws IOException {
        if (body == null) {
            sendError(ex, 404, "Not found");
            return;
        }
        send(ex, 200, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8", null);
    }

    private void sendError(HttpExchange ex, int status, String message) throws IOException {
        // The app reads a line of the error stream for some codes, so errors always carry a body.
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("error", message);
        send(ex, status, gson.toJson(error).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8", null);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type, String etag) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (etag != null) {
            ex.getResponseHeaders().set("ETag", etag);
        }
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readBody(HttpExchange ex) throws IOException {
        return new String(readBytes(ex), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static String queryParam(String rawQuery, String name) throws UnsupportedEncodingException {
        if (rawQuery == null) {
            return "";
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, "UTF-8").equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String bareTag(String tag) {
        String t = tag.trim();
        if (t.startsWith("W/")) {
            t = t.substring(2);
        }
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            t = t.substring(1, t.length() - 1);
        }
        return t;
    }

    static String sha1(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
