/*
 * Full-screen activity that shows localized permission, terms and privacy texts from a JSON "data"
 * intent extra, and records consent once both checkboxes are ticked. onCreate picks the block for
 * the device language, falling back to "en". It turns the light markup in the permission strings
 * into HTML through getHTMLString, then wires the buttons. submit saves the acceptance flag and
 * plain copies of the texts to the "sharedPrefs" preferences, posts a sticky GDPRUpdate event and
 * finishes with RESULT_OK. Cancel and back finish with RESULT_CANCELED.
 */
package com.evlemex.festyvent.view.individualViews;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.user.GDPRUpdate;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Text;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditionsView extends Activity {

    private CheckBox acceptTermsCheck, acceptPrivacyCheck;
    /**
     * The language-specific block of the extra, or an empty object when parsing fails; submit
     * reads it again to store the texts.
     */
    private JSONObject data;
    private Text permissionText, permissionTitle, permissionIntroduction, termsText, privacyText;
    private Button submitButton, cancelButton;
    private Context context;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_terms_and_conditions_view);

        context = this;

        String dataString = this.getIntent().getStringExtra("data");
        prefs = getSharedPreferences("sharedPrefs",Context.MODE_PRIVATE);

        try {
            JSONObject jData = new JSONObject(dataString);
            // Two-letter language code such as "de". With {"en":{...},"de":{...}}, a German device
            // uses the "de" block and any other language uses "en".
            String lang = this.getResources().getConfiguration().locale.getLanguage();
            if (jData.has(lang)) {
                data = jData.getJSONObject(lang);
            } else {
                data = jData.getJSONObject("en");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The empty object keeps data non-null; each getString below then throws and is
            // caught, and the views keep their layout text.
            data = new JSONObject();
        }

        acceptTermsCheck = (CheckBox) findViewById(R.id.terms_check);
        acceptPrivacyCheck = (CheckBox) findViewById(R.id.privacy_check);
        permissionText = (Text) findViewById(R.id.permission_text);
        termsText = (Text) findViewById(R.id.terms_text);
        privacyText = (Text) findViewById(R.id.privacy_text);
        permissionTitle = (Text) findViewById(R.id.permission_title);
        permissionIntroduction = (Text) findViewById(R.id.permission_introduction);
        submitButton = (Button) findViewById(R.id.permission_submit);
        cancelButton = (Button) findViewById(R.id.permission_cancel);

        permissionText.setClickable(true);
        // LinkMovementMethod makes the <a> spans built by getHTMLString respond to taps.
        permissionText.setMovementMethod(LinkMovementMethod.getInstance());

        String permText;
        String title;
        String introduction;
        String privText;
        String terms;

        if (data != null) {
            try {
                title = data.getString("permissionTitle");
                introduction = data.getString("permissionIntroduction");
                // Newlines become <br> because Html.fromHtml treats raw line breaks as ordinary
                // whitespace.
                title = title.replace("\n", "<br>");
                introduction = introduction.replace("\n", "<br>");
                title = getHTMLString(title, null);
                introduction = getHTMLString(introduction, null);
                permissionTitle.setText(
                        Html.fromHtml("<html><body>" + title + "</body></html>"));
                permissionIntroduction.setText(
                        Html.fromHtml("<html><body>" + introduction + "</body></html>"));

                permText = data.getString("permissionText");
                // Stays null when the key is absent, and getHTMLString then leaves [...] brackets
                // unconverted.
                JSONArray linkArray = null;
                if (data.has("permissionLinksArray")) {
                    linkArray = data.getJSONArray("permissionLinksArray");
                }

                permText = permText.replace("\n", "<br>");
                permText = getHTMLString(permText, linkArray);
                permissionText.setText(
                        Html.fromHtml("<html><body>" + permText + "</body></html>"));

                terms = data.getString("termsText");
                termsText.setText(terms);

                privText = data.getString("privacyText");
                privacyText.setText(privText);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Tapping the label text toggles its checkbox, just as tapping the box does.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptTermsCheck.setChecked(!acceptTermsCheck.isChecked());
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptPrivacyCheck.setChecked(!acceptPrivacyCheck.isChecked());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

    }


    private void submit() {

        // Both boxes must be checked; otherwise only a toast is shown and the activity stays open.
        if (acceptPrivacyCheck.isChecked() && acceptTermsCheck.isChecked()) {
            prefs.edit().putBoolean(getResources().getString(R.string.terms_accepted), true).apply();

            // The result is set before finish() so that the caller receives RESULT_OK.
            setResult(Activity.RESULT_OK);

            try {
                String perm = data.getString("permissionText");
                String terms = data.getString("termsText");
                String priv = data.getString("privacyText");

                // Strips the bold and link markers so the stored permission text is plain; for
                // example, "*Data* see [here]" becomes "Data see here".
                perm = perm.replace("*", "");
                perm = perm.replace("[", "");
                perm = perm.replace("]", "");

                prefs.edit().putString(getString(R.string.terms_permission_text), perm).apply();
                prefs.edit().putString(getString(R.string.terms_privacy_text), priv).apply();
                prefs.edit().putString(getString(R.string.terms_text), terms).apply();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //post GDPR update event
            GDPRUpdate gdprUpdate = new GDPRUpdate();
            // Sticky, so subscribers that register after this activity has closed still receive
            // the latest update.
            EventBus.getDefault().postSticky(gdprUpdate);

            prefs.edit().putBoolean("gdprUpdated", false).apply();

            finish();
        } else {
            Toast.makeText(context, R.string.logout_message_terms, Toast.LENGTH_SHORT).show();
        }

    }

    // Turns *text* into big bold text and [text] into links taken in order from mLinksArray
    private String getHTMLString(String string, JSONArray mLinksArray){
        // Edits the builder in place and always inserts at the later position first, so the
        // earlier index stays valid. Example "*Hi* x": the first '*' at 0 is deleted and
        // remembered. The second, now at 2, is deleted, "</b></big>" goes in at 2 and "<big><b>"
        // at 0, giving "<big><b>Hi</b></big> x". An unpaired last '*' is simply removed.
        StringBuilder s = new StringBuilder(string);
        int endBold = -1;

        while (s.indexOf("*") > -1) {
            int startBold = s.indexOf("*");
            s.deleteCharAt(startBold);

            if(endBold > -1){
                s.insert(startBold, "</b></big>");
                s.insert(endBold, "<big><b>");
                endBold = -1;
            }
            else{
                endBold = startBold;
            }
        }

        // The k-th bracket pair gets the k-th link, and the loop stops when brackets or links run
        // out, so extra brackets stay literal. Each '[' needs a ']' somewhere in the string, or
        // deleteCharAt(-1) throws.
        for(int k = 0; s.indexOf("[") > -1 && mLinksArray != null && k < mLinksArray.length(); k++){

            int startLink = s.indexOf("[");
            s.deleteCharAt(startLink);

            int endLink = s.indexOf("]");
            s.deleteCharAt(endLink);

            // The closing tag goes in first at endLink, which lies after startLink, so the opening
            // insert does not shift it.
            s.insert(endLink, "</a>");
            try {
                s.insert(startLink, "<a href=\"" + mLinksArray.getString(k) + "\">");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s.toString();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        //set the result to cancel because user pressed back
        setResult(Activity.RESULT_CANCELED);
    }

}
