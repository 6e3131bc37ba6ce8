package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.jalrifen.cmlhelpalarm.activities.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The event screen's drawer menu (DrawerAdapter): its items open the pages of the event's theme. */
@RunWith(RobolectricTestRunner.class)
public class EventDrawerTest extends BackendTest {

    @Test
    public void theHelpItemOpensTheHelpModuleAndAnItemAfterSkippedTabsShowsItsTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventViewActivity activity = EventScreens.open("101");
        RecyclerView menu = activity.findViewById(R.id.drawer_tab_recycler);

        click(menu, "Help Screen");
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the pager leaves out the theme's Location tab before this one: the page at its place in the theme's list is the locked Multiple Performers
        click(menu, "Live Timeline");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(EventScreens.shown(activity) instanceof EventLiveTimelineFragment);
    }

    /** Scrolls the drawer menu to the item of that label and clicks it. */
    static void click(RecyclerView menu, String label) throws Exception {
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            AppLauncher.settle(50);
            for (int c = 0; c < menu.getChildCount(); c++) {
                TextView item = menu.getChildAt(c).findViewById(R.id.drawer_text_item);
                if (item != null && label.contentEquals(item.getText())) {
                    item.performClick();
                    AppLauncher.settle(500);
                    return;
                }
            }
        }
        throw new AssertionError("No drawer item " + label);
    }
}
