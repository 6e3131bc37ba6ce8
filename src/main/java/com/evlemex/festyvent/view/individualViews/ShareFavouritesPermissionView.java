/*
 * Shows a consent screen for sharing favourites, built like the other permission screens. Title,
 * introduction and body come from the "data" extra, using the locale's language or "en", with
 * *bold* and [link] markup. Both buttons go through submit. It stores the answer and a plain copy
 * of the body text, posts a sticky GDPRUpdate on the default EventBus, clears "gdprUpdated" and
 * finishes.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.user.GDPRUpdate;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Text;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFavouritesPermissionView extends AppCompatActivity {
    private JSONObject data;

    private Text permissionText;
    private Text permissionTitle;
    private Text permissionIntroduction;

    private Button submitButton;
    private Button cancelButton;

    private SharedPreferences prefs;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_share_favourites_permission_view);

        this.context = this;
        // Kept for submit, which writes several values to the same "sharedPrefs" file.
        this.prefs = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

        String jsonString = this.getIntent().getStringExtra("data");


        try {
            JSONObject fullPost = new JSONObject(jsonString);

            String language =
                    this.getResources().getConfiguration().locale.getLanguage();

            // When the JSON has no key for the current language, "en" is used. If neither exists,
            // data stays null and the layout's own text remains.
            if(fullPost.has(language)){
                this.data = fullPost.getJSONObject(language);

            }else{
                this.data = fullPost.getJSONObject("en");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.permissionText = findViewById(R.id.permission_text);
        this.permissionTitle = findViewById(R.id.permission_title);
        this.permissionIntroduction = findViewById(R.id.permission_introduction);
        this.submitButton = findViewById(R.id.permission_submit);
        this.cancelButton = findViewById(R.id.permission_cancel);

        // Needed so the anchors inserted by getHTMLString respond to taps.
        permissionText.setClickable(true);
        permissionText.setMovementMethod(LinkMovementMethod.getInstance());

        if(data != null) {
            try {
                JSONArray linkArray;
                String permissionTitle = this.data.getString("permissionTitle");
                String permissionIntroduction = this.data.getString("permissionIntroduction");
                // Newlines become <br> because Html.fromHtml collapses them. The title and
                // introduction get no link array, so brackets in them stay literal.
                String titleString = getHTMLString(permissionTitle.replace("\n", "<br>"), null);
                String introString = getHTMLString(permissionIntroduction.replace("\n", "<br>"), null);

                this.permissionTitle.setText(Html.fromHtml("<html><body>" + titleString + "</body></html>"));
                this.permissionIntroduction.setText(Html.fromHtml("<html><body>" + introString + "</body></html>"));

                String text = this.data.getString("permissionText");

                if(this.data.has("permissionLinksArray")){
                    linkArray = this.data.getJSONArray("permissionLinksArray");
                }else{
                    linkArray = null;
                }

                text = text.replace("\n", "<br>");
                text = getHTMLString(text, linkArray);

                permissionText.setText(Html.fromHtml("<html><body>" + text + "</body></html>"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Accept and decline share one path and differ only in the stored boolean.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(true);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(false);
            }
        });
    }

    /**
     * The answer is written first, so it is stored even when data is null. In that case the early
     * return skips the text copy, the event and the "gdprUpdated" reset.
     */
    private void submit(boolean response) {
        prefs.edit().putBoolean(getString(R.string.share_favourites_permission_accepted), response).apply();

        if(this.data == null){
            finish();
            return;
        }

        String permissionString = null;
        try {
            permissionString = this.data.getString("permissionText");

            // Strips the markup characters so the stored text is plain: "*Hi* [site]" is stored as
            // "Hi site". Newlines are kept as they are.
            permissionString = permissionString.replace("*", "");
            permissionString = permissionString.replace("[", "");
            permissionString = permissionString.replace("]", "");

            prefs.edit().putString(getString(R.string.share_favourites_permission_text), permissionString).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Because the event is sticky, subscribers that register later still receive the latest
        // GDPRUpdate.
        EventBus.getDefault().postSticky(new GDPRUpdate());

        prefs.edit().putBoolean("gdprUpdated", false).apply();

        finish();
    }

    // Turns *text* pairs into big bold text and [text] into links taken in order from linkArray
    private String getHTMLString(String string, JSONArray linkArray){
        // Example with a link: "See [terms]" with ["x"]. The [ at 4 is removed, then the ] at 9;
        // "</a>" goes in at 9, then the anchor at 4, giving "See <a href=\"x\">terms</a>".
        StringBuilder sb=new StringBuilder(string);

        int firstBoldIndex = -1;

        // Asterisks are paired in order of appearance. The closing tag is inserted before the
        // opener so the opener cannot shift its index.
        while (sb.indexOf("*") > -1) {
            int index = sb.indexOf("*");
            sb.deleteCharAt(index);

            if(firstBoldIndex > -1){
                sb.insert(index, "</b></big>");
                sb.insert(firstBoldIndex, "<big><b>");

                firstBoldIndex = -1;
            }else{
                firstBoldIndex = index;
            }
        }

        int linkIndex = 0;

        // Stops when no [ remains, no array was given, or every link has been used; any remaining
        // brackets stay literal.
        while (sb.indexOf("[") > -1 && linkArray != null && linkIndex < linkArray.length()){
            int index = sb.indexOf("[");
            sb.deleteCharAt(index);

            int index2 = sb.indexOf("]");
            sb.deleteCharAt(index2);

            sb.insert(index2,"</a>");
            try {
                sb.insert(index, "<a href=\"" + linkArray.getString(linkIndex++) + "\">");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }



        return sb.toString();
    }
}
