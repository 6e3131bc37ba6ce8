/*
 * Shows a location-permission consent screen whose texts come from a JSON string in the intent's
 * "data" extra. It uses the language block that matches the device locale, or "en" if there is
 * none, and renders the title, introduction and body through getHTMLString. Both buttons call
 * submit. Accepting while neither location permission is granted on API 23+ triggers a system
 * request, and onRequestPermissionsResult then finishes the activity. Otherwise submit stores the
 * choice, a shown flag and the plain body text in shared preferences. It then posts a sticky
 * GDPRUpdate and finishes, in one case after showing a PermissionsDialog first.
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
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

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

public class LocationPermissionView extends Activity {
    private Context context;
    private SharedPreferences prefs;
    private JSONObject data;
    private Text permissionText;
    private Text permissionTitle;
    private Text permissionIntroduction;
    private Button submitButton;
    private Button cancelButton;
    /**
     * Request code that ties the requestPermissions call in submit to the matching case in
     * onRequestPermissionsResult.
     */
    static final protected int MY_PERMISSIONS_REQUEST_LOCATION = 6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_location_permission_view);

        this.context = this;
        this.prefs = this.getSharedPreferences("sharedPrefs", MODE_PRIVATE);

        String dataString = this.getIntent().getStringExtra("data");

        try {
            JSONObject allData = new JSONObject(dataString);
            // Two-letter language code such as "de", looked up as a key of the top-level object;
            // each key is expected to hold an object with permissionTitle, permissionIntroduction
            // and permissionText.
            String currentLanguage = this.getResources().getConfiguration().locale.getLanguage();
            if (allData.has(currentLanguage)) {
                this.data = allData.getJSONObject(currentLanguage);
            } else {
                this.data = allData.getJSONObject("en");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        this.permissionText = (Text)this.findViewById(R.id.permission_text);
        // LinkMovementMethod is what makes the <a> spans produced by getHTMLString respond to
        // taps.
        this.permissionText.setClickable(true);
        this.permissionText.setMovementMethod(LinkMovementMethod.getInstance());

        this.permissionTitle = (Text)this.findViewById(R.id.permission_title);
        this.permissionIntroduction = (Text)this.findViewById(R.id.permission_introduction);

        this.submitButton = (Button)this.findViewById(R.id.permission_submit);
        this.cancelButton = (Button)this.findViewById(R.id.permission_cancel);

        if (this.data != null) {
            try {
                String title = this.data.getString("permissionTitle");
                String introduction = this.data.getString("permissionIntroduction");
                // Newlines are turned into <br> because Html.fromHtml treats raw newlines as
                // ordinary whitespace. Passing null links leaves any [..] markers in the title and
                // introduction as literal text.
                title = this.getHTMLString(title.replace("\n", "<br>"), null);
                introduction = this.getHTMLString(introduction.replace("\n", "<br>"), null);

                this.permissionTitle.setText(Html.fromHtml("<html><body>" + title + "</body></html>"));
                this.permissionIntroduction.setText(Html.fromHtml("<html><body>" + introduction + "</body></html>"));

                String text = this.data.getString("permissionText");
                JSONArray links = null;
                // The links array is optional; without it, bracket markers in the body stay
                // literal.
                if (this.data.has("permissionLinksArray")) links = this.data.getJSONArray("permissionLinksArray");
                text = this.getHTMLString(text.replace("\n", "<br>"), links);

                this.permissionText.setText(Html.fromHtml("<html><body>" + text + "</body></html>"));
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(true);
            }
        });

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(false);
            }
        });
    }

    /**
     * value is true for the accept button and false for cancel. Both preference keys come from
     * string resources, so they are shared with any code that reads the same resources.
     */
    private void submit(boolean value){
        // The request is made only when accepting and on API 23+ and when coarse and fine are both
        // not granted. For example, with coarse already granted, accepting skips the request and
        // goes straight to the saving path below.
        if (value && (ContextCompat.checkSelfPermission(this.context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this.context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && android.os.Build.VERSION.SDK_INT >= 23){
            ActivityCompat.requestPermissions(LocationPermissionView.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
            // The flags are written before the system answer arrives, so "accepted" records the
            // user's tap, not the grant result.
            prefs.edit().putBoolean(this.getString(R.string.location_permission_accepted), value).apply();
            prefs.edit().putBoolean(this.getString(R.string.location_permission_shown), true).apply();
            // Returning here leaves the text saving, the event posting and finish() to
            // onRequestPermissionsResult.
            return;
        }

        // The previous value is read before it is overwritten, so the dialog check below can
        // detect a change from accepted to declined.
        final boolean old_value = this.prefs.getBoolean(this.getString(R.string.location_permission_accepted), false);

        this.prefs.edit().putBoolean(this.getString(R.string.location_permission_accepted), value).apply();
        this.prefs.edit().putBoolean(this.getString(R.string.location_permission_shown), true).apply();

        if (this.data != null) try {
            String text = this.data.getString("permissionText");
            // The markers are stripped so the stored text is plain: "*Hi* see [terms]" becomes "Hi
            // see terms".
            text = text.replace("*", "");
            text = text.replace("[", "");
            text = text.replace("]", "");
            this.prefs.edit().putString(this.getString(R.string.location_permission_text), text).apply();
        } catch (JSONException e){
            e.printStackTrace();
        }

        // The event is posted sticky so that subscribers registering later still receive it; the
        // "gdprUpdated" flag is then reset to false.
        EventBus.getDefault().postSticky(new GDPRUpdate());
        prefs.edit().putBoolean("gdprUpdated",false).apply();

        // The dialog appears only when the screen was opened with from_menu true and the user
        // switches from accepted to declined; both dialog buttons cancel it and finish the
        // activity.
        if (this.getIntent().getBooleanExtra("from_menu", false) && old_value && !value){
            final PermissionsDialog dialog = new PermissionsDialog(this.context);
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
                public void onClick(View view) {
                    dialog.cancel();
                    // A "package:<this app>" URI opens the system details page for this app.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            this.finish();
        }

    }

    // Turns *text* into big bold text and [text] into links taken in order from the links array.
    private String getHTMLString(String input, JSONArray links){
        // Asterisks are paired in order of appearance. The first one of a pair is deleted and its
        // position remembered. The second is deleted and the tags are inserted, closing tag first
        // so the opening insert, which sits earlier, does not shift it. Example: "a *b* c" deletes
        // at 2 and then at 3, giving "a <big><b>b</b></big> c". An unpaired last asterisk is
        // simply removed.
        StringBuilder htmlString = new StringBuilder(input);
        int index = -1;
        while (htmlString.indexOf("*")>-1){
            int newIndex = htmlString.indexOf("*");
            htmlString.deleteCharAt(newIndex);
            if (index > -1){
                htmlString.insert(newIndex, "</b></big>");
                htmlString.insert(index, "<big><b>");
                index = -1;
            } else {
                index = newIndex;
            }
        }
        int linkIndex = 0;
        // Each "[" takes the next link in order, and the loop stops when the links run out, so
        // extra brackets stay literal. For example, "see [terms]" with links ["u"] becomes "see <a
        // href="u">terms</a>". The "]" is searched for after the "[" is deleted, so both indices
        // refer to the same text, and "</a>" is inserted before the opening tag for the same
        // shifting reason as above.
        while (htmlString.indexOf("[")>-1 && links != null && linkIndex<links.length()){
            index = htmlString.indexOf("[");
            htmlString.deleteCharAt(index);
            int endIndex = htmlString.indexOf("]");
            htmlString.deleteCharAt(endIndex);
            htmlString.insert(endIndex, "</a>");
            try {
                htmlString.insert(index, "<a href=\"" + links.getString(linkIndex++) + "\">");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return htmlString.toString();
    }

    /**
     * Handles the answer to the request made in submit and always finishes the activity for that
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }

                try {
                    // This repeats submit's plain-text save, which was skipped by its early
                    // return. Catching Exception also covers the case where data is null.
                    String text = this.data.getString("permissionText");
                    text = text.replace("*", "");
                    text = text.replace("[", "");
                    text = text.replace("]", "");
                    this.prefs.edit().putString(this.getString(R.string.location_permission_text), text).apply();
                } catch (Exception e){
                    e.printStackTrace();
                }

                EventBus.getDefault().postSticky(new GDPRUpdate());
                prefs.edit().putBoolean("gdprUpdated",false).apply();
                finish();
                return;
            }
        }
    }

}
