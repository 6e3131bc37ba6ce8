package im.getsocial.sdk.internal.callbacks.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import im.getsocial.sdk.internal.callbacks.injection.ViewInjector;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectivityChecker {

    /**
     * Without an application context the state cannot be read, and the device is taken to be
     * connected, so the call itself reports any network failure.
     */
    public boolean isConnected() {
        final Context context = ViewInjector.appContext();
        if (context == null) {
            return true;
        }
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        final NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
