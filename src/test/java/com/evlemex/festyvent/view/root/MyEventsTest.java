/*
 * A Robolectric test, run in a fixed 360x640 dp xhdpi configuration, starts the app from its
 * launcher, signs a user up and in, opens programme 1 from the platinum home and taps going on one
 * event row of the gold root. Once the sticky ServerUser shows one attending event, the right
 * top-bar button starts MyEventsActivity, whose going list must hold just that event. tearDown
 * signs out and clears sticky events, the bus and the gold flag.
 */
package com.evlemex.festyvent.view.root;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.view.myEvents.MyEventsActivity;
import com.evlemex.festyvent.view.user.AccountTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** My events: the events the signed-in user marked going to, from the gold root's top bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyEventsTest extends BackendTest {

    @After
    public void tearDown() throws Exception {
        AWSMobileClient.getInstance().signOut();
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
        FestyventApplication.setGold(false);
    }

    @Test
    public void myEventsListTheEventsIAmGoingTo() throws Exception {
        // The home is started before sign-up, so the user is signed in only by the time the
        // programme opens.
        PlatinumViewActivity home = PlatinumHomeTest.home(PlatinumHomeTest.start());
        AccountTest.signUp("mia@example.com", "secret1");
        AccountTest.logIn("mia@example.com", "secret1");
        AccountTest.signedInAs("mia@example.com");

        RootViewActivity root = PlatinumHomeTest.openProgramme(home, 1);
        ListView events = root.findViewById(R.id.root_view_rel);
        PlatinumHomeTest.until(() -> events.getAdapter() != null && events.getAdapter().getCount() == 4);
        // the header, then 103, 101, 102: going to Riverside Festival (101)
        events.getChildAt(2).findViewById(R.id.list_item_going_image).performClick();
        // Waiting on the sticky user copy confirms that the going tap reached the user's attending
        // list.
        AccountTest.until(() -> EventBus.getDefault().getStickyEvent(ServerUser.class).getAttending().size() == 1);

        root.findViewById(R.id.action_button_right).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // follow returns the activities it opened, and the first one is cast to MyEventsActivity.
        MyEventsActivity mine = (MyEventsActivity) AppLauncher.follow(next).get(0);
        ListView going = mine.findViewById(R.id.myevent_going_listview);
        // Exactly one row, the event marked going.
        PlatinumHomeTest.until(() -> going.getAdapter() != null && going.getAdapter().getCount() == 1);
        assertEquals("Riverside Festival", PlatinumHomeTest.row(going, 0));
    }
}
