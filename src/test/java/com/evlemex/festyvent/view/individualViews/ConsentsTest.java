/*
 * Exercises the consent screens: terms and conditions before sign-in, the single-permission views
 * opened from the permissions screen, and the Safe at festival prompt. Each screen is built from
 * the intent its predecessor started. The tests check what each click writes to shared
 * preferences, the sticky GDPRUpdate on the bus, and the signed-in user's gdpr record on a local
 * backend server. One server runs for the whole class. After each test the user is signed out and
 * the bus is cleared, so no test sees another's session or sticky events.
 */
package com.evlemex.festyvent.view.individualViews;

import static com.evlemex.festyvent.view.user.AccountTest.logIn;
import static com.evlemex.festyvent.view.user.AccountTest.signUp;
import static com.evlemex.festyvent.view.user.AccountTest.signedInAs;
import static com.evlemex.festyvent.view.user.AccountTest.toast;
import static com.evlemex.festyvent.view.user.AccountTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.user.GDPRUpdate;
import com.evlemex.festyvent.view.root.DrawerAccountTest;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.jalrifen.cmlhelpalarm.activities.HelpActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import server.BackendServer;

/** The consents: the terms before signing in, a permission from the permissions screen, Safe at festival. */
@RunWith(RobolectricTestRunner.class)
public class ConsentsTest {

