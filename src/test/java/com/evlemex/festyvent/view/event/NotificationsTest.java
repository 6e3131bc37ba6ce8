/*
 * Opens event 101, signs in and opens the Push Notifications tab, then reads the rows of its list.
 * It clicks the first row and builds the activity that the click started. The row's text is read
 * before the click and compared with the dialog's, so the dialog must carry the message of the row
 * that was tapped.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.NotificationDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


/** Push notifications: the event's sent messages, newest first; tapping one opens it in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends BackendTest {

    @Test
    public void theEventsNotificationsShowAndOneOpensInTheDialog() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        EventScreens.signIn("reader@example.com");
        EventScreens.clickDrawerTab(activity, "Push Notifications");
        // Waits for the sign-in and the notifications request to be answered before the list is
        // read.
        AppLauncher.settle(1500);
        LinearLayout list = EventScreens.shown(activity).getView().findViewById(R.id.notification_list);
        // event 101's two notifications (the tab has no header)
        assertEquals(2, list.getChildCount());
        TextView newest = list.getChildAt(0).findViewById(R.id.message);
        // Row 0 is the newer of the two, so this is the most recent message.
        assertEquals("The Paper Boats start at 6pm on the Main Stage.", newest.getText().toString());

        // Starts made earlier, such as while the event opened, are dropped so that the next read
        // is the click's own intent.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs the activity through its start-up lifecycle with the clicked intent, so its
        // message view is ready to read.
        Activity dialog = Robolectric.buildActivity(NotificationDialog.class, opened).setup().get();
        assertEquals(newest.getText().toString(),
                ((TextView) dialog.findViewById(R.id.notification_dialog_msg_tv)).getText().toString());
    }
}
