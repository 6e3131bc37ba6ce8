package com.evlemex.festyvent.view.individualViews;

import static com.evlemex.festyvent.view.user.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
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

import server.BackendServer;

/** The consents: the terms before signing in, a permission from the permissions screen, Safe at festival. */
@RunWith(RobolectricTestRunner.class)
public class ConsentsTest {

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
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void theTermsAreAcceptedBeforeSigningIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DrawerAccountTest.home();
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        login.findViewById(R.id.buttonSubmit).performClick();
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        TermsAndConditionsView terms = Robolectric.buildActivity(TermsAndConditionsView.class, next).setup().get();

        terms.findViewById(R.id.permission_submit).performClick();
        assertEquals(app.getString(R.string.logout_message_terms), toast());
        assertFalse(terms.isFinishing());

        ((CheckBox) terms.findViewById(R.id.terms_check)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.privacy_check)).setChecked(true);
        terms.findViewById(R.id.permission_submit).performClick();
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertTrue(prefs().getBoolean(app.getString(R.string.terms_accepted), false));
        assertNotNull(EventBus.getDefault().getStickyEvent(GDPRUpdate.class));
    }

    @Test
    public void aPermissionDeclinedFromThePermissionsScreenIsSaved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DrawerAccountTest.home();
        PermissionsViewActivity permissions = Robolectric.buildActivity(PermissionsViewActivity.class).setup().get();
        permissions.findViewById(R.id.permission_location).performClick();
        Intent next = shadowOf(permissions).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("from_menu", false));
        LocationPermissionView location = Robolectric.buildActivity(LocationPermissionView.class, next).setup().get();
        assertEquals("Location", ((android.widget.TextView) location.findViewById(R.id.permission_title)).getText().toString());

        location.findViewById(R.id.permission_cancel).performClick();
        AppLauncher.settle(300);
        assertTrue(prefs().getBoolean(app.getString(R.string.location_permission_shown), false));
        assertFalse(prefs().getBoolean(app.getString(R.string.location_permission_accepted), true));
        assertNotNull(EventBus.getDefault().getStickyEvent(GDPRUpdate.class));
    }

    @Test
    public void safeAtFestivalStoresTheAnswerAndOpensTheHelpModule() throws Exception {
        DrawerAccountTest.home();
        Intent fromWelcome = new Intent(RuntimeEnvironment.getApplication(), LoginUserActivity.class).putExtra("fromWelcome", true);
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class, fromWelcome).setup().get();
        login.findViewById(R.id.login_close).performClick();
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        SafeAtFestivalPermission safe = Robolectric.buildActivity(SafeAtFestivalPermission.class, next).setup().get();
        assertEquals("Safe at festival", ((android.widget.TextView) safe.findViewById(R.id.permission_title)).getText().toString());

        safe.findViewById(R.id.permission_submit).performClick();
        assertTrue(prefs().getBoolean("userAcceptedSafeAtFestival", false));
        assertEquals(HelpActivity.class.getName(), shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
        assertTrue(safe.isFinishing());
    }
}
