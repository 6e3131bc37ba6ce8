/* Stand-in for the outside services the app's music tabs call, which are not part of this project: the
   Spotify Web API (what the kaaes.spotify.webapi.android client asks under /spotify/v1) and the weather
   service's current weather (/weather/v1/current.json). Albums, playlists and tracks are built from
   spotify.json (an album's tracks are the tracks naming it, a track carries its album and the album's
   artists); the signed-in Spotify account (any bearer token the Spotify sign-in stand-in handed out) has
   the product spotify.json names and a saved-tracks list kept in memory. The current weather is that of
   the place in weather.json nearest to the "lat,lon" asked for. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

final class SpotifyStore {

    private final JsonObject music;
    private final JsonArray places;
    private final Set<String> saved = Collections.synchronizedSet(new LinkedHashSet<String>());

    SpotifyStore(JsonObject music, JsonArray places) {
        this.music = music;
        this.places = places;
    }

    JsonObject me() {
        return music.getAsJsonObject("account").deepCopy();
    }

    JsonObject album(String id) {
        JsonObject a = find("albums", id);
        if (a == null) {
            return null;
        }
        JsonObject album = albumSimple(a);
        album.add("artists", artists(a));
        JsonArray items = new JsonArray();
        for (JsonElement t : music.getAsJsonArray("tracks")) {
            if (t.getAsJsonObject().get("album").getAsString().equals(id)) {
                items.add(trackSimple(t.getAsJsonObject()));
            }
        }
        album.add("tracks", pager(items));
        return album;
    }

    JsonObject track(String id) {
        JsonObject t = find("tracks", id);
        return t == null ? null : fullTrack(t);
    }

    JsonObject playlist(String owner, String id) {
        JsonObject p = find("playlists", id);
        if (p == null || !p.get("owner").getAsString().equals(owner)) {
            return null;
        }
        JsonObject playlist = new JsonObject();
        playlist.add("id", p.get("id"));
        playlist.add("name", p.get("name"));
        playlist.add("description", p.get("description"));
        playlist.add("images", images(p));
        JsonArray items = new JsonArray();
        for (JsonElement t : p.getAsJsonArray("tracks")) {
            JsonObject item = new JsonObject();
            item.add("track", track(t.getAsString()));
            items.add(item);
        }
        playlist.add("tracks", pager(items));
        return playlist;
    }

    /** For each of the comma-separated ids, whether it is among the saved tracks. */
    JsonArray containsSaved(String ids) {
        JsonArray result = new JsonArray();
        for (String id : ids.split(",")) {
            result.add(new JsonPrimitive(saved.contains(id)));
        }
        return result;
    }

    /** Saves or removes the known tracks among the ids; false when one is unknown (nothing changes then). */
    boolean save(String ids, boolean add) {
        for (String id : ids.split(",")) {
            if (find("tracks", id) == null) {
                return false;
            }
        }
        for (String id : ids.split(",")) {
            if (add) {
                saved.add(id);
            } else {
                saved.remove(id);
            }
        }
        return true;
    }

    Set<String> saved() {
        return saved;
    }

    /** The current weather of the place nearest to "lat,lon", in the weather service's shape; null if q is no position. */
    JsonObject currentWeather(String q) {
        String[] latLon = q.split(",");
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(latLon[0].trim());
            lon = Double.parseDouble(latLon[1].trim());
        } catch (RuntimeException e) {
            return null;
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            double dLat = p.get("lat").getAsDouble() - lat;
            double dLon = p.get("lon").getAsDouble() - lon;
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = p;
            }
        }
        JsonObject location = new JsonObject();
        for (String field : new String[] {"name", "region", "country", "lat", "lon"}) {
            location.add(field, nearest.get(field));
        }
        JsonObject condition = nearest.getAsJsonObject("condition").deepCopy();
        // the weather service names its icons without a scheme
        condition.addProperty("icon", condition.get("icon").getAsString().replaceFirst("^https?:", ""));
        double c = nearest.get("temp_c").getAsDouble();
        JsonObject current = new JsonObject();
        current.addProperty("temp_c", c);
        current.addProperty("temp_f", Math.round((c * 9 / 5 + 32) * 10) / 10.0);
        current.add("condition", condition);
        JsonObject result = new JsonObject();
        result.add("location", location);
        result.add("current", current);
        return result;
    }

    private JsonObject fullTrack(JsonObject t) {
        JsonObject track = trackSimple(t);
        track.add("album", albumSimple(find("albums", t.get("album").getAsString())));
        return track;
    }

    private JsonObject trackSimple(JsonObject t) {
        JsonObject track = new JsonObject();
        track.add("id", t.get("id"));
        track.add("name", t.get("name"));
        track.add("artists", artists(find("albums", t.get("album").getAsString())));
        return track;
    }

    private JsonObject albumSimple(JsonObject a) {
        JsonObject album = new JsonObject();
        album.add("id", a.get("id"));
        album.add("name", a.get("name"));
        album.add("images", images(a));
        return album;
    }

    private JsonArray artists(JsonObject album) {
        JsonArray result = new JsonArray();
        for (JsonElement id : album.getAsJsonArray("artists")) {
            result.add(find("artists", id.getAsString()).deepCopy());
        }
        return result;
    }

    private static JsonArray images(JsonObject o) {
        JsonObject image = new JsonObject();
        image.add("url", o.get("image"));
        JsonArray result = new JsonArray();
        result.add(image);
        return result;
    }

    private static JsonObject pager(JsonArray items) {
        JsonObject pager = new JsonObject();
        pager.add("items", items);
        pager.addProperty("total", items.size());
        return pager;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : music.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
