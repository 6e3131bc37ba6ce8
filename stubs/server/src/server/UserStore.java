/* Stand-in for the app's own backend: its signed-in users (the /auth/user paths). The sign-in stand-in
   (AWSMobileClient) issues unsigned JWT-like id tokens; this store reads the username from the token's
   payload ("cognito:username"), refuses tokens that are malformed or past their "exp", and keeps one
   ServerUser-shaped record per username in memory, created at first sight, with what the user follows
   (platinums, programmes) and attends (events, lineups). */
package server;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

final class UserStore {

    private final DataStore data;
    private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> claimsSeen = new HashMap<String, JsonObject>();
    private final Map<String, String> phoneOwners = new HashMap<String, String>();
    private final Map<String, JsonArray> sightings = new HashMap<String, JsonArray>();
    private final byte[] secret = new byte[32];

    UserStore(DataStore data) {
        this.data = data;
        new SecureRandom().nextBytes(secret);
    }

    /** The username the token names, or null when the header holds no valid, unexpired token. */
    String usernameFromToken(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = token.substring(7).trim();
        }
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            return null;
        }
        JsonObject claims;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonElement parsed = JsonParser.parseString(payload);
            if (!parsed.isJsonObject()) {
                return null;
            }
            claims = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        String username = string(claims, "cognito:username");
        if (username == null) {
            username = string(claims, "username");
        }
        if (username == null || username.isEmpty()) {
            return null;
        }
        JsonElement exp = claims.get("exp");
        try {
            if (exp != null && exp.getAsLong() * 1000L < System.currentTimeMillis()) {
                return null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        synchronized (this) {
            claimsSeen.put(username, claims);
        }
        return username;
    }

    synchronized JsonObject user(String username) {
        return record(username).deepCopy();
    }

    /**
     * Stores what a device reports for its owner (a user, or "event/{uid}"): "checkins", a list of the app's
     * LocationWrapper (each with location.location.lat/lon), or "beacon", one BeaconSeen (beaconUuid, major,
     * minor). Answers how many the owner has, or null when the body is not of that shape.
     */
    synchronized JsonObject addSightings(String owner, String kind, String body) {
        JsonArray added = new JsonArray();
        try {
            JsonElement parsed = JsonParser.parseString(body);
            for (JsonElement e : kind.equals("checkins") ? parsed.getAsJsonArray() : single(parsed)) {
                JsonObject o = e.getAsJsonObject();
                boolean valid = kind.equals("checkins")
                        ? o.getAsJsonObject("location").getAsJsonObject("location").has("lat")
                        : string(o, "beaconUuid") != null && o.has("major") && o.has("minor");
                if (!valid) {
                    return null;
                }
                added.add(o);
            }
        } catch (RuntimeException e) {
            return null;
        }
        JsonArray all = sightings.get(kind + " " + owner);
        if (all == null) {
            all = new JsonArray();
            sightings.put(kind + " " + owner, all);
        }
        all.addAll(added);
        JsonObject result = new JsonObject();
        result.addProperty(kind, all.size());
        return result;
    }

    synchronized JsonArray sightings(String owner, String kind) {
        JsonArray all = sightings.get(kind + " " + owner);
        return all == null ? new JsonArray() : all.deepCopy();
    }

    private static JsonArray single(JsonElement e) {
        JsonArray one = new JsonArray();
        one.add(e);
        return one;
    }

    synchronized JsonObject socialToken(String username) {
        String uid = record(username).get("uid").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("token", hmacLike(uid));
        return result;
    }

    /** Adds the community member of the body's blockedUserId to the user's blocked ones; null without one. */
    synchronized JsonObject blockSocialUser(String username, String body) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return null;
        }
        String blocked = parsed.isJsonObject() ? string(parsed.getAsJsonObject(), "blockedUserId") : null;
        if (blocked == null || blocked.isEmpty()) {
            return null;
        }
        JsonArray blockedUsers = record(username).getAsJsonArray("blockedGetSocialUsers");
        if (!blockedUsers.contains(new JsonPrimitive(blocked))) {
            blockedUsers.add(blocked);
        }
        return user(username);
    }

    synchronized JsonObject unblockAllSocialUsers(String username) {
        record(username).add("blockedGetSocialUsers", new JsonArray());
        return user(username);
    }

    synchronized JsonObject followPlatinum(String username, String uid) {
        if (!data.isPlatinum(uid)) {
            return null;
        }
        addOnce(record(username).getAsJsonArray("followedPlatinums"), uid);
        return user(username);
    }

    synchronized JsonObject followProgramme(String username, String uid) {
        if (!data.isProgramme(uid)) {
            return null;
        }
        addOnce(record(username).getAsJsonArray("followedProgrammes"), uid);
        return user(username);
    }

    synchronized JsonObject attendEvent(String username, String eventUid) {
        JsonObject event = data.rawEvent(eventUid);
        if (event == null) {
            return null;
        }
        JsonArray attending = record(username).getAsJsonArray("attending");
        if (indexOf(attending, "uid", eventUid) < 0) {
            attending.add(data.summary(event));
        }
        return user(username);
    }

    /** Whether the user of the Authorization header (none: no) attends the event. */
    synchronized boolean attends(String authorization, String eventUid) {
        String username = usernameFromToken(authorization);
        return username != null && indexOf(record(username).getAsJsonArray("attending"), "uid", eventUid) >= 0;
    }

    synchronized JsonObject leaveEvent(String username, String eventUid) {
        if (data.rawEvent(eventUid) == null) {
            return null;
        }
        JsonArray attending = record(username).getAsJsonArray("attending");
        int i = indexOf(attending, "uid", eventUid);
        if (i >= 0) {
            attending.remove(i);
        }
        return user(username);
    }

    synchronized JsonObject attendLineup(String username, String eventUid, String lineupUid) {
        JsonObject lineup = findLineup(eventUid, lineupUid);
        if (lineup == null) {
            return null;
        }
        JsonArray flagged = record(username).getAsJsonArray("flaggedAsAttending");
        if (indexOf(flagged, "uidString", lineupUid) < 0) {
            flagged.add(lineup.deepCopy());
        }
        return user(username);
    }

    synchronized JsonObject leaveLineup(String username, String eventUid, String lineupUid) {
        if (findLineup(eventUid, lineupUid) == null) {
            return null;
        }
        JsonArray flagged = record(username).getAsJsonArray("flaggedAsAttending");
        int i = indexOf(flagged, "uidString", lineupUid);
        if (i >= 0) {
            flagged.remove(i);
        }
        return user(username);
    }

    /** The user's record when the phone number sent ({"phoneNumber": ...}) is held by no other user (in
        their tokens or an earlier check), keeping it for this user; null when another user holds it. */
    synchronized JsonObject checkNumber(String username, String body) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            parsed = null;
        }
        String number = parsed != null && parsed.isJsonObject() ? string(parsed.getAsJsonObject(), "phoneNumber") : null;
        if (number == null || number.isEmpty()) {
            return user(username);
        }
        for (Map.Entry<String, JsonObject> seen : claimsSeen.entrySet()) {
            if (!seen.getKey().equals(username) && number.equals(string(seen.getValue(), "phone_number"))) {
                return null;
            }
        }
        String owner = phoneOwners.get(number);
        if (owner != null && !owner.equals(username)) {
            return null;
        }
        phoneOwners.put(number, username);
        return user(username);
    }

    /** Keeps the consents sent (a JSON object of answers and texts) as the user's "gdpr", replacing earlier ones. */
    synchronized JsonObject saveConsents(String username, String body) {
        JsonElement parsed = JsonParser.parseString(body);
        if (!parsed.isJsonObject()) {
            return null;
        }
        record(username).add("gdpr", parsed);
        return user(username);
    }

    // ---- shared schedules: a user's share token, and the sharers whose tokens a friend activated ----

    private final Map<String, String> shareTokens = new HashMap<String, String>();
    private final Map<String, java.util.LinkedHashSet<String>> sharedWithMe = new HashMap<String, java.util.LinkedHashSet<String>>();

    /** The user's share token (one while sharing; a new one after stopping). */
    synchronized JsonObject shareToken(String username) {
        String token = null;
        for (Map.Entry<String, String> e : shareTokens.entrySet()) {
            if (e.getValue().equals(username)) {
                token = e.getKey();
            }
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            shareTokens.put(token, username);
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        return result;
    }

    /** Adds the token's sharer to the user's shared schedules; null when no one shares with that token. */
    synchronized JsonObject activateShare(String username, String token) {
        String sharer = shareTokens.get(token);
        if (sharer == null) {
            return null;
        }
        if (!sharer.equals(username)) {
            if (!sharedWithMe.containsKey(username)) {
                sharedWithMe.put(username, new java.util.LinkedHashSet<String>());
            }
            sharedWithMe.get(username).add(sharer);
        }
        return activatedSchedules(username);
    }

    /** The favourites of everyone still sharing with the user, as an ActivatedSchedulesResponse. */
    synchronized JsonObject activatedSchedules(String username) {
        JsonArray schedules = new JsonArray();
        if (sharedWithMe.containsKey(username)) {
            for (String sharer : sharedWithMe.get(username)) {
                if (shareTokens.containsValue(sharer)) {
                    JsonObject schedule = new JsonObject();
                    schedule.addProperty("userName", record(sharer).get("username").getAsString());
                    schedule.add("lups", record(sharer).getAsJsonArray("flaggedAsAttending").deepCopy());
                    schedules.add(schedule);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("sharedSchedules", schedules);
        return result;
    }

    synchronized void stopSharing(String username) {
        shareTokens.values().removeIf(username::equals);
    }

    synchronized void clearSharedWithMe(String username) {
        sharedWithMe.remove(username);
    }

    // ---- find me: each user's last location the app sent, the friend found by phone number, hellos ----

    private final Map<String, JsonObject> lastLocations = new HashMap<String, JsonObject>();
    private final Map<String, JsonArray> hellos = new HashMap<String, JsonArray>();

    /** Keeps the location ({"lat","lon"}) the user's app sent as the user's last known one. */
    synchronized void sawLocation(String username, JsonElement location) {
        if (location != null && location.isJsonObject() && location.getAsJsonObject().has("lat")) {
            lastLocations.put(username, location.getAsJsonObject().deepCopy());
        }
    }

    /** A FindMeResponse for the body's phoneNumber (in a user's sign-in, or registered through the app): null when
        no user has that number; the friend's "who can find me" (custom:event_visibility, as the sign-in service
        holds it now) decides SUCCESS, PENDING or FAILED. */
    synchronized JsonObject locate(String username, String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        sawLocation(username, request.get("location"));
        String wanted = lastSix(string(request, "phoneNumber"));
        String friend = null;
        for (Map.Entry<String, JsonObject> seen : claimsSeen.entrySet()) {
            if (!wanted.isEmpty() && (wanted.equals(lastSix(string(seen.getValue(), "phone_number")))
                    || wanted.equals(lastSix(string(seen.getValue(), "custom:entered_phone_number"))))) {
                friend = seen.getKey();
            }
        }
        for (Map.Entry<String, String> owner : phoneOwners.entrySet()) {
            if (!wanted.isEmpty() && wanted.equals(lastSix(owner.getKey()))) {
                friend = owner.getValue();
            }
        }
        if (friend == null || friend.equals(username)) {
            return null;
        }
        String visibility = AWSMobileClient.userAttributes(friend).get("custom:event_visibility");
        JsonObject result = new JsonObject();
        if ("HIDDEN".equals(visibility)) {
            result.addProperty("status", "FAILED");
        } else if ("PERMISSION".equals(visibility) || !lastLocations.containsKey(friend)) {
            result.addProperty("status", "PENDING");
        } else {
            result.addProperty("status", "SUCCESS");
            result.add("lastKnown", lastLocations.get(friend).deepCopy());
        }
        return result;
    }

    /** Keeps a hello (FindmeSayHi: destination, token, myLocation) for the user it goes to. */
    synchronized JsonObject sayHi(String username, String eventUid, String body) {
        JsonObject hi = JsonParser.parseString(body).getAsJsonObject();
        sawLocation(username, hi.get("myLocation"));
        String to = string(hi, "destination");
        if (to == null || to.isEmpty()) {
            return null;
        }
        hi.addProperty("from", record(username).get("username").getAsString());
        hi.addProperty("eventUid", eventUid);
        if (!hellos.containsKey(to)) {
            hellos.put(to, new JsonArray());
        }
        hellos.get(to).add(hi);
        return new JsonObject();
    }

    private static String lastSix(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        return digits.length() > 6 ? digits.substring(digits.length() - 6) : digits;
    }

    // ---- helpers ----

    /** The user's record (created at first sight), with the details the latest token carried. */
    private JsonObject record(String username) {
        JsonObject user = users.get(username);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", UUID.nameUUIDFromBytes(("festyvent-user:" + username)
                    .getBytes(StandardCharsets.UTF_8)).toString());
            user.addProperty("username", username);
            user.addProperty("active", true);
            user.add("roles", stringArray("user"));
            user.add("attending", new JsonArray());
            user.add("flaggedAsAttending", new JsonArray());
            user.add("devices", new JsonArray());
            user.add("tabsUnlocked", new JsonArray());
            user.add("blockedGetSocialUsers", new JsonArray());
            user.add("sharedSchedules", new JsonArray());
            user.add("followedPlatinums", new JsonArray());
            user.add("followedProgrammes", new JsonArray());
            users.put(username, user);
        }
        JsonObject claims = claimsSeen.get(username);
        if (claims != null) {
            String preferred = string(claims, "preferred_username");
            user.addProperty("username", preferred != null && !preferred.isEmpty() ? preferred : username);
            String email = string(claims, "email");
            if (email == null && username.contains("@")) {
                email = username;
            }
            if (email != null) {
                user.addProperty("emailAddress", email);
            }
            String phone = string(claims, "custom:entered_phone_number");
            if (phone == null) {
                phone = string(claims, "phone_number");
            }
            if (phone != null) {
                user.addProperty("phoneNumber", phone);
            }
        }
        return user;
    }

    private JsonObject findLineup(String eventUid, String lineupUid) {
        JsonObject event = data.rawEvent(eventUid);
        if (event == null) {
            return null;
        }
        for (JsonElement area : DataStore.array(event, "areas")) {
            for (JsonElement lineup : DataStore.array(area.getAsJsonObject(), "lineup")) {
                JsonObject l = lineup.getAsJsonObject();
                if (lineupUid.equals(string(l, "uidString")) || lineupUid.equals(string(l, "uid"))) {
                    return l;
                }
            }
        }
        return null;
    }

    private static int indexOf(JsonArray array, String field, String value) {
        for (int i = 0; i < array.size(); i++) {
            JsonElement e = array.get(i);
            if (e.isJsonObject() && value.equals(string(e.getAsJsonObject(), field))) {
                return i;
            }
        }
        return -1;
    }

    private static void addOnce(JsonArray array, String uid) {
        long id = Long.parseLong(uid);
        for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            if (it.next().getAsLong() == id) {
                return;
            }
        }
        array.add(id);
    }

    private static JsonArray stringArray(String... values) {
        JsonArray array = new JsonArray();
        for (String v : values) {
            array.add(v);
        }
        return array;
    }

    private static String string(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v instanceof JsonPrimitive ? v.getAsString() : null;
    }

    /** A token for the user's social identity: a digest of the uid with this server's secret. */
    private String hmacLike(String uid) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(secret);
            digest.update(uid.getBytes(StandardCharsets.UTF_8));
            return BackendServer.hex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
