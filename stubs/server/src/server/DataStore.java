/* Stand-in for the app's own backend: its festival data. Loads the JSON data files from the class path
   (platinum.json, programmes.json, events.json, tags.json, theme.json) and builds every reply from them:
   the platinum with its programmes' events, programmes with their events and artists, single events,
   event summaries (the app's search/Events shape), upcoming/search/tag/featured lists, and the
   placeholder images the data points at. The data's image URLs name http://localhost:8089/; a server on
   another port rewrites them to its own address. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DataStore {

    /** The server address the data files are written for. */
    static final String DATA_BASE_URL = "http://localhost:8089/";

    /** The fields of a full event that make up its summary (the app's model.search.Events). */
    private static final String[] SUMMARY_FIELDS = {
        "uid", "name", "shortDescription", "officialStart", "officialEnd", "location", "key", "tz",
        "thumbnailImage", "image", "streetAddress", "restricted", "tags", "programmes", "ticketUrls"
    };

    private final JsonObject platinum;
    /** Platinums whose silver/gold flag opens one event or programme, or whose theme carries app settings (platinums-flagged.json), by uid. */
    private final Map<String, JsonObject> flaggedPlatinums = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> programmes = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> events = new LinkedHashMap<String, JsonObject>();
    private final JsonArray tags;
    private final JsonObject theme;
    private final JsonArray notifications;
    private final JsonArray socials;
    private final Set<String> imageNames = new HashSet<String>();
    /** The Spotify Web API and weather service stand-ins (spotify.json, weather.json). */
    final SpotifyStore spotify;

    DataStore(String baseUrl) throws IOException {
        platinum = load("platinum.json", baseUrl).getAsJsonObject();
        for (JsonElement p : load("platinums-flagged.json", baseUrl).getAsJsonArray()) {
            flaggedPlatinums.put(p.getAsJsonObject().get("uid").getAsString(), p.getAsJsonObject());
        }
        for (JsonElement p : load("programmes.json", baseUrl).getAsJsonArray()) {
            programmes.put(p.getAsJsonObject().get("uid").getAsString(), p.getAsJsonObject());
        }
        for (JsonElement e : load("events.json", baseUrl).getAsJsonArray()) {
            events.put(e.getAsJsonObject().get("uid").getAsString(), e.getAsJsonObject());
            if (e.getAsJsonObject().has("runsNow")) {
                // an event on right now: from yesterday 00:00 UTC to tomorrow 23:59 UTC
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                long today = System.currentTimeMillis() / 86400000L * 86400000L;
                e.getAsJsonObject().addProperty("officialStart", format.format(new Date(today - 86400000L)));
                e.getAsJsonObject().addProperty("officialEnd", format.format(new Date(today + 2 * 86400000L - 60000L)));
            }
        }
        tags = load("tags.json", baseUrl).getAsJsonArray();
        theme = load("theme.json", baseUrl).getAsJsonObject();
        notifications = load("notifications.json", baseUrl).getAsJsonArray();
        socials = load("socials.json", baseUrl).getAsJsonArray();
        spotify = new SpotifyStore(load("spotify.json", baseUrl).getAsJsonObject(), load("weather.json", baseUrl).getAsJsonArray());
    }

    /** The push notifications sent to an event (or programme, platinum) of that id, newest first. */
    JsonObject notifications(String id) {
        JsonArray sent = new JsonArray();
        for (JsonElement n : notifications) {
            if (id.equals(n.getAsJsonObject().get("to").getAsString())) {
                sent.add(n.deepCopy());
            }
        }
        java.util.List<JsonElement> sorted = new java.util.ArrayList<JsonElement>();
        sent.forEach(sorted::add);
        sorted.sort((a, b) -> b.getAsJsonObject().get("sent").getAsString()
                .compareTo(a.getAsJsonObject().get("sent").getAsString()));
        JsonArray newestFirst = new JsonArray();
        sorted.forEach(newestFirst::add);
        JsonObject result = new JsonObject();
        result.add("notifications", newestFirst);
        return result;
    }

    private JsonElement load(String resource, String baseUrl) throws IOException {
        InputStream in = DataStore.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("Data file " + resource + " is not on the class path");
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        try {
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).replace(DATA_BASE_URL, baseUrl);
        Matcher m = Pattern.compile(Pattern.quote(baseUrl) + "images/([A-Za-z0-9._-]+)").matcher(text);
        while (m.find()) {
            imageNames.add(m.group(1));
        }
        return JsonParser.parseString(text);
    }

    // ---- single records ----

    JsonObject platinum(String uid) {
        if (flaggedPlatinums.containsKey(uid)) {
            // the one event / programme it opens, in full, in place of its uid
            JsonObject result = flaggedPlatinums.get(uid).deepCopy();
            if (result.has("silverEvent")) {
                result.add("silverEvent", event(result.get("silverEvent").getAsString()));
            }
            if (result.has("goldEvent")) {
                result.add("goldEvent", programme(result.get("goldEvent").getAsString()));
            }
            result.add("theme", theme.deepCopy());
            if (result.has("appConfigurations")) {
                // its theme's settings (app versions, list cells)
                result.getAsJsonObject("theme").add("appConfigurations", result.remove("appConfigurations"));
            }
            return result;
        }
        if (!platinum.get("uid").getAsString().equals(uid)) {
            return null;
        }
        JsonObject result = platinum.deepCopy();
        if (result.has("programmes")) {
            for (JsonElement p : result.getAsJsonArray("programmes")) {
                JsonObject programme = p.getAsJsonObject();
                programme.add("events", summaries(eventsOfProgramme(programme.get("uid").getAsString())));
            }
        }
        result.add("theme", theme.deepCopy());
        return result;
    }

    JsonObject programme(String uid) {
        JsonObject programme = programmes.get(uid);
        if (programme == null) {
            return null;
        }
        JsonObject result = programme.deepCopy();
        List<JsonObject> own = eventsOfProgramme(uid);
        result.add("events", summaries(own));
        // The programme's artists: everyone performing at one of its events, once each.
        Map<String, JsonObject> artists = new LinkedHashMap<String, JsonObject>();
        for (JsonObject event : own) {
            for (JsonElement perf : array(event, "performances")) {
                for (JsonElement entry : array(perf.getAsJsonObject(), "artists")) {
                    JsonObject artist = entry.getAsJsonObject().getAsJsonObject("artist");
                    if (artist != null && !artists.containsKey(artist.get("id").getAsString())) {
                        artists.put(artist.get("id").getAsString(), artist.deepCopy());
                    }
                }
            }
        }
        JsonArray artistArray = new JsonArray();
        for (JsonObject a : artists.values()) {
            artistArray.add(a);
        }
        result.add("artists", artistArray);
        result.add("theme", theme.deepCopy());
        if (result.has("seriesTabConfig")) {
            // a programme's own tabs (e.g. its events as a calendar) replace the theme's
            result.getAsJsonObject("theme").add("seriesTabConfig", result.remove("seriesTabConfig"));
        }
        return result;
    }

    JsonObject event(String uid) {
        JsonObject event = events.get(uid);
        if (event == null) {
            return null;
        }
        JsonObject result = event.deepCopy();
        result.remove("featured");
        result.add("theme", theme.deepCopy());
        if (result.has("appSettings")) {
            // an event's own app settings (AppConfigurations JSON) go in its theme, as the theme carries them
            result.getAsJsonObject("theme").add("appSettings", result.remove("appSettings"));
        }
        return result;
    }

    /** The stored full event, or null (not a copy: read only). */
    JsonObject rawEvent(String uid) {
        return events.get(uid);
    }

    boolean isPlatinum(String uid) {
        return platinum.get("uid").getAsString().equals(uid) || flaggedPlatinums.containsKey(uid);
    }

    boolean isProgramme(String uid) {
        return programmes.containsKey(uid);
    }

    JsonArray tags() {
        return tags.deepCopy();
    }

    /** The social posts of an event's (or programme's) timeline, newest first as the data lists them. */
    JsonArray socials(String uid) {
        JsonArray result = new JsonArray();
        for (JsonElement post : socials) {
            for (JsonElement owner : array(post.getAsJsonObject(), "owners")) {
                if (owner.getAsString().equals(uid)) {
                    result.add(post.deepCopy());
                }
            }
        }
        return result;
    }

    // ---- lists ----

    /** Events that have not ended yet, soonest first. */
    JsonObject upcoming() {
        Date now = new Date();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : events.values()) {
            Date end = date(e, "officialEnd");
            if (end == null || end.after(now)) {
                found.add(e);
            }
        }
        return searchResult(found);
    }

    /** Events whose name or descriptions contain the text, ignoring case. */
    JsonObject search(String text) {
        String needle = text.toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : events.values()) {
            if (contains(e, "name", needle) || contains(e, "shortDescription", needle)
                    || contains(e, "longDescription", needle)) {
                found.add(e);
            }
        }
        return searchResult(found);
    }

    /** Events carrying a tag with the label, ignoring case. */
    JsonObject searchTag(String label) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : events.values()) {
            for (JsonElement tag : array(e, "tags")) {
                JsonElement l = tag.getAsJsonObject().get("label");
                if (l != null && l.getAsString().equalsIgnoreCase(label)) {
                    found.add(e);
                    break;
                }
            }
        }
        return searchResult(found);
    }

    /** The events marked featured. */
    JsonObject recommended() {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : events.values()) {
            if (isFeatured(e)) {
                found.add(e);
            }
        }
        return searchResult(found);
    }

    /** The featured events of a programme, or null for an unknown programme. */
    JsonObject programmeFeatured(String uid) {
        if (!programmes.containsKey(uid)) {
            return null;
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : eventsOfProgramme(uid)) {
            if (isFeatured(e)) {
                found.add(e);
            }
        }
        return searchResult(found);
    }

    /** The summary (model.search.Events) of an event. */
    JsonObject summary(JsonObject event) {
        JsonObject s = new JsonObject();
        for (String field : SUMMARY_FIELDS) {
            if (event.has(field)) {
                s.add(field, event.get(field).deepCopy());
            }
        }
        return s;
    }

    /** A placeholder PNG for an image the data names (name, or name + "_t" for the thumbnail). */
    byte[] image(String name) {
        if (imageNames.contains(name)) {
            return Png.placeholder(name, 64, 64);
        }
        if (name.endsWith("_t") && imageNames.contains(name.substring(0, name.length() - 2))) {
            return Png.placeholder(name.substring(0, name.length() - 2), 16, 16);
        }
        return null;
    }

    // ---- helpers ----

    private List<JsonObject> eventsOfProgramme(String programmeUid) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : events.values()) {
            for (JsonElement p : array(e, "programmes")) {
                if (p.getAsString().equals(programmeUid)) {
                    found.add(e);
                    break;
                }
            }
        }
        return sortedByStart(found);
    }

    private JsonObject searchResult(List<JsonObject> found) {
        JsonArray list = summaries(sortedByStart(found));
        JsonObject result = new JsonObject();
        result.addProperty("page", 1);
        result.addProperty("pageSize", list.size());
        result.addProperty("numPages", list.size() > 0 ? 1 : 0);
        result.addProperty("totalResults", list.size());
        result.add("events", list);
        return result;
    }

    private JsonArray summaries(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject e : list) {
            array.add(summary(e));
        }
        return array;
    }

    private static List<JsonObject> sortedByStart(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(list);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                Date da = date(a, "officialStart");
                Date db = date(b, "officialStart");
                long ta = da == null ? Long.MAX_VALUE : da.getTime();
                long tb = db == null ? Long.MAX_VALUE : db.getTime();
                return ta < tb ? -1 : (ta == tb ? 0 : 1);
            }
        });
        return sorted;
    }

    private static boolean isFeatured(JsonObject e) {
        JsonElement f = e.get("featured");
        return f != null && f.isJsonPrimitive() && f.getAsBoolean();
    }

    private static boolean contains(JsonObject o, String field, String needle) {
        JsonElement v = o.get(field);
        return v != null && v.isJsonPrimitive() && v.getAsString().toLowerCase(Locale.ROOT).contains(needle);
    }

    static JsonArray array(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    /** A date field in either of the app's formats, or null. */
    static Date date(JsonObject o, String field) {
        JsonElement v = o.get(field);
        if (v == null || !(v instanceof JsonPrimitive)) {
            return null;
        }
        String text = v.getAsString();
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }
}
