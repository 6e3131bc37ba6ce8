/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android), which no registry serves.
 * It keeps the API key and the open sessions it is given and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

import java.util.IdentityHashMap;
import java.util.Map;

public final class FlurryAgent {

    private static String apiKey;
    // open sessions, counted per context (a context may start a session more than once)
    private static final Map<Context, Integer> sessions = new IdentityHashMap<Context, Integer>();

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String key) {
        if (context == null) {
            return;
        }
        apiKey = key;
        Integer count = sessions.get(context);
        sessions.put(context, count == null ? 1 : count + 1);
    }

    public static synchronized void onEndSession(Context context) {
        Integer count = sessions.get(context);
        if (count == null) {
            return;
        }
        if (count <= 1) {
            sessions.remove(context);
        } else {
            sessions.put(context, count - 1);
        }
    }

    public static void logEvent(String eventName) {
        // analytics are not sent anywhere here
    }
}
