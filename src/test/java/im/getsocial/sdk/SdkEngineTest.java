/*
 * Runs the SDK under Robolectric and checks four behaviours of its engine. Calls made before init
 * fail with SDK_NOT_INITIALIZED. An expired session id is renewed for the same user and the call
 * still succeeds. Stored credentials for an unknown user with a wrong password give way to a new
 * user, whose id is saved. Switching twice to one custom identity, each time from a reset
 * anonymous user, lands on the same owner. The SDK is reset before and after every test, and the
 * bus after every test, so no state carries from one test to the next.
 */
package im.getsocial.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evlemex.festyvent.AppLauncher;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.internal.CallResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's engine behind the public API: sign-in, sessions and their renewal, switching users. */
@RunWith(RobolectricTestRunner.class)
public class SdkEngineTest {
    /**
     * Feed query for the "main" topic, shared by the tests; they only read it.
     */
    private static final PagingQuery<ActivitiesQuery> FEED = new PagingQuery<>(ActivitiesQuery.activitiesInTopic("main"));

    @After
    public void freshBus() {
        AppLauncher.resetBus();
    }

    /**
     * Runs both before and after each test, so every test starts with an uninitialized SDK and
     * leaves none behind.
     */
    @Before
    @After
    public void notYetInitialized() {
        AppLauncher.resetSocialSdk();
    }

    @Test
    public void callsBeforeTheSdkIsInitializedFail() {
        CallResult<PagingResult<GetSocialActivity>> feed = GetSocial.sdk().registry.getActivities(FEED);
        assertFalse(feed.isSuccess());
        assertEquals(ErrorCode.SDK_NOT_INITIALIZED, feed.getError().getCode());
    }

    @Test
    public void anExpiredSessionIsRenewedOnceAndTheCallGoesThrough() {
        GetSocial.init();
        String userId = GetSocial.getCurrentUser().getId();
        // Replaces the live session id with a made-up one, so the next call has to renew the
        // session.
        GetSocial.sdk().session.setSessionId("expired");

        assertTrue(GetSocial.sdk().registry.getActivities(FEED).isSuccess());
        assertNotEquals("expired", GetSocial.sdk().session.getSessionId());
        // Renewal must keep the user who was signed in, not create a new one.
        assertEquals(userId, GetSocial.sdk().users.getUser().getId());
    }

    @Test
    public void savedCredentialsTheServerRefusesAreReplacedByANewUser() {
        GetSocial.Sdk sdk = GetSocial.sdk();
        // Seeded before init, so init finds these credentials instead of empty storage.
        sdk.storage.put("app_id", GetSocial.APP_ID);
        sdk.storage.put("user_id", "nobody");
        sdk.storage.put("user_password", "wrong");

        GetSocial.init();
        assertTrue(GetSocial.isInitialized());
        assertNotEquals("nobody", GetSocial.getCurrentUser().getId());
        // The replacement user's id must be written over the refused one in storage.
        assertEquals(GetSocial.getCurrentUser().getId(), sdk.storage.get("user_id"));
    }

    @Test
    public void switchingToAnIdentityAlwaysBringsBackItsOwner() {
        GetSocial.init();
        Identity identity = Identity.custom("festyvent", "fan-7", "token");
        String[] owners = new String[2];
        for (int i = 0; i < 2; i++) {
            // The error callbacks turn any reported failure into a test failure.
            GetSocial.resetUser(() -> { }, error -> { throw new AssertionError(error); });
            assertTrue(GetSocial.getCurrentUser().isAnonymous());
            GetSocial.switchUser(identity, () -> { }, error -> { throw new AssertionError(error); });
            owners[i] = GetSocial.getCurrentUser().getId();
        }
        // Both switches must resolve the identity to the same owner, who is not anonymous.
        assertEquals(owners[0], owners[1]);
        assertFalse(GetSocial.getCurrentUser().isAnonymous());
    }
}
