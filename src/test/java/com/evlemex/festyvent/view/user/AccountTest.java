/*
 * Exercises the login, account creation, forgotten-password and edit screens against a
 * BackendServer started once per class, with AWSMobileClient as the sign-in client. The public
 * static helpers are reused by other tests, and HelpModuleTest imports until and toast. logIn
 * marks the terms as accepted, fills the form and submits it; signedInAs then waits for the sticky
 * ServerUser carrying that email. until pumps AppLauncher.settle until its condition holds.
 * tearDown signs out and clears sticky events, so every test begins signed out with no cached
 * user.
 */
package com.evlemex.festyvent.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.net.CacheManagerTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;
import java.util.List;
import org.robolectric.Shadows;
import android.content.Intent;
import android.view.View;

import server.BackendServer;

/** The account jobs: log in, create an account, forgot password, edit, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * One server serves every test in the class; it is set in startBackend and stopped in
     * stopBackend.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppLauncher.startBackend();
        // Resetting the bus after the server starts leaves the first test with a fresh bus.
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
    }

    public static void signedInAs(String email) throws Exception {
        // Signed-in state is read from the sticky ServerUser rather than the client, and both
        // checks run in the same evaluation. A leftover user with a different email therefore
        // keeps it waiting until the timeout fails it.
        until(() -> EventBus.getDefault().getStickyEvent(ServerUser.class) != null
                && email.equals(EventBus.getDefault().getStickyEvent(ServerUser.class).getEmailAddress()));
    }

    /** Signs a person in through the login screen; returns the screen. */
    public static LoginUserActivity logIn(String email, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before the login activity is built
        // and reads it.
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.terms_accepted), true).commit();
        // setup() drives create, start and resume, so the views exist before they are filled.
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        // Returns straight after the click; the sign-in runs asynchronously, so callers settle or
        // wait for its outcome.
        login.findViewById(R.id.buttonSubmit).performClick();
        return login;
    }

    /** Runs the main looper and background work until the condition holds (at most 10 s). */
    public static void until(CacheManagerTest.Condition condition) throws Exception {
        // wall-clock time: a loaded machine runs fewer rounds
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !condition.holds(); ) {
            // Each round settles 100 ms of main looper and background work; the loop stops once
            // the condition holds or 30000 ms of wall-clock time have passed.
            AppLauncher.settle(100);
        }
        // The condition is evaluated once more, so a timeout ends as an assertion failure rather
        // than a silent return.
        assertTrue(condition.holds());
    }

    public static void signUp(String email, String password) {
        // onResult is ignored and onError rethrows as IllegalStateException; tests call this
        // before logging in with the same credentials.
        AWSMobileClient.getInstance().signUp(email, password, null, null, new com.amazonaws.mobile.client.Callback<com.amazonaws.mobile.client.results.SignUpResult>() {
            public void onResult(com.amazonaws.mobile.client.results.SignUpResult r) { }
            public void onError(Exception e) { throw new IllegalStateException(e); }
        });
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        signUp("ann@example.com", "secret1");

        // the hosted sign-in (Facebook) goes to the sign-in service, which has no outside provider here
        logIn("ann@example.com", "").findViewById(R.id.button_facebook).performClick();
        // A fixed settle is used instead of until, since the expected outcome is that nothing
        // happens.
        AppLauncher.settle(500);
        assertTrue(!AWSMobileClient.getInstance().isSignedIn());

        logIn("ann@example.com", "wrong1");
        AppLauncher.settle(1500);
        // A wrong password must show the incorrect-account toast and leave the client signed out.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_or_password_incorrect), ShadowToast.getTextOfLatestToast());
        assertTrue(!AWSMobileClient.getInstance().isSignedIn());

        LoginUserActivity login = logIn("ann@example.com", "secret1");
        signedInAs("ann@example.com");
        // A successful login finishes the login screen, which is awaited after the user arrives.
        until(login::isFinishing);
    }

    public static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anAccountIsCreatedFromTheLoginScreenAndSignsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.terms_accepted), true).commit();
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        login.findViewById(R.id.button_member_signup).performClick();
        // The intent login started is passed to buildActivity, so the create screen receives
        // whatever extras login put on it.
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class, next).setup().get();
        type(create, R.id.editTextEmail, "bob@example.com");
        type(create, R.id.editUserName, "Bobby");
        type(create, R.id.editTextPass, "password1");
        type(create, R.id.editTextPassRepeat, "password2");
        create.findViewById(R.id.button_submit).performClick();
        // The mismatch is checked on the click itself: the toast is asserted without settling, and
        // no sign-up runs.
        assertEquals(app.getString(R.string.login_password_enter_same), toast());

        // Fixing the repeat field on the same screen and resubmitting creates the account and
        // signs in.
        type(create, R.id.editTextPassRepeat, "password1");
        create.findViewById(R.id.button_submit).performClick();
        signedInAs("bob@example.com");
        until(create::isFinishing);
        assertTrue(AWSMobileClient.getInstance().isSignedIn());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeAndSignsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signUp("cat@example.com", "oldpassword");
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        login.findViewById(R.id.login_text_forgotten_password_link).performClick();
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        type(forgot, R.id.forgot_password_email, "cat@example.com");
        forgot.findViewById(R.id.forgot_password_send).performClick();
        // The new-password layout appears only after the service has accepted the email and sent a
        // code.
        until(() -> forgot.findViewById(R.id.forgot_password_new_layout).getVisibility() == View.VISIBLE);

        // the code the sign-in service sends by mail (here: to the log)
        List<ShadowLog.LogItem> mail = ShadowLog.getLogsForTag("AWSMobileClient");
        // The newest log entry under that tag holds the message; the code is taken as the text
        // after its last space.
        String message = mail.get(mail.size() - 1).msg;
        String code = message.substring(message.lastIndexOf(' ') + 1);
        // Picks a wrong code that always differs from the real one: if the real code is all zeros
        // the other value is used.
        type(forgot, R.id.forgot_password_code, "000000".equals(code) ? "111111" : "000000");
        type(forgot, R.id.forgot_password_new, "newpassword");
        type(forgot, R.id.forgot_password_repeat, "newpassword");
        forgot.findViewById(R.id.forgot_password_submit).performClick();
        // A wrong code shows this toast and must keep the screen open, as the next assertion
        // checks.
        until(() -> app.getString(R.string.unlock_wrong_code).equals(toast()));
        assertTrue(!forgot.isFinishing());

        // The real code is typed into the same screen; the password fields keep their earlier
        // values.
        type(forgot, R.id.forgot_password_code, code);
        forgot.findViewById(R.id.forgot_password_submit).performClick();
        until(forgot::isFinishing);

        // Logging in with the new password proves the reset took effect.
        logIn("cat@example.com", "newpassword");
        signedInAs("cat@example.com");
    }

    @Test
    public void theAccountIsEditedAndAPhoneNumberTakenByAnotherIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signUp("dan@example.com", "password1");
        logIn("dan@example.com", "password1");
        signedInAs("dan@example.com");
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        assertEquals("dan@example.com", ((EditText) edit.findViewById(R.id.editTextEmail)).getText().toString());
        type(edit, R.id.editUserName, "Danny");
        type(edit, R.id.editTextPhone, "07700 900123");
        edit.findViewById(R.id.button_submit).performClick();
        until(edit::isFinishing);
        // The new username reaches the sticky ServerUser asynchronously after the edit screen
        // finishes.
        until(() -> "Danny".equals(EventBus.getDefault().getStickyEvent(ServerUser.class).getUsername()));
        assertEquals("07700 900123", EventBus.getDefault().getStickyEvent(ServerUser.class).getPhoneNumber());

        // Signing out and removing the sticky user is needed because signedInAs for the second
        // person must not match a cached first user.
        AWSMobileClient.getInstance().signOut();
        EventBus.getDefault().removeStickyEvent(ServerUser.class);
        signUp("eve@example.com", "password1");
        logIn("eve@example.com", "password1");
        signedInAs("eve@example.com");
        EditUserActivity other = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        // The same number written in international form is expected to be refused as already in
        // use, with the screen left open.
        type(other, R.id.editTextPhone, "+44 7700 900123");
        other.findViewById(R.id.button_submit).performClick();
        until(() -> app.getString(R.string.map_phone_number_in_use).equals(toast()));
        assertTrue(!other.isFinishing());
    }
}
