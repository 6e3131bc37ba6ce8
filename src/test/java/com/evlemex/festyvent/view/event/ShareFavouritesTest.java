package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.evlemex.festyvent.tools.bus.LineupGoing;
import com.evlemex.festyvent.view.individualViews.ShareFavouritesPermissionView;

import java.net.HttpURLConnection;
import java.net.URL;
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
import org.robolectric.util.ReflectionHelpers;


/** Share favourites: consent, a short link to my favourites; a friend opening it sees them in their my festival. */
@RunWith(RobolectricTestRunner.class)
public class ShareFavouritesTest extends BackendTest {

    @Test
    public void aFriendOpeningMyShortLinkSeesMyFavourites() throws Exception {
        EventViewActivity activity = EventScreens.open("102");
        String sharer = EventScreens.signIn("sharer@example.com").getUsername();
        AppLauncher.settle(1000); // the app's login takes the signed-in user on its own thread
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
        String link = followAsABrowser(shortLink.group());

        // the sharer signs out in the drawer and leaves: the device is now a friend's, signed out
        activity.findViewById(R.id.drawer_login).performClick();
        for (int i = 0; i < 50 && EventBus.getDefault().getStickyEvent(ServerUser.class) != null; i++) {
            AppLauncher.settle(100);
        }
        leave(activity);
        // the friend taps the link signed out: asked to sign in
        leave(tap(link));
        assertEquals("Please sign in to receive your friend's schedule", latestDialogMessage());

        // signed in, the friend taps it again: asked to take the sharer's schedule, says yes
        assertEquals("friend@example.com", EventScreens.signIn("friend@example.com").getEmailAddress());
        activity = tap(link);
        assertEquals(sharer + " User sharing favourites", latestDialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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

    /** Follows the link's redirects as a browser does, to the address it hands on to an app. */
    private static String followAsABrowser(String link) throws Exception {
        while (link.startsWith("http")) {
            HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
            page.setInstanceFollowRedirects(false);
            assertEquals(link, 3, page.getResponseCode() / 100);
            link = page.getHeaderField("Location");
        }
        return link;
    }

    /** The person taps the link: the system starts the app's screen whose filter takes it; returns the event screen opened. */
    private static EventViewActivity tap(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
        EventViewActivity screen = AppLauncher.opened(AppLauncher.follow(view.setClassName(app.packageName, app.name)),
                EventViewActivity.class);
        AppLauncher.settle(1500);
        return screen;
    }

    /** The person leaves the screen: the system pauses and stops it. */
    private static void leave(Activity screen) {
        ReflectionHelpers.callInstanceMethod(screen, "performPause");
        ReflectionHelpers.callInstanceMethod(screen, "performStop",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "left"));
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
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
