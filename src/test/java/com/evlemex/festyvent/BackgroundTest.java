/*
 * Drives the launched app through Robolectric. One test follows the intent a tapped push
 * notification opens and checks the dialog it shows. The other waits for the home list to fill,
 * then switches the shadow connectivity state and broadcasts CONNECTIVITY_ACTION to check that the
 * app fetches the upcoming events again. Billing is installed before each launch, and the
 * backend's received log is cleared before each reconnect so that only requests made after it
 * count.
 */
package com.evlemex.festyvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.evlemex.festyvent.tools.NotificationDialog;
import com.evlemex.festyvent.view.root.PlatinumViewActivity;
import com.evlemex.festyvent.view.root.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;


/** Push opens, network, location, beacons and Bluetooth, from the app's start on the device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends BackendTest {

    @Test
    public void anOpenedPushNotificationShowsItsMessage() throws Exception {
        AppLauncher.installBilling();
        // These extras mark the launch as coming from a notification, and the test expects the msg
        // extra's text to appear in the NotificationDialog's message view.
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("from_notification", true).putExtra("uid", "7").putExtra("msg", "Gates open at six");
        // follow returns every activity started along the way, so the dialog is searched for among
        // them by type.
        List<Activity> started = AppLauncher.follow(opened);
        Activity dialog = started.stream().filter(a -> a instanceof NotificationDialog).findFirst().orElse(null);
        assertTrue(dialog != null);
        assertEquals("Gates open at six", ((TextView) dialog.findViewById(R.id.notification_dialog_msg_tv)).getText().toString());
    }

    /** Runs the app until the condition holds (or fails after 20 s). */
    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of settle(100) and checks the condition before each round, so a
        // condition that already holds costs nothing; the final assert reports the failure when
        // time runs out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            AppLauncher.settle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theEventsListRefreshesWhenTheNetworkComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.installBilling();
        List<Activity> started = AppLauncher.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity home = started.stream().filter(a -> a instanceof PlatinumViewActivity).findFirst().get();
        ListView events = home.findViewById(R.id.root_view_rel);
        // Waits for an adapter with more than two rows, so the network toggling below happens with
        // data already on screen.
        until(() -> events.getAdapter() != null && events.getAdapter().getCount() > 2);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Going offline first, with a null active network and a broadcast, gives the app a
        // disconnect to recover from; settle lets the receiver run before the log is cleared.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppLauncher.settle(300);
        // Clearing the log here means the request awaited below can only have been sent after the
        // reconnect.
        backend.received().clear();
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // back online: the list asks the backend for the upcoming events again
        until(() -> backend.received().contains("GET /event/upcoming"));

        // a mobile connection (type 0) is a connection too
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppLauncher.settle(300);
        backend.received().clear();
        // Repeats the sequence with TYPE_MOBILE, so a refetch must also follow a mobile connection
        // and not only Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> backend.received().contains("GET /event/upcoming"));
    }
}
