/*
 * Shows a localized consent screen for calendar access, whose texts arrive as JSON in the "data"
 * intent extra, and stores the user's choice in shared preferences. onCreate picks the language
 * block for the device locale, falling back to "en", and renders it through getHTMLString.
 * Accepting without both calendar permissions on Android 6 or later starts the system request, and
 * onRequestPermissionsResult stores the plain texts and finishes. In every other case submit
 * stores the choice itself, and a menu user withdrawing consent sees a PermissionsDialog. Both
 * paths post a sticky GDPRUpdate and reset "gdprUpdated".
 */
package com.evlemex.festyvent.view.individualViews;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.user.GDPRUpdate;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Text;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarPermissionView extends Activity{

    private Context context;
    private Text permissionText, permissionTitle, permissionIntroduction;
    private Button submitButton;
    private Button cancelButton;
    /**
     * Language block chosen from the intent JSON; it stays null when parsing fails, and then no
     * texts are shown or stored.
     */
    private JSONObject data;
    private SharedPreferences prefs;

    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's calendar
     * request.
     */
    private final static int MY_PERMISSIONS_REQUEST_CALENDAR = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_calendar_permission_view);
        context = this;

        // The choice, the shown flag and the plain-text copies all go into the private
        // "sharedPrefs" file.
        prefs = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);


        String receivedData = getIntent().getStringExtra("data");

        try {
            JSONObject language = new JSONObject(receivedData);



            // Example: on a device set to German localeLang is "de"; without a "de" key the "en"
            // block is used, and if that is missing too a JSONException leaves data null.
            String localeLang = getResources().getConfiguration().locale.getLanguage();
            if(language.has(localeLang)) {
                data = language.getJSONObject(localeLang);
            } else {
                data = language.getJSONObject("en");
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }

        permissionText = findViewById(R.id.permission_text);
        // Clickable text plus LinkMovementMethod make the anchor tags built by getHTMLString
        // tappable.
        permissionText.setClickable(true);
        permissionText.setMovementMethod(LinkMovementMethod.getInstance());

        permissionTitle = findViewById(R.id.permission_title);
        permissionIntroduction = findViewById(R.id.permission_introduction);
        submitButton = findViewById(R.id.permission_submit);
        cancelButton = findViewById(R.id.permission_cancel);



        if(data != null) {

            try {
                String permissionTitleText = data.getString("permissionTitle");
                String introductionText = data.getString("permissionIntroduction");

                // Html.fromHtml collapses plain newlines, so they become <br> tags before parsing.
                permissionTitleText = permissionTitleText.replace("\n", "<br>");
                introductionText = introductionText.replace("\n", "<br>");

                // Title and introduction get no link list, so any [..] in them stays literal and
                // only *..* is converted.
                permissionTitleText = getHTMLString(permissionTitleText, null);
                introductionText = getHTMLString(introductionText, null);



                permissionTitle.setText(Html.fromHtml("<html><body>" + permissionTitleText + "</body></html>"));
                permissionIntroduction.setText(Html.fromHtml("<html><body>" + introductionText + "</body></html>"));

                String descriptionText = data.getString("permissionText");
                JSONArray linksArray = null;
                // The link list is optional; without it the brackets in the description are left
                // as they are.
                if(data.has("permissionLinksArray")) {
                    linksArray = data.getJSONArray("permissionLinksArray");
                }
                descriptionText = descriptionText.replace("\n", "<br>");
                descriptionText = getHTMLString(descriptionText, linksArray);
                permissionText.setText(Html.fromHtml("<html><body>" + descriptionText + "</body></html>"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(true);
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(false);
            }
        });
    }

    private void submit(final boolean value) {

        // The system request is made only when accepting, at least one of READ or WRITE is
        // missing, and the device runs Android 6 or later; accepting on older devices, accepting
        // with both already granted, and declining all take the else branch.
        if (value &&
                (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_CALENDAR)
                        != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_CALENDAR)
                                != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
            ActivityCompat.requestPermissions(CalendarPermissionView.this,
                    new String[]{Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR},
                    MY_PERMISSIONS_REQUEST_CALENDAR);
            // The choice is stored as accepted as soon as the request starts, before the system
            // dialog answers.
            prefs.edit().putBoolean(getString(R.string.calendar_permission_accepted), value).apply();
            prefs.edit().putBoolean(getString(R.string.calendar_permission_shown), true).apply();
        } else {

            // The old acceptance is read before being overwritten so the check below can tell a
            // withdrawal from a first refusal.
            boolean wasAccepted = prefs.getBoolean(getString(R.string.calendar_permission_accepted), false);
            prefs.edit().putBoolean(getString(R.string.calendar_permission_accepted), value).apply();
            prefs.edit().putBoolean(getString(R.string.calendar_permission_shown), true).apply();



            if (data != null) try {
                String publicPermissionText = data.getString("permissionText");
                // The stored copy drops the markup markers; for example "Allow *calendar* [here]"
                // becomes "Allow calendar here".
                publicPermissionText = publicPermissionText.replace("*", "");
                publicPermissionText = publicPermissionText.replace("[", "");
                publicPermissionText = publicPermissionText.replace("]", "");

                prefs.edit().putString(getString(R.string.calendar_permission_text), publicPermissionText).apply();
            } catch(JSONException e) {
                e.printStackTrace();
            }
            // Posted sticky so subscribers that register later still receive the update.
            EventBus.getDefault().postSticky(new GDPRUpdate());
            prefs.edit().putBoolean("gdprUpdated", false).apply();

            // Only a user who came from the menu, had accepted before and now declines gets the
            // dialog; its OK button just closes the screen, while the other button opens this
            // app's system settings page.
            if(getIntent().getBooleanExtra("from_menu", false) && wasAccepted && !value) {
                final PermissionsDialog dialog = new PermissionsDialog(context);
                dialog.show();
                dialog.ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        dialog.cancel();
                        finish();
                    }
                });


                dialog.gotoSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {

                        dialog.cancel();
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        // Settings opens in a separate task, and this screen finishes straight
                        // after starting it.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                });
            } else {
                finish();
            }
        }

    }


    // Turns *text* into big bold text and [text] into links, taking the targets from links in order
    private String getHTMLString(String input, JSONArray links) {
        // Stars are paired left to right: "a *b* c" loses its star at index 2, finds the next at
        // 3, and becomes "a <big><b>b</b></big> c"; a lone star is simply deleted.
        StringBuilder inputStringBuilder = new StringBuilder(input);
        
        while(inputStringBuilder.indexOf("*") > -1) {
            int starIndex = inputStringBuilder.indexOf("*");
            inputStringBuilder.deleteCharAt(starIndex);
            if(inputStringBuilder.indexOf("*") > -1) {
                int endStarIndex = inputStringBuilder.indexOf("*");
                inputStringBuilder.deleteCharAt(endStarIndex);

                String insertStart = "<big><b>";
                String insertEnd = "</b></big>";

                // The end tag goes in first because it lies after starIndex, so starIndex stays
                // valid for the second insert.
                inputStringBuilder.insert(endStarIndex, insertEnd);
                inputStringBuilder.insert(starIndex, insertStart);
            }
        }

        int i = 0;
        // Each bracket pair takes the next entry of links in order; once links run out the
        // remaining brackets stay literal.
        while(inputStringBuilder.indexOf("[") > -1 && (links != null && i < links.length())) {
            int startIndex = inputStringBuilder.indexOf("[");
            inputStringBuilder.deleteCharAt(startIndex);
            int endIndex = inputStringBuilder.indexOf("]");
            inputStringBuilder.deleteCharAt(endIndex);
            
            // As with the stars, the closing tag is inserted first so startIndex still points at
            // the link text; with "see [site]" and a first link u this gives "see <a
            // href="u">site</a>".
            inputStringBuilder.insert(endIndex, "</a>");
            try {
                inputStringBuilder.insert(startIndex, "<a href=\"" + links.getString(i++) + "\">");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        String result = inputStringBuilder.toString();
        return result;
    }

    @Override
    public  void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Only this screen's request code is handled; grantResults is not read, so the same texts
        // are stored, RESULT_OK is set and the screen finishes whether the user allowed or denied.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALENDAR: {
                setResult(Activity.RESULT_OK);

                // All four keys are read before anything is saved, so one missing key throws and
                // stores none of them; only the permission and disclosure texts lose their markup
                // markers.
                if (data != null) try {
                    String publicPermissionText = data.getString("permissionText");
                    String publicDisclosureText = data.getString("disclosureText");
                    String publicAgreeText = data.getString("agreeText");
                    String publicDeclineText = data.getString("declineText");

                    publicPermissionText = publicPermissionText.replace("*", "");
                    publicPermissionText = publicPermissionText.replace("[", "");
                    publicPermissionText = publicPermissionText.replace("]", "");

                    publicDisclosureText = publicDisclosureText.replace("*", "");
                    publicDisclosureText = publicDisclosureText.replace("[", "");
                    publicDisclosureText = publicDisclosureText.replace("]", "");

                    prefs.edit().putString(getString(R.string.calendar_permission_text), publicPermissionText).apply();
                    prefs.edit().putString(getString(R.string.calendar_disclosure_text), publicDisclosureText).apply();
                    prefs.edit().putString(getString(R.string.calendar_agree_text), publicAgreeText).apply();
                    prefs.edit().putString(getString(R.string.calendar_decline_text), publicDeclineText).apply();
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().postSticky(new GDPRUpdate());
                prefs.edit().putBoolean("gdprUpdated", false).apply();
                finish();
            }
        }
    }
}
