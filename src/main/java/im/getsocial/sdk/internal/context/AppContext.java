package im.getsocial.sdk.internal.context;

import android.content.Context;

/**
 * The application context the SDK's views work in, and the texts they show.
 */
public final class AppContext {

    private final Context context;
    private final Strings strings = new Strings();

    public AppContext(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Strings getStrings() {
        return strings;
    }

    /** The texts of the notification rows. */
    public static final class Strings {
        public final String consumedText = "Friend request accepted";
        public final String consumeTitle = "Accept";
        public final String ignoreTitle = "Ignore";
    }
}
