/*
 * Drives the Safe at festival help module's activities under Robolectric with the backend from
 * BackendTest. State is seeded through two preference files: "SHARED_PREFERENCES" holds the
 * module's own values (names, contacts, SMS body) and is read through help(). "sharedPrefs" holds
 * what the festival app supplies through Utils, such as the organiser, help number, incident types
 * and incident number. home() seeds a first name and surname and opens HelpActivity through
 * AppLauncher.follow; page and next step the wizard's ViewPager; helpAlarmAt simulates a GPS fix
 * and captures the alarm's SMS intent. Outgoing intents are read from Robolectric shadows, and
 * AccountTest's until and toast provide waiting and toast checks.
 */
package com.jalrifen.cmlhelpalarm;

import com.evlemex.festyvent.BackendTest;
import static com.evlemex.festyvent.view.user.AccountTest.toast;
import static com.evlemex.festyvent.view.user.AccountTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.view.individualViews.SafeAtFestivalPermission;
import com.jalrifen.cmlhelpalarm.activities.HelpActivity;
import com.jalrifen.cmlhelpalarm.activities.HelpSettingsActivity;
import com.jalrifen.cmlhelpalarm.activities.ReportIncidentActivity;
import com.jalrifen.cmlhelpalarm.activities.WebViewActivity;
import com.jalrifen.cmlhelpalarm.wizard.WizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.BackendServer;

