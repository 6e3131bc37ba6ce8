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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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
    private final Map<String, String> shortLinks = new HashMap<String, String>();
    private final PostcardStore postcards = new PostcardStore();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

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

    /**
     * What devices reported for an owner (a username, or "event/{uid}"): kind "checkins" (locations) or
     * "beacon" (beacon sightings), in the order received.
     */
    public com.google.gson.JsonArray sightings(String owner, String kind) {
        return users.sightings(owner, kind);
    }

    /** "METHOD /path" of every request received so far, in order: what the app asked for. */
    public List<String> received() {
        return received;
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
        received.add(method + " " + path);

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
        if (p.length == 2 && p[0].equals("tab-codes")) {
            // a locked tab's list (its passwordURL): base64 of "key,code" lines. The stand-in holds no valid code:
            // both fields of the one line are drawn at random for each answer and kept nowhere.
            if (allow(ex, method, "GET")) {
                String list = java.util.UUID.randomUUID() + "," + java.util.UUID.randomUUID();
                send(ex, 200, java.util.Base64.getEncoder().encode(list.getBytes(StandardCharsets.UTF_8)), "text/plain", null);
            }
            return;
        }
        if (p.length == 2 && p[0].equals("s2") && p[1].equals("favicons")) {
            // the favicon service (faviconUrl): an icon drawn for the link's host
            if (allow(ex, method, "GET")) {
                String link = queryParam(ex.getRequestURI().getRawQuery(), "domain_url");
                String host = java.net.URI.create(link.replace(" ", "%20")).getHost();
                // The real favicon service returns the site's own icon. This one draws a 16×16
                // placeholder from the link's host. If the link has no host, for example "example"
                // or an empty or missing domain_url, the placeholder is drawn from the raw text
                // instead.
                send(ex, 200, Png.placeholder(host == null ? link : host, 16, 16), "image/png", null);
            }
            return;
        }
        if (p.length == 3 && (p[0].equals("youtube") && p[1].equals("embed") || p[0].equals("vimeo") && p[1].equals("video"))) {
            // the embedded video players (VideoWrapper's youtubeEmbedUrl / vimeoEmbedUrl): a page naming the video
            if (allow(ex, method, "GET")) {
                String id = p[2].replaceAll("[^A-Za-z0-9_-]", "");
                // The real YouTube and Vimeo embed URLs serve a playable player. This page only
                // names the video. Characters other than letters, digits, '_' and '-' are dropped
                // first, so the id always lands in the HTML as plain text.
                send(ex, 200, ("<html><body style=\"margin:0;background:#000;color:#fff\">Video " + id + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8", null);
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
        if (p[0].equals("share-location") || p[0].equals("guide")) {
            routeHelp(ex, method, p);
            return;
        }
        if (p.length == 2 && p[0].equals("bitly") && p[1].equals("shorten")) {
            // the link shortener (the Bitly stand-in's bitly.api.url): a short link here that redirects to the long one
            if (allow(ex, method, "POST")) {
                // Unlike the real Bitly shorten call, which needs an access token in the
                // Authorization header, this branch checks no token. The short code is the first 8
                // hex characters of the long URL's SHA-1, so the same URL always gets the same
                // code and link. The /s/{code} branch below redirects that link with a 301.
                String longUrl = gson.fromJson(readBody(ex), JsonObject.class).get("long_url").getAsString();
                String code = sha1(longUrl.getBytes(StandardCharsets.UTF_8)).substring(0, 8);
                synchronized (shortLinks) {
                    shortLinks.put(code, longUrl);
                }
                JsonObject link = new JsonObject();
                link.addProperty("link", "http://localhost:" + port + "/s/" + code);
                sendPost(ex, link);
            }
            return;
        }
        if (p.length == 2 && p[0].equals("s")) {
            String longUrl;
            synchronized (shortLinks) {
                longUrl = shortLinks.get(p[1]);
            }
            if (longUrl == null) {
                sendError(ex, 404, "No such short link");
            } else if (allow(ex, method, "GET")) {
                ex.getResponseHeaders().set("Location", longUrl);
                ex.sendResponseHeaders(301, -1);
            }
            return;
        }
        if (p.length >= 4 && (p[0].equals("basedeep_link") || p[0].equals("basedeep_link_dev"))) {
            // the web side of a link into the app (base_url_deep_link + {app type}/...): hands it on as the app's
            // festyvent:// link with the path a build of that type reads: {programme}/{event}/... of
            // 2/{platinum}/..., {event}/... of 1/{programme}/..., {tab}/... of 0/{event}/...
            if (allow(ex, method, "GET")) {
                String[] raw = ex.getRequestURI().getRawPath().substring(1).split("/");
                ex.getResponseHeaders().set("Location",
                        "festyvent://link/" + String.join("/", java.util.Arrays.copyOfRange(raw, 3, raw.length)));
                ex.sendResponseHeaders(302, -1);
            }
            return;
        }
        if (p.length >= 3 && p[0].equals("spotify") && p[1].equals("v1")) {
            routeSpotify(ex, method, p, ex.getRequestURI().getRawQuery());
            return;
        }
        if (p.length == 3 && p[0].equals("weather") && p[2].equals("current.json")) {
            // the weather service: a key is needed; q is "lat,lon"
            if (allow(ex, method, "GET")) {
                String q = queryParam(ex.getRequestURI().getRawQuery(), "q");
                // Only an empty or missing key is refused. The real weather service also answers
                // 401 for a key it did not issue, while this stub accepts any non-empty key.
                if (queryParam(ex.getRequestURI().getRawQuery(), "key").isEmpty()) {
                    sendError(ex, 401, "API key is missing");
                } else {
                    sendGet(ex, data.spotify.currentWeather(q));
                }
            }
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
        } else if (p.length == 3 && p[2].equals("beacon")) {
            // a beacon seen at the event, from a device signed in or not
            if (allow(ex, method, "POST")) {
                JsonObject stored = data.rawEvent(p[1]) == null ? null : users.addSightings("event/" + p[1], "beacon", readBody(ex));
                if (stored == null) {
                    sendError(ex, 400, "No such event or not a beacon sighting");
                } else {
                    sendPost(ex, stored);
                }
            }
        } else if (p.length == 2 && p[1].equals("code")) {
            if (allow(ex, method, "POST")) {
                readBody(ex);
                // The stand-in holds no valid access code, so every code is refused.
                sendError(ex, 403, "Code not accepted");
            }
        } else if (p.length == 2) {
            JsonObject event = data.rawEvent(p[1]);
            boolean restricted = event != null && event.has("restricted") && event.get("restricted").getAsBoolean();
            if (restricted && !users.attends(ex.getRequestHeaders().getFirst("Authorization"), p[1])) {
                // a restricted event is served only to a signed-in user who attends it
                sendError(ex, 404, "Not found");
            } else if (allow(ex, method, "GET")) {
                sendGet(ex, data.event(p[1]));
            }
        } else {
            sendError(ex, 404, "Unknown path " + ex.getRequestURI().getPath());
        }
    }

    /** The Spotify Web API under /spotify/v1: every call needs the bearer token of a Spotify sign-in. */
    private void routeSpotify(HttpExchange ex, String method, String[] p, String query) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any non-empty "Bearer " token passes this check. The real Spotify Web API also answers
        // 401 for a token that is invalid or expired. Errors here use the shared {"status",
        // "error"} body, whereas Spotify nests status and message inside an "error" object.
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= "Bearer ".length()) {
            sendError(ex, 401, "No token provided");
        } else if (p.length == 3 && p[2].equals("me")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.spotify.me());
            }
        } else if (p.length == 5 && p[2].equals("me") && p[3].equals("tracks") && p[4].equals("contains")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.spotify.containsSaved(queryParam(query, "ids")));
            }
        } else if (p.length == 4 && p[2].equals("me") && p[3].equals("tracks") && (method.equals("PUT") || method.equals("DELETE"))) {
            readBody(ex);
            if (data.spotify.save(queryParam(query, "ids"), method.equals("PUT"))) {
                sendPost(ex, new JsonObject());
            } else {
                sendError(ex, 400, "Invalid track id");
            }
        } else if (p.length == 4 && (p[2].equals("albums") || p[2].equals("tracks"))) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, p[2].equals("albums") ? data.spotify.album(p[3]) : data.spotify.track(p[3]));
            }
        } else if (p.length == 6 && p[2].equals("users") && p[4].equals("playlists")) {
            if (allow(ex, method, "GET")) {
                sendGet(ex, data.spotify.playlist(p[3], p[5]));
            }
        } else {
            sendError(ex, 404, "Unknown path " + ex.getRequestURI().getPath());
        }
    }

    /** The track ids the Spotify stand-in's account has saved (its favourites). */
    public java.util.Set<String> spotifySavedTracks() {
        return data.spotify.saved();
    }

    /** path is "/user" or "/user/..." (the /auth prefix removed). */
    private void routeUser(HttpExchange ex, String method, String path) throws IOException {
        String[] p = path.substring(1).split("/");
        boolean known = (p.length == 1 && p[0].equals("user"))
                || (p.length == 2 && (p[1].equals("getSocialToken") || p[1].equals("check-number-availability") || p[1].equals("gdpr")))
                || (p.length == 2 && (p[1].equals("checkins") || p[1].equals("beacon")))
                || (p.length == 2 && (p[1].equals("blockGetSocialUser") || p[1].equals("removeAllBlockedUsers")))
                || (p.length == 3 && p[1].equals("notifications"))
                || (p.length >= 2 && p.length <= 3 && p[1].equals("share-schedule"))
                || (p.length == 2 && (p[1].equals("get-activated-schedules") || p[1].equals("stop-sharing-schedule") || p[1].equals("clear-shared-schedules")))
                || (p.length == 3 && p[1].equals("postcard") && p[2].equals("binary"))
                || (p.length == 3 && (p[1].equals("platinum") || p[1].equals("programme") || p[1].equals("event")))
                || (p.length == 5 && p[1].equals("event") && p[3].equals("lineup"))
                || (p.length == 4 && p[1].equals("event") && (p[3].equals("locate") || p[3].equals("sayhi")));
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
        } else if (p[1].equals("share-schedule") && p.length == 2) {
            if (allow(ex, method, "GET")) {
                sendPost(ex, users.shareToken(username));
            }
        } else if (p[1].equals("share-schedule")) {
            if (allow(ex, method, "POST")) {
                sendPost(ex, users.activateShare(username, p[2]));
            }
        } else if (p[1].equals("get-activated-schedules")) {
            if (allow(ex, method, "GET")) {
                sendPost(ex, users.activatedSchedules(username));
            }
        } else if (p[1].equals("stop-sharing-schedule") || p[1].equals("clear-shared-schedules")) {
            if (allow(ex, method, "POST")) {
                if (p[1].equals("stop-sharing-schedule")) {
                    users.stopSharing(username);
                } else {
                    users.clearSharedWithMe(username);
                }
                sendPost(ex, new JsonObject());
            }
        } else if (p[1].equals("checkins") || p[1].equals("beacon")) {
            // the device's locations while an event is on, or a beacon it saw
            if (allow(ex, method, "POST")) {
                JsonObject stored = users.addSightings(username, p[1], body);
                if (stored == null) {
                    sendError(ex, 400, "Not a " + p[1] + " report");
                } else {
                    sendPost(ex, stored);
                }
            }
        } else if (p[1].equals("blockGetSocialUser")) {
            if (allow(ex, method, "POST")) {
                JsonObject user = users.blockSocialUser(username, body);
                if (user == null) {
                    sendError(ex, 400, "No blockedUserId");
                } else {
                    sendPost(ex, user);
                }
            }
        } else if (p[1].equals("removeAllBlockedUsers")) {
            if (allow(ex, method, "POST")) {
                sendPost(ex, users.unblockAllSocialUsers(username));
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
        } else if (p.length == 4 && p[3].equals("locate")) {
            if (allow(ex, method, "POST")) {
                JsonObject found = users.locate(username, body);
                if (found == null) {
                    sendError(ex, 404, "No friend with that number");
                } else {
                    sendPost(ex, found);
                }
            }
        } else if (p.length == 4) {
            if (allow(ex, method, "POST")) {
                sendPost(ex, users.sayHi(username, p[2], body));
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

    // ---- the help module's outside hosts: the share-location server and the guide pages ----

    private final Map<String, JsonObject> sharedLocations = new java.util.concurrent.ConcurrentHashMap<String, JsonObject>();

    /** POST /share-location opens a channel for the posted location; GET /share-location/{channel} shows it;
     *  GET /guide/{page} serves guide/{page} from the data. */
    private void routeHelp(HttpExchange ex, String method, String[] p) throws IOException {
        if (p[0].equals("guide") && p.length == 2) {
            InputStream page = BackendServer.class.getClassLoader().getResourceAsStream("guide/" + p[1]);
            if (page == null) {
                sendError(ex, 404, "No such page");
            } else if (allow(ex, method, "GET")) {
                ByteArrayOutputStream html = new ByteArrayOutputStream();
                for (int b; (b = page.read()) >= 0; ) {
                    html.write(b);
                }
                send(ex, 200, html.toByteArray(), "text/html; charset=UTF-8", null);
            }
        } else if (p[0].equals("share-location") && p.length == 1 && allow(ex, method, "POST")) {
            JsonObject location = gson.fromJson(readBody(ex), JsonObject.class);
            if (location == null || !location.has("latitude") || !location.has("longitude")) {
                sendError(ex, 400, "No location");
                return;
            }
            String channel = String.valueOf(sharedLocations.size() + 1);
            sharedLocations.put(channel, location);
            JsonObject reply = new JsonObject();
            reply.addProperty("channelId", channel);
            reply.addProperty("channelIdChecksum", sha1(channel.getBytes(StandardCharsets.UTF_8)));
            reply.addProperty("map", "http://localhost:" + port + "/share-location/" + channel);
            sendPost(ex, reply);
        } else if (p[0].equals("share-location") && p.length == 2 && allow(ex, method, "GET")) {
            sendGet(ex, sharedLocations.get(p[1]));
        } else if (p.length > 2 || p[0].equals("guide")) {
            sendError(ex, 404, "Unknown path " + ex.getRequestURI().getPath());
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
