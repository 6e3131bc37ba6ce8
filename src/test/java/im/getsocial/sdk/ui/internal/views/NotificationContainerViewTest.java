package im.getsocial.sdk.ui.internal.views;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationButton;
import im.getsocial.sdk.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's notification row inflates its layout at the ids ui/R holds and shows a friend request. */
@RunWith(RobolectricTestRunner.class)
public class NotificationContainerViewTest {

    @Test
    public void friendRequestShowsItsTextAndAnswersItsButtons() {
        NotificationContainerView row = new NotificationContainerView(RuntimeEnvironment.getApplication());
        List<String> clicked = new ArrayList<>();
        row.eventDelegate = new NotificationContainerView.EventDelegate() {
            public void onNotificationClicked() { clicked.add("row"); }
            public void onMoreClicked() { clicked.add("more"); }
            public void onActionClicked(NotificationButton button) { clicked.add(button.getId()); }
        };
        row.bind(new Notification("n1", null, "unread", "direct", 1700000000, "Alex", "wants to be friends",
                Action.create("add_friend", Collections.singletonMap("$user_id", "member-alex")), null,
                new User("member-alex", "Alex", ""), null));
        assertEquals("wants to be friends", ((TextView) row.findViewById(R.id.text_view_text)).getText().toString());
        LinearLayout buttons = row.findViewById(R.id.action_button_section);
        assertEquals("Accept", ((AssetButton) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(1).performClick();
        row.findViewById(R.id.button_more).performClick();
        assertEquals(List.of("ignore", "more"), clicked);
    }
}
