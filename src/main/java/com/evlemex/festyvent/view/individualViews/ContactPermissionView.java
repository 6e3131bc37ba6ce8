/*
 * Shows a contact-consent screen built from a JSON string passed as the "data" intent extra,
 * taking the sub-object for the device language or "en". onCreate renders the title, introduction
 * and permission text as HTML through getHTMLString, which turns *...* into big bold text and
 * [...] into links. onCheckedChanged keeps the accept-all radio in step with the email, SMS and
 * phone checkboxes, and onClick routes label taps and the two buttons. submit writes the chosen
 * flags and label texts to the "sharedPrefs" preferences. A push-only flag chosen in onCreate
 * hides the options, and the buttons then only close the screen or offer the app settings.
 */
package com.evlemex.festyvent.view.individualViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.user.GDPRUpdate;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactPermissionView extends Activity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
    /**
     * Language-specific object chosen in onCreate; it stays null if neither the device language
     * nor "en" can be read, and then no texts are set and submit stores nothing.
     */
    private JSONObject data;
    private Context context;
    private Text permissionTitle;
    private Text permissionIntroduction;
    private Button submitButton;
    private Button cancelButton;
    private CheckBox emailCheck;
    private CheckBox smsCheck;
    private CheckBox phoneCheck;
    private RadioButton acceptAllRadio;
    private Text permissionText;
    private Text emailText;
    private Text smsText;
    private Text phoneText;
    private Text acceptAllText;
    private SharedPreferences prefs;
    private LinearLayout linearLayoutRadioGroup;
    private ImageView pushImageView;
    private LinearLayout imagesLinearLayout;

    /**
     * Read again in onClick, so the mode chosen in onCreate also decides what both buttons do.
     */
    boolean contactPageOnlyPushEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_contact_permission_view);
        context = this;

        Intent intent = getIntent();
        String dataString = intent.getStringExtra("data");

        prefs = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

        permissionTitle = findViewById(R.id.permission_title);
        permissionIntroduction = findViewById(R.id.permission_introduction);
        submitButton = findViewById(R.id.permission_submit);
        cancelButton = findViewById(R.id.permission_cancel);
        emailCheck = findViewById(R.id.email_check);
        smsCheck = findViewById(R.id.sms_check);
        phoneCheck = findViewById(R.id.phone_check);
        acceptAllRadio = findViewById(R.id.accept_all_radio);
        permissionText = findViewById(R.id.permission_text);
        emailText = findViewById(R.id.email_text);
        smsText = findViewById(R.id.sms_text);
        phoneText = findViewById(R.id.phone_text);
        acceptAllText = findViewById(R.id.accept_all_text);
        linearLayoutRadioGroup = findViewById(R.id.radioGroup);
        pushImageView = findViewById(R.id.push_image);
        imagesLinearLayout = findViewById(R.id.imagesLinearLayout);

        // The resource value is the default; a non-null value in the app configuration overrides
        // it.
        contactPageOnlyPushEnabled = getResources().getBoolean(R.bool.contactPageOnlyPushEnabled);

        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.contactPageOnlyPushEnabled != null){
            contactPageOnlyPushEnabled = conf.contactPageOnlyPushEnabled;
        }

        // Push-only mode hides the option group and image row and shows the push image instead.
        if (contactPageOnlyPushEnabled) {
            linearLayoutRadioGroup.setVisibility(View.GONE);
            pushImageView.setVisibility(View.VISIBLE);
            imagesLinearLayout.setVisibility(View.GONE);
            submitButton.setText("Continue");
        } else {
            linearLayoutRadioGroup.setVisibility(View.VISIBLE);
            pushImageView.setVisibility(View.GONE);
            imagesLinearLayout.setVisibility(View.VISIBLE);
            submitButton.setText(R.string.keep_me_informed);
        }

        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // For example a device set to German uses the "de" object if present; if "en" is also
            // missing, the JSONException is caught and data stays null.
            String language = getResources().getConfiguration().locale.getLanguage();
            if (jsonObject.has(language))
                data = jsonObject.getJSONObject(language);
            else
                data = jsonObject.getJSONObject("en");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //set listeners
        emailCheck.setOnCheckedChangeListener(this);
        smsCheck.setOnCheckedChangeListener(this);
        phoneCheck.setOnCheckedChangeListener(this);
        acceptAllRadio.setOnCheckedChangeListener(this);
        emailText.setOnClickListener(this);
        smsText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        acceptAllText.setOnClickListener(this);

        // Lets the anchors produced by getHTMLString respond to taps.
        permissionText.setClickable(true);
        permissionText.setMovementMethod(LinkMovementMethod.getInstance());
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        //set data to views
        if (data != null) {
            try {
                String title = data.getString("permissionTitle");
                String intro = data.getString("permissionIntroduction");
                // Raw newlines are turned into <br> before Html.fromHtml, which would otherwise
                // collapse them into spaces.
                title = title.replace("\n", "<br>");
                intro = intro.replace("\n", "<br>");

                title = getHTMLString(title, null);
                intro = getHTMLString(intro, null);
                permissionTitle.setText(Html.fromHtml("<html><body>" + title + "</body></html>"));
                permissionIntroduction.setText(Html.fromHtml("<html><body>" + intro + "</body></html>"));

                String text = data.getString("permissionText");
                String disclosureText = data.getString("disclosureText");
                JSONArray permissionLinks = null;
                JSONArray disclosureLinks = null;
                // Link arrays are optional; without one, getHTMLString leaves the square brackets
                // in the text as typed.
                if (data.has("permissionLinksArray"))
                    permissionLinks = data.getJSONArray("permissionLinksArray");
                if (data.has("disclosureLinksArray"))
                    disclosureLinks = data.getJSONArray("disclosureLinksArray");
                text = text.replace("\n", "<br>");
                disclosureText = disclosureText.replace("\n", "<br>");
                text = getHTMLString(text, permissionLinks);
                disclosureText = getHTMLString(disclosureText, disclosureLinks);
                permissionText.setText(Html.fromHtml("<html><body>" + text + "</body></html>"));
                emailText.setText(data.getString("emailLabel"));
                smsText.setText(data.getString("smsLabel"));
                phoneText.setText(data.getString("phoneLabel"));
                acceptAllText.setText(data.getString("acceptAllLabel"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //set values to views according to 'from_menu' intent extra in order to preserve selected options
        if (getIntent() != null && getIntent().getBooleanExtra("from_menu", false)) {
            if (prefs.getBoolean("email_permission_accepted", false))
                emailCheck.setChecked(true);
            if (prefs.getBoolean("sms_permission_accepted", false))
                smsCheck.setChecked(true);
            if (prefs.getBoolean("phone_permission_accepted", false))
                phoneCheck.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the radio sets all three boxes. The first two calls re-enter the else branch
        // and briefly clear the radio, because not all three are checked yet. The third call finds
        // all three checked and sets the radio back to true.
        if (buttonView.getId() == R.id.accept_all_radio){
            if (isChecked){
                emailCheck.setChecked(true);
                smsCheck.setChecked(true);
                phoneCheck.setChecked(true);
            }
        }else{
            // Any checkbox change recomputes the radio: it is on only when email, SMS and phone
            // are all checked.
            if (emailCheck.isChecked() && smsCheck.isChecked() && phoneCheck.isChecked()){
                acceptAllRadio.setChecked(true);
            }else{
                acceptAllRadio.setChecked(false);
            }
        }
    }

    /**
     * Stars are paired in order: with "a *b* c", the first star at index 2 is removed and
     * remembered. The second star then sits at index 3 and is removed, "</b></big>" is inserted at
     * 3, then "<big><b>" at 2. The closing tag goes in first so the earlier index stays valid, and
     * an unpaired star is just dropped. Each [..] then takes the next URL, so "[x]" with ["u"]
     * becomes <a href="u">x</a>. Once the URLs run out, the remaining brackets stay.
     */
    private String getHTMLString(String stringValue, JSONArray linksArray) {
        String htmlString = stringValue;

        StringBuilder textBuilder = new StringBuilder(htmlString);

        int firstStarPosition = -1;
        while (textBuilder.indexOf("*") > -1){
            int firstStarIndex = textBuilder.indexOf("*");
            textBuilder.deleteCharAt(firstStarIndex);

            if (firstStarPosition > -1){
                textBuilder.insert(firstStarIndex, "</b></big>");
                textBuilder.insert(firstStarPosition, "<big><b>");

                firstStarPosition = -1;
            }else{
                firstStarPosition = firstStarIndex;
            }
        }

        int currentLinkIndex = 0;
        while (textBuilder.indexOf("[") > -1 && linksArray != null && currentLinkIndex < linksArray.length()){
            int firstOpenBraceIndex = textBuilder.indexOf("[");
            textBuilder.deleteCharAt(firstOpenBraceIndex);
            int firstCloseBraceIndex = textBuilder.indexOf("]");
            textBuilder.deleteCharAt(firstCloseBraceIndex);
            textBuilder.insert(firstCloseBraceIndex, "</a>");
            try {
                // The index is incremented before getString runs, so a failing entry is still used
                // up and the loop moves on.
                textBuilder.insert(firstOpenBraceIndex, "<a href=\"" + linksArray.getString(currentLinkIndex++) + "\">");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return textBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            // Tapping a label toggles its checkbox, but the accept-all label only ever sets the
            // radio on.
            case R.id.accept_all_text:
                acceptAllRadio.setChecked(true);
                break;
            case R.id.email_text:
                emailCheck.setChecked(!emailCheck.isChecked());
                break;
            case R.id.permission_cancel:
                // In push-only mode, cancel opens a dialog whose OK closes the screen and whose
                // settings button opens this app's system details page.
                if (contactPageOnlyPushEnabled){
                    final PermissionsDialog dialog = new PermissionsDialog(context);
                    dialog.setType("PUSH");
                    dialog.show();
                    dialog.ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            finish();
                        }
                    });

                    dialog.gotoSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // NEW_TASK makes the settings page start in its own task, since this
                            // activity finishes right after.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                }else{
                    // Declining still records an answer: all three flags are stored false, an
                    // update is posted and the gdprUpdated flag is cleared.
                    submit(false, false, false);
                    // Posted sticky so subscribers that register after this screen closes still
                    // receive it.
                    EventBus.getDefault().postSticky(new GDPRUpdate());
                    prefs.edit().putBoolean("gdprUpdated", false).apply();
                    finish();
                }
                break;
            case R.id.permission_submit:
                if (contactPageOnlyPushEnabled){
                    finish();
                }else{
                    // At least one channel must be chosen; otherwise the screen stays open with a
                    // toast.
                    if (emailCheck.isChecked() || smsCheck.isChecked() || phoneCheck.isChecked()) {
                        submit(emailCheck.isChecked(), smsCheck.isChecked(), phoneCheck.isChecked());
                        EventBus.getDefault().postSticky(new GDPRUpdate());
                        prefs.edit().putBoolean("gdprUpdated", false).apply();
                        finish();
                    } else {
                        Toast.makeText(ContactPermissionView.this, "Please select one of the options", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.sms_text:
                smsCheck.setChecked(!smsCheck.isChecked());
                break;
            case R.id.phone_text:
                phoneCheck.setChecked(!phoneCheck.isChecked());
                break;
        }
    }

    /**
     * Stores the label texts and the permission text with the *, [ and ] markup removed, along
     * with the three flags that onCreate reads back when the screen is opened with from_menu. Each
     * value is written with its own apply.
     */
    private void submit(boolean email, boolean sms, boolean phone) {
        if (data != null) try {
            String permissionTextString = data.getString("permissionText");
            String emailText = data.getString("emailLabel");
            String smsText = data.getString("smsLabel");
            String phoneText = data.getString("phoneLabel");
            String acceptAllText = data.getString("acceptAllLabel");
            permissionTextString = permissionTextString.replace("*", "");
            permissionTextString = permissionTextString.replace("[", "");
            permissionTextString = permissionTextString.replace("]", "");
            prefs.edit().putString(getString(R.string.contact_permission_text), permissionTextString).apply();
            prefs.edit().putString(getString(R.string.contact_accept_all_text), acceptAllText).apply();
            prefs.edit().putString(getString(R.string.contact_email_text), emailText).apply();
            prefs.edit().putString(getString(R.string.contact_sms_text), smsText).apply();
            prefs.edit().putString(getString(R.string.contact_phone_text), phoneText).apply();
            prefs.edit().putBoolean("email_permission_accepted", email).apply();
            prefs.edit().putBoolean("sms_permission_accepted", sms).apply();
            prefs.edit().putBoolean("phone_permission_accepted", phone).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