    /**
     * Set once in startBackend before any test runs; consentsOnServer uses its port to build the
     * request URL.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppLauncher.startBackend();
        AppLauncher.resetBus();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void tearDown() throws Exception {
        // Two of the tests sign in, and a session left behind would make the following tests run
        // as that user.
        AWSMobileClient.getInstance().signOut();
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
    }

    /**
     * The assertions read the consent flags from this file, so its name must match the file the
     * screens write to; otherwise every getBoolean returns its default and the checks fail.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void theTermsAreAcceptedBeforeSigningIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DrawerAccountTest.home();
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        // Submitting the login form while the terms are not accepted starts the terms screen for a
        // result instead of signing in.
        login.findViewById(R.id.buttonSubmit).performClick();
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        TermsAndConditionsView terms = Robolectric.buildActivity(TermsAndConditionsView.class, next).setup().get();

        // With neither box ticked, submitting only shows the terms toast and leaves the screen
        // open.
        terms.findViewById(R.id.permission_submit).performClick();
        assertEquals(app.getString(R.string.logout_message_terms), toast());
        assertFalse(terms.isFinishing());

        ((CheckBox) terms.findViewById(R.id.terms_check)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.privacy_check)).setChecked(true);
        // With both boxes ticked, submitting closes the screen with RESULT_OK, stores the
        // acceptance and posts a sticky GDPRUpdate.
        terms.findViewById(R.id.permission_submit).performClick();
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        // The default is false, so the check passes only if true was actually stored.
        assertTrue(prefs().getBoolean(app.getString(R.string.terms_accepted), false));
        assertNotNull(EventBus.getDefault().getStickyEvent(GDPRUpdate.class));
    }

    @Test
    public void aPermissionDeclinedFromThePermissionsScreenIsSaved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DrawerAccountTest.home();
        PermissionsViewActivity permissions = Robolectric.buildActivity(PermissionsViewActivity.class).setup().get();
        // Opening a permission from the menu marks the intent with from_menu, which the location
        // view receives.
        permissions.findViewById(R.id.permission_location).performClick();
        Intent next = shadowOf(permissions).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("from_menu", false));
        LocationPermissionView location = Robolectric.buildActivity(LocationPermissionView.class, next).setup().get();
        assertEquals("Location", ((android.widget.TextView) location.findViewById(R.id.permission_title)).getText().toString());

        // Cancelling records that the prompt was shown and that location was declined.
        location.findViewById(R.id.permission_cancel).performClick();
        AppLauncher.settle(300);
        assertTrue(prefs().getBoolean(app.getString(R.string.location_permission_shown), false));
        // The default here is true, so only a stored false passes.
        assertFalse(prefs().getBoolean(app.getString(R.string.location_permission_accepted), true));
        assertNotNull(EventBus.getDefault().getStickyEvent(GDPRUpdate.class));
    }

    @Test
    public void safeAtFestivalStoresTheAnswerAndOpensTheHelpModule() throws Exception {
        DrawerAccountTest.home();
        // The fromWelcome extra makes closing the login screen lead to the Safe at festival
        // prompt.
        Intent fromWelcome = new Intent(RuntimeEnvironment.getApplication(), LoginUserActivity.class).putExtra("fromWelcome", true);
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class, fromWelcome).setup().get();
        login.findViewById(R.id.login_close).performClick();
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        SafeAtFestivalPermission safe = Robolectric.buildActivity(SafeAtFestivalPermission.class, next).setup().get();
        assertEquals("Safe at festival", ((android.widget.TextView) safe.findViewById(R.id.permission_title)).getText().toString());

        safe.findViewById(R.id.permission_submit).performClick();
        // This flag is read under a literal key, unlike the others, which use string resources.
        assertTrue(prefs().getBoolean("userAcceptedSafeAtFestival", false));
        // Accepting starts the help module's HelpActivity and closes the prompt.
        assertEquals(HelpActivity.class.getName(), shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
        assertTrue(safe.isFinishing());
    }

    /** The consents the backend stand-in keeps in the signed-in user's record. */
    private static JsonObject consentsOnServer() {
        // Reads the user record at /auth/user, authorised by the current session's access token,
        // so it needs a signed-in user.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + backend.getPort() + "/auth/user").openConnection();
            c.setRequestProperty("Authorization", FestyventApplication.getConnectionManager().getAccessToken().accessToken);
            JsonObject user = JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonObject();
            // A user with no gdpr object yields an empty one, so callers' has() checks return
            // false until consents arrive rather than failing.
            return user.has("gdpr") ? user.getAsJsonObject("gdpr") : new JsonObject();
        } catch (IOException e) {
            // Rethrown unchecked so the method can be called inside the until lambdas.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void theConsentsGivenFromThePermissionsScreenAreSavedWithTheAccountAndShownAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An account is created and signed in so that the consents are saved with it on the
        // server.
        signUp("gdpr@example.com", "password1");
        logIn("gdpr@example.com", "password1");
        signedInAs("gdpr@example.com");
        DrawerAccountTest.home();
        PermissionsViewActivity permissions = Robolectric.buildActivity(PermissionsViewActivity.class).setup().get();

        // Calendar permissions are granted before the click, so the calendar view already holds
        // them when it is submitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        permissions.findViewById(R.id.permission_calendar).performClick();
        CalendarPermissionView calendar = Robolectric.buildActivity(CalendarPermissionView.class, shadowOf(permissions).getNextStartedActivity()).setup().get();
        calendar.findViewById(R.id.permission_submit).performClick();
        assertTrue(calendar.isFinishing());
        AppLauncher.settle(300);

        permissions.findViewById(R.id.permission_contact).performClick();
        Intent contactIntent = shadowOf(permissions).getNextStartedActivity();
        ContactPermissionView contact = Robolectric.buildActivity(ContactPermissionView.class, contactIntent).setup().get();
        // Clicking the email text ticks email consent, while SMS stays unticked; the server and
        // reopened-screen checks below expect exactly that.
        contact.findViewById(R.id.email_text).performClick();
        contact.findViewById(R.id.permission_submit).performClick();
        assertTrue(contact.isFinishing());
        AppLauncher.settle(300);

        // sharing favourites is off in this build, so its screen opens as my festival's share opens it
        Intent shareIntent = new Intent(app, ShareFavouritesPermissionView.class)
                .putExtra("data", EventBus.getDefault().getStickyEvent(Platinum.class).getShareFavouritesPermissionConfig());
        // Cancelling declines sharing favourites, which the server record must show as false.
        Robolectric.buildActivity(ShareFavouritesPermissionView.class, shareIntent).setup().get().findViewById(R.id.permission_cancel).performClick();

        String shared = app.getString(R.string.share_favourites_permission_accepted);
        // Consents reach the server asynchronously, so this polls until both the last one saved
        // (sharing) and the email one are present before reading the record.
        until(() -> consentsOnServer().has(shared) && consentsOnServer().has("email_permission_accepted"));
        JsonObject consents = consentsOnServer();
        assertTrue(consents.get(app.getString(R.string.calendar_permission_accepted)).getAsBoolean());
        // The calendar consent is stored with the wording the user agreed to, not only its yes or
        // no.
        assertEquals("Allow the app to use my calendar.", consents.get(app.getString(R.string.calendar_permission_text)).getAsString());
        assertTrue(consents.get("email_permission_accepted").getAsBoolean());
        assertFalse(consents.get("sms_permission_accepted").getAsBoolean());
        assertFalse(consents.get(shared).getAsBoolean());

        // The contact view is rebuilt from the same intent to show the saved choices again: email
        // ticked, SMS not.
        ContactPermissionView again = Robolectric.buildActivity(ContactPermissionView.class, contactIntent).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.email_check)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.sms_check)).isChecked());
    }

    @Test
    public void theTermsAcceptedBeforeSigningInReachTheAccountAtSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DrawerAccountTest.home();
        // The terms config comes from the Platinum that home() left on the bus.
        Intent intent = new Intent(app, TermsAndConditionsView.class)
                .putExtra("data", EventBus.getDefault().getStickyEvent(Platinum.class).getTermsAndConditionsConfig());
        TermsAndConditionsView terms = Robolectric.buildActivity(TermsAndConditionsView.class, intent).setup().get();
        ((CheckBox) terms.findViewById(R.id.terms_check)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.privacy_check)).setChecked(true);
        // Accepting here happens with no account signed in.
        terms.findViewById(R.id.permission_submit).performClick();
        AppLauncher.settle(300);

        signUp("terms@example.com", "password1");
        logIn("terms@example.com", "password1");
        signedInAs("terms@example.com");
        String accepted = app.getString(R.string.terms_accepted);
        // The acceptance stored before sign-in must reach the new account's gdpr record after
        // login; this polls because the upload is asynchronous.
        until(() -> consentsOnServer().has(accepted));
        assertTrue(consentsOnServer().get(accepted).getAsBoolean());
    }
}
