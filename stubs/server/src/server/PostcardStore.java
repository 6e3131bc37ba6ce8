/* Stand-in for the app's own backend: its postcards (POST /user/postcard/binary, a multipart form with
   the picture "imageFile", "event.uid", and optionally "audioURL" and "programme.uid"). Each upload is
   kept in memory (numbered per user) under a new code, which the app appends to its postcardUrl; GET /postcard/{code}
   answers that link with what was uploaded. */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class PostcardStore {

    private final Map<String, JsonObject> postcards = new HashMap<String, JsonObject>();

    /** Keeps the upload and returns {"code": ...}; null when the form lacks the picture or the event. */
    synchronized JsonObject save(String username, String contentType, byte[] body) {
        Map<String, byte[]> form = parts(contentType, body);
        byte[] image = form.get("imageFile");
        if (image == null || image.length == 0 || !form.containsKey("event.uid")) {
            return null;
        }
        JsonObject postcard = new JsonObject();
        postcard.addProperty("username", username);
        for (String field : new String[]{"event.uid", "audioURL", "programme.uid"}) {
            if (form.containsKey(field)) {
                postcard.addProperty(field, new String(form.get(field), StandardCharsets.UTF_8));
            }
        }
        postcard.addProperty("imageType", image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8 ? "image/jpeg" : "unknown");
        postcard.addProperty("imageBytes", image.length);
        int number = 1;
        for (JsonObject earlier : postcards.values()) {
            number += username.equals(earlier.get("username").getAsString()) ? 1 : 0;
        }
        postcard.addProperty("number", number);
        String code = BackendServer.sha1((username + ":" + postcards.size() + ":" + BackendServer.sha1(image)).getBytes(StandardCharsets.UTF_8)).substring(0, 10);
        postcard.addProperty("code", code);
        postcards.put(code, postcard);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    synchronized JsonObject postcard(String code) {
        JsonObject postcard = postcards.get(code);
        return postcard == null ? null : postcard.deepCopy();
    }

    /** The named parts of a multipart/form-data body (bytes kept as sent). */
    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd < 0 || name < 0 || name > headersEnd) {
                continue;
            }
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
