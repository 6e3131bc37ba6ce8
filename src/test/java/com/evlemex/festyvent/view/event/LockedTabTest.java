/*
 * Opens event 101 and drives its drawer through the EventScreens helpers. The first test checks
 * that picking Info Screen starts the instructions screen before anything else. The other two type
 * a code into the Multiple Performers unlock dialog and check that it is refused. Both refusal
 * tests record the pager's page before the click and share codeIsRefused, which checks the toast,
 * that the dialog stays up, that the pager hasn't moved and that no unlocked flag was saved in the
 * sharedPrefs store.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.view.optionalViews.InstructionsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** A tab's instructions on its first opening; a locked tab's unlock-code dialog. */
@RunWith(RobolectricTestRunner.class)
public class LockedTabTest extends BackendTest {

    @Test
    public void aTabShowsItsInstructionsFirst() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        // Each getNextStartedActivity call pops one intent from the queue, so the empty loop
        // drains every start made while the event opened; without it the next read would return
        // the permission screen instead of the tab's own start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the event opened at its start (a permission screen)
        }
        EventScreens.clickDrawerTab(activity, "Info Screen");

        // The first start after the drawer click is the instructions screen, not the tab itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InstructionsView.class.getName(), next.getComponent().getClassName());
        // follow turns the intent into a running activity, and get(0) takes the first one it
        // started.
        Activity instructions = AppLauncher.follow(next).get(0);
        assertEquals("Information for visitors.", EventTabsTest.text(instructions.getWindow().getDecorView(), R.id.instructions_view_description));
    }

    @Test
    public void aCodeNotInTheTabsListIsRefused() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        // Kept so that the refusal can be checked as the pager not moving away from this page.
        int shown = activity.getPager().getCurrentItem();
        // Opens the locked tab through EventScreens; the next test clicks the same label directly
        // in the drawer's recycler, so both routes to the tab are covered.
        EventScreens.clickDrawerTab(activity, "Multiple Performers");
        codeIsRefused(activity, shown, "letmein");
    }

    @Test
    public void theDrawerMenusUnlockDialogRefusesTheTabsNameAsCode() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        int shown = activity.getPager().getCurrentItem();
        EventDrawerTest.click(activity.findViewById(R.id.drawer_tab_recycler), "Multiple Performers");
        // The code tried is the tab's own holder name, which must not count as its code.
        codeIsRefused(activity, shown, "holder-multiple-performers");
    }

    /** The unlock dialog of Multiple Performers refuses the typed code; the tab stays locked. */
    private static void codeIsRefused(EventViewActivity activity, int shown, String code) throws Exception {
        // The unlock dialog appears only once the click's work settles, so a second of idle time
        // lets it show before getLatestDialog reads it.
        AppLauncher.settle(1000);
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertEquals("Multiple Performers", EventTabsTest.text(unlock.getWindow().getDecorView(), R.id.unlock_title));

        ((EditText) unlock.findViewById(R.id.unlock_password)).setText(code);
        unlock.findViewById(R.id.unlock_button).performClick();
        AppLauncher.settle(300);
        // The toast text is compared whole, so a change to its wording breaks this check.
        assertEquals("Unlock wrong code", ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isShowing());
        assertEquals(shown, activity.getPager().getCurrentItem());
        // A saved true under the tab's label would mark the tab unlocked; false is also the
        // default, so this passes whether the key is absent or false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", 0).getBoolean("Multiple Performers", false));
    }
}
