package com.evlemex.festyvent.view.myEvents;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.myFestival.MFSingleItem;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.net.CacheManagerTest;
import com.evlemex.festyvent.view.individualViews.MFSingleItemView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;


/** A my-festival item's share button tells Twitter I'm going to the performance. */
@RunWith(RobolectricTestRunner.class)
public class MyEventGoingShareTest extends BackendTest {

    @Test
    public void sharesThatIAmGoingOnTwitter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().post(new EventRequest("101"));
        CacheManagerTest.await(() -> EventBus.getDefault().getStickyEvent(SingleEvent.class) != null);
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        Lineup lineup = event.getAreas().get(0).getLineup().get(0);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MFSingleItemView itemView = new MFSingleItemView(host);
        itemView.setModel(new MFSingleItem(event, null, lineup));
        itemView.findViewById(R.id.my_festival_share_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem twitter = menu.getMenu().findItem(R.id.menu_my_event_share_twitter);
        assertTrue(twitter.isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(twitter);

        Intent going = shadowOf(app).getNextStartedActivity();
        assertEquals(1, going.getIntExtra("smType", 0));
        MyEventGoingShare share = Robolectric.buildActivity(MyEventGoingShare.class, going).setup().get();
        AppLauncher.settle(1500);
        Intent tweet = shadowOf(app).getNextStartedActivity();
        // the performance is still to come
        assertEquals(String.format(share.getString(R.string.event_going), lineup.getPerformance().getName(), event.getName())
                + " " + share.getString(R.string.favourites_fallback_url), tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains(event.getName()));
        assertTrue(share.isFinishing());
    }
}
