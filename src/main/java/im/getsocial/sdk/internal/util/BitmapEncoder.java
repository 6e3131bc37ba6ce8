/*
 * Static helpers turn a timestamp in seconds into a relative phrase and prefix that phrase for a
 * content description; the class cannot be instantiated.
 */
package im.getsocial.sdk.internal.util;

import android.text.format.DateUtils;

import im.getsocial.sdk.internal.context.AppContext;

/**
 * Formats a notification's creation time (seconds since the epoch) for its row.
 */
public final class BitmapEncoder {

    private BitmapEncoder() {
    }

    public static String formatTimestamp(final int createdAt, final AppContext appContext) {
        // The 1000L makes the multiplication long. In int arithmetic, 2,147,484 seconds would
        // already overflow as milliseconds. The output is no finer than minutes.
        return DateUtils.getRelativeTimeSpanString(createdAt * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String toContentDescription(final String formatted) {
        return "Created " + formatted;
    }
}
