package com.evlemex.festyvent.view.root;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.shareFavourites.RefreshServerUser;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.UserLogin;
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
        StaticDataBuildInfo.getInstance(RuntimeEnvironment.getApplication()).platinumId =
                RuntimeEnvironment.getApplication().getString(R.string.platinumId);
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
        FestyventApplication.setGold(false);
    }

    /** The gold platinum's app (programme 30, event 301 on now), with a user going to event 301. */
    private static void goingToTheEventOnNow(String email) throws Exception {
        FlaggedPlatinumTest.restartAs("3");
        AccountTest.signUp(email, "secret1");
        EventBus.getDefault().post(new UserLogin(email, "secret1"));
        AccountTest.signedInAs(email);
        int sent = java.util.Collections.frequency(new java.util.ArrayList<>(backend.received()), "POST /auth/user/event/301");
        EventBus.getDefault().post(new EventGoing(EventBus.getDefault().getStickyEvent(Programme.class).getEvents().get(0)));
        // the app refreshes its user from the server many times at start: once the server has the
        // going, the app's own refresh brings it back whichever refresh answered last
        AccountTest.until(() -> java.util.Collections.frequency(new java.util.ArrayList<>(backend.received()), "POST /auth/user/event/301") > sent);
        AppLauncher.settle(500);
        EventBus.getDefault().post(new RefreshServerUser());
        AccountTest.until(() -> EventBus.getDefault().getStickyEvent(ServerUser.class).getAttending().size() == 1);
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
        FestyventApplication.setGold(true);
        StaticDataBuildInfo.getInstance(RuntimeEnvironment.getApplication()).setProgrammeId("30");
        Intent root = new Intent(RuntimeEnvironment.getApplication(), RootViewActivity.class).putExtra("skipdefaultopen", true);
        AppLauncher.installBilling();
        AppLauncher.signApp();
        List<Activity> started = AppLauncher.follow(root);
        assertFalse(started.stream().anyMatch(a -> a instanceof EventViewActivity));
    }
}
