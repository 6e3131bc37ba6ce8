/*
 * Signs up and logs in, stars The Paper Boats in the Main Stage line-up of Riverside Festival, and
 * waits until the server user lists one attended item. It then opens My Festival and picks an
 * entry from an item's share menu. The menu starts MyEventGoingShare, which starts an outgoing
 * share intent and closes; the test compares that intent's text with the event_going string plus
 * the fallback URL. After each test the user is signed out, the bus cleared and the gold flag
 * reset.
 */
package com.evlemex.festyvent.view.myEvents;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.view.event.EventScreens;
import com.evlemex.festyvent.view.event.EventTabsTest;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.root.PlatinumHomeTest;
import com.evlemex.festyvent.view.user.AccountTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;


/** A my-festival item's share button tells Twitter I'm going to the performance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyEventGoingShareTest extends BackendTest {

    @After
    public void tearDown() throws Exception {
        AWSMobileClient.getInstance().signOut();
        EventBus.getDefault().removeAllStickyEvents();
        FestyventApplication.setGold(false);
    }

    /** The share button of the first item of the list, once it shows one. */
    private static View shareButton(ListView items) throws Exception {
        // A one-element array lets the lambda keep the found button, because a lambda cannot
        // assign a local variable.
        View[] found = new View[1];
        AccountTest.until(() -> {
            // Stops at the first row that has a share button; rows without one return null and the
            // search moves on.
            for (int i = 0; i < items.getChildCount() && found[0] == null; i++) {
                found[0] = items.getChildAt(i).findViewById(R.id.my_festival_share_button);
            }
            // Returning false makes until poll again, for example while the list has no rows yet.
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void sharesThatIAmGoingOnTwitter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountTest.signUp("sol@example.com", "secret1");
        AccountTest.logIn("sol@example.com", "secret1");
        AccountTest.signedInAs("sol@example.com");
        EventViewActivity event = PlatinumHomeTest.openEvent(
                PlatinumHomeTest.events(PlatinumHomeTest.home(PlatinumHomeTest.start())), "Riverside Festival");
        // the star of The Paper Boats in the line-up, then my festival
        EventTabsTest.withText(PlatinumHomeTest.lineup(event, "Main Stage"), R.id.locations_list_item_title, "The Paper Boats")
                .findViewById(R.id.locations_list_item_star).performClick();
        // Starring is saved asynchronously; the test waits until the sticky user lists exactly one
        // attended item before opening My Festival.
        AccountTest.until(() -> {
            ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
            return user.getFlaggedAsAttending() != null && user.getFlaggedAsAttending().size() == 1;
        });
        EventScreens.clickDrawerTab(event, "My Festival");
        AppLauncher.settle(1500);

        // Drops activities started during navigation, so the next getNextStartedActivity returns
        // the one the menu click starts.
        shadowOf(app).clearNextStartedActivities();
        shareButton(EventScreens.shown(event).getView().findViewById(R.id.myfestival_list_view)).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem twitter = menu.getMenu().findItem(R.id.menu_my_event_share_twitter);
        assertTrue(twitter.isVisible());
        // The shadow's listener is called directly with the item, as a tap on the popup would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(twitter);

        Intent going = shadowOf(app).getNextStartedActivity();
        // The default of 0 makes the check fail if the extra is missing.
        assertEquals(1, going.getIntExtra("smType", 0));
        MyEventGoingShare share = Robolectric.buildActivity(MyEventGoingShare.class, going).setup().get();
        AppLauncher.settle(1500);
        // The share screen starts the outgoing intent on its own during setup; this reads that
        // intent.
        Intent tweet = shadowOf(app).getNextStartedActivity();
        // the performance is still to come
        assertEquals(String.format(share.getString(R.string.event_going), "The Paper Boats", "Riverside Festival")
                + " " + share.getString(R.string.favourites_fallback_url), tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());
    }
}