/** The Safe at festival help module, opened the way the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class HelpModuleTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences help() {
        // Opens the help module's own preference file, as distinct from the app's "sharedPrefs".
        return app.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
    }

    /** The help module's home as the drawer's HELP item opens it, with the first name the wizard saved. */
    private HelpActivity home() throws Exception {
        // commit stores the names synchronously before HelpActivity is created and reads them.
        help().edit().putString("FIRST_NAME", "Alex").putString("SURNAME", "Doe").commit();
        // follow starts the intent and returns the activities it led to; index 0 is the help home
        // itself.
        return (HelpActivity) AppLauncher.follow(new Intent(app, HelpActivity.class)).get(0);
    }

    /** The current page of the wizard. */
    private static View page(WizardActivity wizard) {
        ViewPager pager = wizard.findViewById(R.id.pager);
        // instantiateItem on the current position hands back that position's fragment, whose view
        // holds the visible page's widgets.
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static void next(WizardActivity wizard) throws Exception {
        page(wizard).findViewById(R.id.next).performClick();
        // Settling 200 ms lets the page change or refusal toast land before the next read.
        AppLauncher.settle(200);
    }

    @Test
    public void firstUseRunsTheWizardFromSafeAtFestival() throws Exception {
        // The app's stored username is what the wizard pre-fills as first name, as the assertion
        // below shows.
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit().putString("USERNAME", "festivalgoer").commit();
        // The data extra is a JSON object keyed by language, holding the permission title,
        // introduction and text.
        Intent consent = new Intent(app, SafeAtFestivalPermission.class).putExtra("data",
                "{\"en\":{\"permissionTitle\":\"Safe at festival\",\"permissionIntroduction\":\"Help\",\"permissionText\":\"Agree\"}}");
        SafeAtFestivalPermission safe = Robolectric.buildActivity(SafeAtFestivalPermission.class, consent).setup().get();
        safe.findViewById(com.evlemex.festyvent.R.id.permission_submit).performClick();
        // Following the started intent yields the help home first and then the wizard it opens, as
        // the two casts expect.
        List<Activity> started = AppLauncher.follow(shadowOf(safe).getNextStartedActivity());
        assertTrue(started.get(0) instanceof HelpActivity);
        WizardActivity wizard = (WizardActivity) started.get(1);

        next(wizard);
        EditText firstName = page(wizard).findViewById(R.id.first_name);
        assertEquals("festivalgoer", firstName.getText().toString());
        // An empty first name blocks the next step with a toast; the name is then restored and the
        // step retried.
        firstName.setText("");
        next(wizard);
        assertEquals("First name is required", toast());
        firstName.setText("Alex");
        next(wizard);
        // The greeting on the following page uses the first name just entered.
        assertEquals("Nice to meet you Alex!", ((TextView) page(wizard).findViewById(R.id.greeting_text)).getText().toString());

        next(wizard);
        // The second step here is refused because no contact has been saved yet.
        next(wizard);
        assertEquals("You must add at least one contact and press the tick or check mark to save changes", toast());
        View contact = page(wizard).findViewById(R.id.contact_1);
        // The pencil toggles editing: the first click opens the contact fields and the second
        // saves them.
        contact.findViewById(R.id.contact_pencil).performClick();
        ((EditText) contact.findViewById(R.id.contact_name)).setText("Mum");
        ((EditText) contact.findViewById(R.id.contact_number)).setText("+447700900001");
        contact.findViewById(R.id.contact_pencil).performClick();
        next(wizard);

        page(wizard).findViewById(R.id.next).performClick();
        // Next on this page starts an SMS intent straight away; the test reads it without settling
        // and then skips the page.
        Intent sms = shadowOf(wizard).getNextStartedActivity();
        assertEquals("smsto:+447700900001;;", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("This is a test message from Alex"));
        page(wizard).findViewById(R.id.skip).performClick();
        // Skipping finishes the wizard, and the contact typed into the first view is saved under
        // CONTACT_NAME1.
        assertTrue(wizard.isFinishing());
        assertEquals("Mum", help().getString("CONTACT_NAME1", ""));
    }
    /** The device is at the place; the user presses HELP; returns the SMS intent the alarm hands to the messaging app. */
    private Intent helpAlarmAt(HelpActivity home, double latitude, double longitude) throws Exception {
        // Granting permission and enabling the GPS provider before simulating the fix lets the
        // location manager deliver it to the alarm.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        home.findViewById(R.id.help_button).performClick();
        // The alarm starts its SMS asynchronously, so this waits until an intent is queued;
        // getNextStartedActivity then takes it off the queue.
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theHelpAlarmSharesTheLocationAndTextsItToTheContacts() throws Exception {
        SharedPreferences appPrefs = app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        com.evlemex.festyvent.tools.Utils.saveNameAndPhoneNumber(appPrefs, "Festival office", "+441000000001");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HelpActivity home = home();
        // With no contacts saved, HELP only shows a toast.
        home.findViewById(R.id.help_button).performClick();
        assertEquals("Add at least one contact in the settings first", toast());

        TextView organiser = home.findViewById(R.id.organiser_button);
        // The organiser button is labelled with the saved name and dials the saved number.
        assertEquals("Call Festival office", organiser.getText().toString());
        organiser.performClick();
        assertEquals("tel:+441000000001", shadowOf(home).getNextStartedActivity().getDataString());

        com.evlemex.festyvent.tools.Utils.saveHelpMessageNumber(appPrefs, "+441000000003");
        help().edit().putString("CONTACT_NAME2", "Mum").putString("CONTACT_NUMBER2", "+447700900001").commit();
        Intent sms = helpAlarmAt(home, 51.5, -0.12);
        // The help message number comes first, then the contact from slot 2, joined by a
        // semicolon.
        assertEquals("smsto:+441000000003;+447700900001", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("This is Alex. I need help"));
        // The link after "My location: " is fetched from the backend; the shared record must
        // contain the full name and both coordinates.
        String map = body.substring(body.indexOf("My location: ") + "My location: ".length());
        String shared = new java.util.Scanner(new java.net.URL(map).openStream()).useDelimiter("\\A").next();
        assertTrue(shared, shared.contains("\"name\":\"Alex Doe\"") && shared.contains("51.5") && shared.contains("-0.12"));
    }
    @Test
    public void helpSettingsRewriteTheSmsWithTheNewNameAndSaveOnDone() throws Exception {
        HelpActivity home = home();
        home.findViewById(R.id.settings_button).performClick();
        // follow returns the settings screen as the only activity it led to.
        HelpSettingsActivity settings = (HelpSettingsActivity) AppLauncher.follow(shadowOf(home).getNextStartedActivity()).get(0);
        EditText sms = settings.findViewById(R.id.sms_edit_text);
        // The SMS text shown in settings is built from the first name that home() seeded.
        assertTrue(sms.getText().toString().startsWith("This is Alex. I need help"));

        settings.findViewById(R.id.rate_button).performClick();
        // The rate button opens the store page for this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());

        // The image next to the name field enables editing it.
        settings.findViewById(R.id.first_name_image).performClick();
        ((EditText) settings.findViewById(R.id.first_name_edit_text)).setText("Sam");
        // Done opens a confirmation dialog; only its positive button saves, and the SMS body is
        // rebuilt with the new name.
        settings.findViewById(R.id.done_button).performClick();
        androidx.appcompat.app.AlertDialog changes = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        changes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle(200);
        assertEquals("Sam", help().getString("FIRST_NAME", ""));
        assertTrue(help().getString("SMS_BODY", "").startsWith("This is Sam. I need help"));
        assertTrue(settings.isFinishing());
    }
    @Test
    public void anIncidentReportIsSentByEmailOnceBothBoxesAreTicked() throws Exception {
        // Incident types and the destination email address are supplied through the app's
        // preferences.
        com.evlemex.festyvent.tools.Utils.saveIncidentTypes(app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE),
                new java.util.ArrayList<>(java.util.Arrays.asList("Theft", "Medical")), "incidents@example.com");
        HelpActivity home = home();
        home.findViewById(R.id.report_incident_button).performClick();
        ReportIncidentActivity report = (ReportIncidentActivity) AppLauncher.follow(shadowOf(home).getNextStartedActivity()).get(0);
        // The SMS button stays hidden when no incident number has been saved; the last test saves
        // one.
        assertEquals(View.GONE, report.findViewById(R.id.sms_button).getVisibility());
        assertEquals("Alex Doe", ((TextView) report.findViewById(R.id.user_name)).getText().toString());
        android.widget.Spinner types = report.findViewById(R.id.types_spinner);
        // Selects the "Theft" item by scanning, so the test does not depend on its position in the
        // spinner.
        for (int i = 0; i < types.getCount(); i++) {
            if ("Theft".equals(types.getItemAtPosition(i))) {
                types.setSelection(i);
            }
        }
        ((EditText) report.findViewById(R.id.content_text)).setText("My phone was taken at the main stage");

        report.findViewById(R.id.email_button).performClick();
        // Sending before both boxes are ticked only shows this toast.
        assertEquals("You need to select both checkboxes to continue.", toast());
        for (int box : new int[] {R.id.first_checkbox, R.id.second_checkbox}) {
            ((android.view.ViewGroup) report.findViewById(box).getParent()).getChildAt(1).performClick();
        }
        report.findViewById(R.id.email_button).performClick();
        // The started intent is a chooser-style wrapper, and the email intent sits in its
        // EXTRA_INTENT extra.
        Intent email = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("incidents@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Name: Alex Doe") && body.contains("Type of incident: Theft")
                && body.endsWith("My phone was taken at the main stage"));
    }
    @Test
    public void theGuideShowsTheServedPageAndItsFaqCellsOpen() throws Exception {
        HelpActivity home = home();
        home.findViewById(R.id.guide_button).performClick();
        WebViewActivity guide = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String url = shadowOf((android.webkit.WebView) guide.findViewById(R.id.webview)).getLastLoadedUrl();
        // The guide's URL must point at the local backend's port, and fetching it must return the
        // guide page.
        assertTrue(url, url.startsWith("http://localhost:" + backend.getPort() + "/"));
        String page = new java.util.Scanner(new java.net.URL(url).openStream()).useDelimiter("\\A").next();
        assertTrue(page.contains("<h1>Safe at festival guide</h1>"));

        View faq = guide.findViewById(R.id.title_wrapper);
        // The answer is found through the title's parent, since it is a sibling of the title
        // wrapper.
        TextView answer = ((View) faq.getParent()).findViewById(R.id.content_text);
        // The FAQ answer starts collapsed and becomes visible with the expected text after the
        // title is clicked.
        assertEquals(View.GONE, answer.getVisibility());
        faq.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(app.getString(R.string.expandable_content_1), answer.getText().toString());
    }
    /** The device's contacts app: the picked phone entry. */
    public static class PickedContact extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row, ignoring uri, selection and order. The values are
         * placed in projection order, number first and then name, so the projection must have two
         * columns or MatrixCursor rejects the row.
         */
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[] {"+447700900002", "Dad"});
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aContactPickedFromThePhonebookFillsItsContactView() throws Exception {
        Robolectric.setupContentProvider(PickedContact.class, "com.android.contacts");
        HelpActivity home = home();
        home.findViewById(R.id.settings_button).performClick();
        HelpSettingsActivity settings = Robolectric.buildActivity(HelpSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View contact = settings.findViewById(R.id.contact_2);
        contact.findViewById(R.id.contact_phonebook).performClick();
        // The phonebook button starts an activity for a result, and the pick intent is read from
        // that queue.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivering RESULT_OK with a data URI makes the screen query PickedContact; because the
        // contact_2 view was used, the number lands in CONTACT_NUMBER2.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://com.android.contacts/data/7")));
        AppLauncher.settle(200);
        assertEquals("+447700900002", help().getString("CONTACT_NUMBER2", ""));
        assertEquals("Dad", ((TextView) contact.findViewById(R.id.contact_name)).getText().toString());
    }
    @Test
    public void withoutTheShareLocationServerTheAlarmStillTextsAMapLink() throws Exception {
        // Slots 1 and 3 are filled and slot 2 left empty, together with a custom SMS body.
        help().edit().putString("CONTACT_NAME1", "Mum").putString("CONTACT_NUMBER1", "+447700900001")
                .putString("CONTACT_NAME3", "Dad").putString("CONTACT_NUMBER3", "+447700900002")
                .putString("SMS_BODY", "Alex here, please come").commit();
        HelpActivity home = home();
        // The backend is stopped so the location share fails; the finally block starts a new one
        // and reassigns backend for later tests.
        backend.stop();
        try {
            Intent sms = helpAlarmAt(home, 51.5, -0.12);
            // The empty slot 2 is left out of the recipients.
            assertEquals("smsto:+447700900001;+447700900002", sms.getDataString());
            // Without a share link, the alarm appends a map search link built from the raw
            // coordinates.
            assertEquals("Alex here, please come\n\nMy location: https://www.google.com/maps/search/?api=1&query=51.5,-0.12",
                    sms.getStringExtra("sms_body"));
            // Only the SMS intent was started; nothing else follows it.
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            backend = AppLauncher.startBackend();
        }
    }

    @Test
    public void withAnIncidentNumberTheReportCanGoBySms() throws Exception {
        // A saved incident number makes the SMS route available on the report screen.
        com.evlemex.festyvent.tools.Utils.saveIncidentNumber(app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE), "+441000000004");
        HelpActivity home = home();
        home.findViewById(R.id.report_incident_button).performClick();
        // Here the checkboxes are ticked with setChecked directly, not by clicking.
        ReportIncidentActivity report = Robolectric.buildActivity(ReportIncidentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((android.widget.CheckBox) report.findViewById(R.id.first_checkbox)).setChecked(true);
        ((android.widget.CheckBox) report.findViewById(R.id.second_checkbox)).setChecked(true);
        report.findViewById(R.id.sms_button).performClick();
        // As with email, the SMS intent is wrapped in EXTRA_INTENT, with the number in its
        // "address" extra.
        Intent sms = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("+441000000004", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra("sms_body").startsWith("Name: Alex Doe"));
    }
}
