/*
 * Robolectric tests enter codes on the redeem screen and on a locked event's screen, and check
 * that each code is refused. A progress dialog shows while the code is verified, then the REFUSED
 * toast appears, the dialog closes and the screen stays open. redeemIsRefused is shared by the
 * signed-in test and the silver-build test; the silver test switches the app type by reflection
 * before calling it. The locked-event test then asks the backend for the user to confirm that
 * event 203 was not added. tearDown signs out and clears sticky events, the bus and the gold flag.
 */
package com.evlemex.festyvent.view.root;

import static com.evlemex.festyvent.view.user.AccountTest.logIn;
import static com.evlemex.festyvent.view.user.AccountTest.signUp;
import static com.evlemex.festyvent.view.user.AccountTest.signedInAs;
import static com.evlemex.festyvent.view.user.AccountTest.toast;
import static com.evlemex.festyvent.view.user.AccountTest.type;
import static com.evlemex.festyvent.view.user.AccountTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.net.Uri;
import android.view.View;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.EventRequestFailed;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Codes for events: the backend stand-in holds no valid one, so each is refused and nothing unlocks. */
@RunWith(RobolectricTestRunner.class)
public class EventCodeTest {

    /**
     * The exact toast text, compared with equals inside until; a change to the message wording
     * breaks all three tests.
     */
    private static final String REFUSED = "Failure - please verify the key!";
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is shared by the class and stopped once in stopBackend.
        backend = AppLauncher.startBackend();
        AppLauncher.resetBus();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void tearDown() throws Exception {
        AWSMobileClient.getInstance().signOut();
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
        // The gold flag is static application state; clearing it keeps a gold setting from one
        // test out of the next.
        FestyventApplication.setGold(false);
    }

    @Test
    public void aRedeemedCodeIsRefusedAndTheDialogCloses() throws Exception {
        signUp("red@example.com", "password1");
        logIn("red@example.com", "password1");
        signedInAs("red@example.com");
        redeemIsRefused();
    }

    @Test
    public void aSilverBuildSendsTheCodeWithAnEventRequestAndItIsRefused() throws Exception {
        // the build's app type, read from the resources at the start (a fresh application for each test)
        java.lang.reflect.Field appType = FestyventApplication.class.getDeclaredField("appType");
        // appType is private, so setAccessible is needed before writing it; set(null, ...) works
        // only because the field is static.
        appType.setAccessible(true);
        appType.set(null, "silver");
        redeemIsRefused();
        // After the refusal in a silver build, a sticky EventRequestFailed must be on the bus.
        assertNotNull(EventBus.getDefault().getStickyEvent(EventRequestFailed.class));
    }

    private static void redeemIsRefused() throws Exception {
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        // The first click only reveals the code field; the assertion checks that it became
        // visible.
        redeem.findViewById(R.id.button_redeem).performClick();
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.redeem_edittext).getVisibility());
        type(redeem, R.id.redeem_edittext, "FESTIVAL-2032");
        // The second click sends the typed code.
        redeem.findViewById(R.id.button_redeem).performClick();
        // The cast requires the latest dialog to be the ProgressDialog shown while the code is
        // verified.
        ProgressDialog verifying = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(verifying.isShowing());
        // The dialog must be showing before the toast and closed after it.
        until(() -> REFUSED.equals(toast()));
        assertFalse(verifying.isShowing());
        // A refused code must not finish the redeem screen.
        assertFalse(redeem.isFinishing());
    }

    @Test
    public void aRestrictedEventLinkOpensTheLockedScreenWhichRefusesTheCode() throws Exception {
        signUp("lock@example.com", "password1");
        logIn("lock@example.com", "password1");
        signedInAs("lock@example.com");
        // The link is opened through DeepLinkTest.launch, and AppLauncher.opened picks the
        // LockedEventActivity among the activities it started.
        LockedEventActivity locked = AppLauncher.opened(DeepLinkTest.launch(Uri.parse("festyvent://open/20/203")), LockedEventActivity.class);
        // As on the redeem screen, this first click is followed by typing and a second click that
        // sends the code.
        locked.findViewById(R.id.button_redeem).performClick();
        type(locked, R.id.locked_event_edittext, "NYE-2033");
        locked.findViewById(R.id.button_redeem).performClick();
        until(() -> REFUSED.equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(locked.isFinishing());
        // No sticky SingleEvent means the locked event was never opened.
        assertEquals(null, EventBus.getDefault().getStickyEvent(SingleEvent.class));

        // Asks the backend with GET /user instead of reading the bus copy, then checks that no
        // attending event has uid 203.
        ServerUser user = FestyventApplication.getConnectionManager().callServer("/user", "GET", "", false, ServerUser.class, null);
        assertTrue(user.getAttending().stream().noneMatch(e -> "203".equals(e.getUid())));
    }
}
