/* Stand-in for the app's own backend: its signed-in users (the /auth/user paths). The sign-in stand-in
   (AWSMobileClient) issues unsigned JWT-like id tokens; this store reads the username from the token's
   payload ("cognito:username"), refuses tokens that are malformed or past their "exp", and keeps one
   ServerUser-shaped record per username in memory, created at first sight, with what the user follows
   (platinums, programmes) and attends (events, lineups). */
package server;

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
