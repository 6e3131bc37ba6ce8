package com.evlemex.festyvent.view.root;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.tools.InstallReferrerReceiver;
import com.evlemex.festyvent.view.event.EventViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** Links into the app: the launcher intent's data, and the install referrer, open an event. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppLauncher.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // the bus outlives a test: the activities it started leave it
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
        FestyventApplication.setGold(false);
    }

    /** Starts the launcher with the link; returns the first activity started that is not the home. */
    private Intent launch(Uri link) throws Exception {
        AppLauncher.installBilling();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            intent.setData(link);
        }
        opened.add(Robolectric.buildActivity(SplashScreenActivity.class, intent).setup());
        for (int i = 0; i < 100; i++) {
            AppLauncher.settle(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(PlatinumViewActivity.class.getName())) {
                opened.add(Robolectric.buildActivity(PlatinumViewActivity.class, next).setup());
            } else if (next != null && next.getComponent() != null
                    && !next.getComponent().getClassName().endsWith("WelcomeScreen")) {
                return next;
            }
        }
        throw new AssertionError("nothing opened");
    }

    @Test
    public void aProgrammeUidOpensItsGoldRoot() throws Exception {
        Intent opened = launch(Uri.parse("https://festyvent.example/20"));
        assertEquals(RootViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("20", StaticDataBuildInfo.getInstance(RuntimeEnvironment.getApplication()).getProgrammeId());
    }

    @Test
    public void theInstallReferrerGivesTheSameLink() throws Exception {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "https://festyvent.example/10/101");
        new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
        Intent opened = launch(null);
        assertEquals(EventViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("event_id"));
    }
}
