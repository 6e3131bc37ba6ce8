package im.getsocial.sdk.internal.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * String values the SDK keeps on the device, in the app's SharedPreferences. Made without a
 * context (ViewInjector has not seen a view yet), it keeps them in memory for the process.
 */
public final class LocalStorage {

    private final SharedPreferences preferences;
    private final Map<String, String> values = new HashMap<>();

    LocalStorage() {
        this.preferences = null;
    }

    LocalStorage(final Context context) {
        this.preferences = context.getSharedPreferences("getsocial_local_storage", Context.MODE_PRIVATE);
    }

    public synchronized String get(final String key) {
        return preferences == null ? values.get(key) : preferences.getString(key, null);
    }

    public synchronized void put(final String key, final String value) {
        if (preferences == null) {
            values.put(key, value);
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public synchronized void remove(final String key) {
        if (preferences == null) {
            values.remove(key);
        } else {
            preferences.edit().remove(key).apply();
        }
    }
}
