/*
 * Robolectric tests restart the app as platinum 3, sign a user in and mark event 301 as going from
 * the gold root. The app is then restarted again, so it starts while the user is attending. The
 * first test follows the launcher and expects an EventViewActivity for 301. The second builds the
 * root intent itself with skipdefaultopen set and expects no event screen. goingToTheEventOnNow is
 * the set-up both tests share.
 */
package com.evlemex.festyvent.view.root;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.user.AccountTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/** A signed-in user going to an event on right now is taken to it when the gold root opens. */
@RunWith(RobolectricTestRunner.class)
public class OngoingEventTest extends BackendTest {

    @After
    public void tearDown() throws Exception {
        AWSMobileClient.getInstance().signOut();
        // restartAs rewrote platinumId, so the value from resources puts the build's own platinum
        // back for the next test.
        StaticDataBuildInfo.getInstance(RuntimeEnvironment.getApplication()).platinumId =
                RuntimeEnvironment.getApplication().getString(R.string.platinumId);
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
        FestyventApplication.setGold(false);
    }

    /**
     * The gold platinum's app (programme 30, event 301 on now): the user signs in, taps going on
     * event 301's row of the gold root, and later starts the app again.
     */
    private static void goingToTheEventOnNow(String email) throws Exception {
        FlaggedPlatinumTest.restartAs("3");
        AccountTest.signUp(email, "secret1");
        AccountTest.logIn(email, "secret1");
        AccountTest.signedInAs(email);
        RootViewActivity root = AppLauncher.opened(PlatinumHomeTest.start(), RootViewActivity.class);
        ListView events = root.findViewById(R.id.root_view_rel);
        // Waits for two adapter rows and also two laid-out children, so that getChildAt(1) below
        // exists; row 1 is the one event after the header.
        PlatinumHomeTest.until(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2
                && events.getChildCount() == 2);
        events.getChildAt(1).findViewById(R.id.list_item_going_image).performClick();
        // Waits until the backend has logged the going request for event 301, then settles 500
        // before the restart.
        AccountTest.until(() -> backend.received().contains("POST /auth/user/event/301"));
        AppLauncher.settle(500);
        // the next start of the app's process, during the event
        FlaggedPlatinumTest.restartAs("3");
        // After the restart, waits until the sticky user shows one attending event, so the next
        // start can act on it.
        AccountTest.until(() -> EventBus.getDefault().getStickyEvent(ServerUser.class) != null
                && EventBus.getDefault().getStickyEvent(ServerUser.class).getAttending().size() == 1);
        // Clears the intents started during set-up so they do not stay queued for the tests.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void theRootOpensTheEventTheUserIsAtNow() throws Exception {
        goingToTheEventOnNow("olu@example.com");
        List<Activity> started = PlatinumHomeTest.start();
        EventViewActivity event = AppLauncher.opened(started, EventViewActivity.class);
        assertEquals("301", event.getIntent().getStringExtra("event_id"));
    }

    @Test
    public void notWhenTheRootIsAskedToSkipIt() throws Exception {
        goingToTheEventOnNow("pia@example.com");
        // The root is started directly rather than from the launcher, so the gold flag and
        // programme 30 are set by hand here.
        FestyventApplication.setGold(true);
        StaticDataBuildInfo.getInstance(RuntimeEnvironment.getApplication()).setProgrammeId("30");
        // skipdefaultopen set to true is the case under test: the root must then open no event
        // screen.
        Intent root = new Intent(RuntimeEnvironment.getApplication(), RootViewActivity.class).putExtra("skipdefaultopen", true);
        AppLauncher.installBilling();
        // Billing and signing are done as PlatinumHomeTest.start does, since this test does not
        // use it; the map renderer is not installed.
        AppLauncher.signApp();
        List<Activity> started = AppLauncher.follow(root);
        assertFalse(started.stream().anyMatch(a -> a instanceof EventViewActivity));
    }
}
