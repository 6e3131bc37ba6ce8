package com.evlemex.festyvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evlemex.festyvent.tools.NotificationDialog;
import com.evlemex.festyvent.view.root.SplashScreenActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.BackendServer;

/** Push opens, network, location, beacons and Bluetooth, from the app's start on the device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppLauncher.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void tearDown() {
        AppLauncher.resetBus();
    }

    @Test
    public void anOpenedPushNotificationShowsItsMessage() throws Exception {
        AppLauncher.installBilling();
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("from_notification", true).putExtra("uid", "7").putExtra("msg", "Gates open at six");
        List<Activity> started = AppLauncher.follow(opened);
        Activity dialog = started.stream().filter(a -> a instanceof NotificationDialog).findFirst().orElse(null);
        assertTrue(dialog != null);
        assertEquals("Gates open at six", ((TextView) dialog.findViewById(R.id.notification_dialog_msg_tv)).getText().toString());
    }
}
