package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.shareFavourites.RemoveFavouritesSharedWithMe;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.ActivatedSchedulesRequest;
import com.evlemex.festyvent.tools.bus.ActivatedSchedulesResponse;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.LineupGoing;
import com.evlemex.festyvent.view.individualViews.ShareFavouritesPermissionView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;


/** Share favourites: consent, a short link to my favourites; a friend opening it sees them in their my festival. */
@RunWith(RobolectricTestRunner.class)
public class ShareFavouritesTest extends BackendTest {

    @Test
    public void aFriendOpeningMyShortLinkSeesMyFavourites() throws Exception {
        EventViewActivity activity = EventScreens.open("102");
        EventScreens.signIn("sharer@example.com");
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        Lineup starred = event.getAreas().get(0).getLineup().get(0);
        EventBus.getDefault().post(new LineupGoing(starred, event));
        for (int i = 0; i < 60 && !attending(starred); i++) {
            AppLauncher.settle(250);
        }
        assertTrue(attending(starred));
        EventScreens.clickTab(activity, "My Festival");
        RecyclerView list = EventScreens.shown(activity).getView().findViewById(R.id.my_new_festival_recycler);

        // no consent yet: the share button asks for it
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shareButton(list).performClick();
        Intent consent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareFavouritesPermissionView.class.getName(), consent.getComponent().getClassName());
        Activity permission = Robolectric.buildActivity(ShareFavouritesPermissionView.class, consent).setup().get();
        permission.findViewById(R.id.permission_submit).performClick();

        shareButton(list).performClick();
        Intent send = null;
        for (int i = 0; i < 40 && send == null; i++) {
            AppLauncher.settle(250);
            send = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Matcher shortLink = Pattern.compile("http://localhost:8089/s/\\w+").matcher(send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), shortLink.find());
        HttpURLConnection resolve = (HttpURLConnection) new URL(shortLink.group()).openConnection();
        resolve.setInstanceFollowRedirects(false);
        assertEquals(301, resolve.getResponseCode());
        Uri longLink = Uri.parse(resolve.getHeaderField("Location"));
        List<String> path = longLink.getPathSegments();
        assertEquals("basedeep_link_dev", path.get(0));

        // the friend, signed in, opens the link: the event screen picks the tab, my festival asks to accept
        assertEquals("friend@example.com", EventScreens.signIn("friend@example.com").getEmailAddress());
        EventBus.getDefault().postSticky(new DeepLink(new ArrayList<>(path.subList(path.indexOf("102") + 1, path.size()))));
        AppLauncher.settle(500);
        AlertDialog accept = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(accept);
        accept.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.settle(2000);

        list = EventScreens.shown(activity).getView().findViewById(R.id.my_new_festival_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(starred.getName(),
                ((TextView) list.getChildAt(1).findViewById(R.id.adapter_performer_name)).getText().toString());

        // the friend clears the schedules shared with them (what the account screen's button posts); my festival asks again
        EventBus.getDefault().postSticky(new RemoveFavouritesSharedWithMe());
        AppLauncher.settle(1000);
        EventBus.getDefault().post(new ActivatedSchedulesRequest());
        AppLauncher.settle(1000);
        assertEquals(0, EventBus.getDefault().getStickyEvent(ActivatedSchedulesResponse.class).getSharedSchedules().size());
    }

    private static View shareButton(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        View button = list.getChildAt(0).findViewById(R.id.share_favourites_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    private static boolean attending(Lineup lineup) {
        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
        return user != null && user.isAttendingLineup(lineup);
    }
}
