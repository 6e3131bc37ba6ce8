/*
 * Hands a URL to an ACTION_VIEW intent started from the application context that ViewInjector
 * holds; each failure comes back as OpenUrlException.
 */
package im.getsocial.sdk.internal.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import im.getsocial.sdk.internal.callbacks.exceptions.OpenUrlException;
import im.getsocial.sdk.internal.callbacks.injection.ViewInjector;

/**
 * Opens a URL in the app that views it on the device.
 */
public class UrlOpener {

    public void openUrl(final String url) throws OpenUrlException {
        Context context = ViewInjector.appContext();
        // The context is null until a view has been injected, so opening fails before that.
        if (context == null) {
            throw new OpenUrlException("No context to open " + url, null);
        }
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new OpenUrlException("Nothing opens " + url, e);
        }
    }
}
