/*
 * Provides an in-app browser screen with coloured top and bottom bars, back, forward and refresh
 * buttons and a share menu, plus a static router that decides where a link opens. callUrl is the
 * entry point: http and https links whose host does not contain one excluded name start this
 * activity, passing the link, title, colours and a back-to-merch flag as extras, which onCreate
 * reads to style and load the page. Other schemes go to an external handler, or to a store page
 * for the two schemes getPackage knows. callUrl then starts SendOpenedWebView, a background task
 * that POSTs the opened URL with event, device and optional contact and location data to the
 * analytics endpoint.
 */
package com.evlemex.festyvent.view.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.bus.EventBackToMerch;
import com.evlemex.festyvent.tools.net.AccessToken;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
    private ImageView share, back;
    private ImageView web_page_back;
    private ImageView web_page_forward;
    private ImageView refresh;
    private Text url_title;
    private WebView webview;
    /**
     * Title from the url_name extra; the mail share text also uses it as the label before the URL.
     */
    private String url_name;
    /**
     * Page that onCreate loads; it stays null when the url_link extra is missing.
     */
    private String url_link;
    private String primaryColor;
    /**
     * Tint for the title and icons; it falls back to #ffffff when the extra is missing or cannot
     * be parsed.
     */
    private String textColor;
    private Context context;
    private RelativeLayout top,bottom;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.web_screen);


        // extras is null when the activity starts without any; each try block below catches the
        // resulting NullPointerException on its own, so one missing value does not stop the rest
        // of setup.
        final Bundle extras= this.getIntent().getExtras();
        context=this;
        back=(ImageView)findViewById(R.id.web_drawer);
        web_page_back=(ImageView)findViewById(R.id.web_page_back);
        web_page_forward=(ImageView)findViewById(R.id.web_page_forward);
        refresh=(ImageView)findViewById(R.id.web_refresh);
        share=(ImageView)findViewById(R.id.web_share);
        url_title=(Text)findViewById(R.id.web_title);
        webview=(WebView)findViewById(R.id.webView);
        top=(RelativeLayout)findViewById(R.id.topButtons);
        bottom=(RelativeLayout)findViewById(R.id.bottomButtons);

        boolean backToMerchEnabled = false;
        //Get the title for the web view passed to the activity i.e name of link
        try {
            if(extras.getString("url_name")!=null) {
                url_name = extras.getString("url_name");
                url_title.setText(url_name);
            }
            // Read only when extras exists; otherwise backToMerchEnabled stays false.
            backToMerchEnabled = extras.getBoolean("backToMerchEnabled", false);
        }catch (NullPointerException e){
            url_title.setText("");
        }

        //Get the url link passed to the activity
        try {
            if (extras.getString("url_link") != null) {
                url_link = extras.getString("url_link");

                Bundle utilityparm = new Bundle();
                // Analytics values are cut to the first 80 characters of the title and the first
                // 90 of the link; for example, a 120-character link is logged as characters 0 to
                // 89.
                utilityparm.putString(FirebaseAnalytics.Param.ITEM_ID,
                        "Opening Web page: "+url_title.getText().subSequence(0,Math.min(url_title.getText().length(),80)));
                utilityparm.putString(FirebaseAnalytics.Param.ITEM_NAME, String.valueOf(url_link.subSequence(0,
                        Math.min(url_link.length(),90))));
                utilityparm.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "WEB PAGE");

                FirebaseAnalytics.getInstance(this).logEvent("WEB_PAGE_VIEW", utilityparm);
            }
        }catch (NullPointerException e){
            // Reached when extras is null; url_link then stays null.
            Toast.makeText(context, "Link not valid", Toast.LENGTH_SHORT).show();
        }

        //Get and set the primary color passed to the activity
        try{
            // An invalid colour string makes Color.parseColor throw, and the empty catch swallows
            // it, leaving the layout's own bar colours.
            if(extras.getString("primaryColor")!=null){
                primaryColor=extras.getString("primaryColor");
                top.setBackgroundColor(Color.parseColor(primaryColor));
                bottom.setBackgroundColor(Color.parseColor(primaryColor));
            }

        }catch(Exception e){}

        //Get and set the textcolor for thw top menu and bottom menu passed to the activity
        try{
            // White is the default when the extra is absent; the catch applies white again when
            // the value cannot be parsed, so textColor is parseable from here on.
            textColor=extras.getString("textColor","#ffffff");
            url_title.setTextColor(Color.parseColor(textColor));

        }catch(Exception e){
            textColor="#ffffff";
            url_title.setTextColor(Color.parseColor(textColor));
        }

        //Windows items drawables
        Drawable back_res =context.getResources().getDrawable(R.drawable.topbar_back_light);
        Drawable next_page=context.getResources().getDrawable(R.drawable.icon_next_light);
        Drawable refresh_res=context.getResources().getDrawable(R.drawable.ic_action_refresh);
        Drawable share_res=context.getResources().getDrawable(R.drawable.btn_camera_share);

        //Set the textColor for the top menu and bottom menu as passed to the activity
        try {
            // MULTIPLY tints each icon with the text colour; the same back_res drawable is later
            // set on both back buttons, so they share one tint.
            back_res.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.MULTIPLY);
            next_page.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.MULTIPLY);
            refresh_res.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.MULTIPLY);
            share_res.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.MULTIPLY);
        }catch(Exception e){}

        //Set the icons on the top menu and bottom menu
        web_page_back.setImageDrawable(back_res);
        web_page_forward.setImageDrawable(next_page);
        refresh.setImageDrawable(refresh_res);
        share.setImageDrawable(share_res);


        // 20dp converted to pixels for the screen density, for example 40 px at a density of 2.0;
        // the 10 passed to setMargins below is raw pixels and is not scaled.
        int icon_width=(int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,20,getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(icon_width,icon_width);

        icon_params.addRule(RelativeLayout.CENTER_VERTICAL);
        icon_params.setMargins(10, 0, 0, 0);

        back.setLayoutParams(icon_params);
        back.setImageDrawable(back_res);

        // Sets the refresh button to respond when clicked.
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                webview.reload();

            }
        });
        // Copied into a final local so the anonymous listener can capture it.
        final boolean finalBackToMerchEnabled = backToMerchEnabled;
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Call web view for back to merch
                if(finalBackToMerchEnabled) {
                    // Posted as a sticky event so a subscriber that registers after this activity
                    // finishes still receives it.
                    EventBus.getDefault().postSticky(new EventBackToMerch());
                }
                finish();
            }
        });

        // Sets the items for web share
        final String[] items = {"Send mail", "Open in Browser"};

        // Back a page in the webview
        web_page_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                webview.goBack();

            }
        });

        // Forwards a page from the web view
        web_page_forward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                webview.goForward();

            }
        });

        // Both history buttons start hidden; onPageFinished shows them once there is history to
        // move through.
        web_page_back.setVisibility(View.INVISIBLE);
        web_page_forward.setVisibility(View.INVISIBLE);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        // Supports zooming. Zoom has issues.
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);

        webview.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                // Splitting on # separates the fragment; when the part before it is the admin host
                // root and the fragment is login, the screen closes.
                String[] words = url.split("#");
                if (words.length > 1) {
                    if (words[0].equals("https://admin.events.example/") && words[1].equals("login")) {
                        WebViewActivity.this.finish();
                    }
                }
                // After each load, the WebView's own history decides whether the back and forward
                // buttons are visible.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (webview.canGoBack()) {
                            web_page_back.setVisibility(View.VISIBLE);
                        } else {
                            web_page_back.setVisibility(View.INVISIBLE);
                        }
                        if (webview.canGoForward()) {
                            web_page_forward.setVisibility(View.VISIBLE);
                        } else {
                            web_page_forward.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });

        webview.setWebChromeClient(new WebChromeClient());

        // Loads the data in the web view
        webview.loadUrl(url_link);

        // Aktiverar om man vill skicka sidan till email eller ladda sidan i webbl√§saren
        share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(WebViewActivity.this);
                alert.setTitle("");
                alert.setCancelable(true);
                // which is the index into items: 0 is Send mail and 1 is Open in Browser.
                alert.setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {

                            // ACTION_SENDTO with a mailto: URI targets mail apps; the subject uses
                            // the page title, and the body is the link name followed by the page
                            // currently shown, not the link originally passed in.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hey check out this " + webview.getTitle());
                            emailIntent.setType("plain/text");
                            emailIntent.setData(Uri.parse("mailto:"));
                            emailIntent.putExtra(Intent.EXTRA_TEXT, url_name
                                    + ": " + webview.getUrl());
                            WebViewActivity.this.startActivity(emailIntent);
                            // The screen closes once the mail hand-off has been started.
                            WebViewActivity.this.finish();

                        } else if (which == 1) {

                            // Concatenating with an empty string turns a null current URL into the
                            // text null rather than passing null to Uri.parse.
                            Uri webAdress = Uri.parse("" + webview.getUrl());

                            Intent openlinkInWebbrowser = new Intent(Intent.ACTION_VIEW, webAdress);
                            WebViewActivity.this.startActivity(openlinkInWebbrowser);


                        }
                    }
                });

                alert.show();

            }

        });
    }

    // Calls activity when given a link, name and maincolor
    public static void callUrl(Context context, String url, String name, String primaryColour, String textColour, boolean backToMerchEnabled) {
        // Routing rule: http or https with a host that does not contain the excluded name opens in
        // this activity; anything else goes outside the app.
        Uri link = Uri.parse(url);
        if ((link.getScheme().equals("http") || link.getScheme().equals("https")) &&
                link.getHost() != null && link.getHost().contains("spotify") == false) {

            Intent goToWeb = new Intent(context, WebViewActivity.class);
            goToWeb.putExtra("url_link", url);
            goToWeb.putExtra("url_name", name);
            goToWeb.putExtra("primaryColor", primaryColour);
            goToWeb.putExtra("textColor", textColour);
            goToWeb.putExtra("backToMerchEnabled", backToMerchEnabled);
            context.startActivity(goToWeb);
        } else {
            Intent openIntent = new Intent(Intent.ACTION_VIEW, link);

            // resolveActivity checks that an installed app can handle the link before starting it;
            // if none can, the user is sent to a store page only for schemes that getPackage
            // knows, and otherwise nothing opens.
            if(openIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(openIntent);

                //No installed app handles this URL, ask the user to install the linked app
            } else if(getPackage(link.getScheme()) != null) {
                String packageName = getPackage(link.getScheme());
                try {
                    // The market: URI opens the store app; if no activity handles it, the https
                    // store page is opened instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        }

        //send the opened url to the analytics server
        SendOpenedWebView mSendOpenedWebView = new SendOpenedWebView(context, url, null);
        mSendOpenedWebView.execute(context.getString(R.string.analyticsURL));
    }

    /**
     * Overload without the back-to-merch flag, which then defaults to false.
     */
    public static void callUrl(Context context, String url, String name, String primaryColour, String textColour) {
        callUrl(context, url, name, primaryColour, textColour, false);
    }

    /**
     * Maps an app URL scheme to the store package of the app that handles it; unknown schemes
     * return null, which callUrl treats as nothing to install.
     */
    public static String getPackage(String scheme) {
        if(scheme.equals("spotify")) {
            return "com.spotify.music";
        } else if(scheme.equals("deezer")) {
            return "deezer.android.app";
        }

        return null;
    }

    /**
     * Background task that sends one JSON record to the URL given as the first execute argument
     * and returns the HTTP status, or 500 on failure.
     */
    public static class SendOpenedWebView extends AsyncTask<String ,Void, Integer> {

        private Context context;
        /**
         * url takes priority over message; the message is sent only when url is null.
         */
        private String url, message;

        public SendOpenedWebView(Context context, String url, String message) {
            this.context = context;
            this.url = url;
            this.message = message;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            HttpURLConnection conn = null;
            // Starts at 500 so any path that fails before a response is read reports 500.
            int responseCode = 500;
            // Single-element array so the location callback, an inner class, can write to it.
            final String[] lastKnownLocation = {null};

            ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);

            String email = null;

            SharedPreferences preferences = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

            if(preferences != null) {
                boolean emailPermission = preferences.getBoolean("email_permission_accepted", false);
                boolean smsPermission = preferences.getBoolean("sms_permission_accepted", false);
                boolean phonePermission = preferences.getBoolean("phone_permission_accepted", false);

                // The email is included only when a ServerUser sticky event exists and at least
                // one of the three contact permissions was accepted in shared preferences;
                // otherwise email stays null.
                if(user != null && (emailPermission || smsPermission || phonePermission)) {
                    email = user.getEmailAddress();
                }
            }

            AdvertisingIdClient.Info adInfo = null;
            try {
                // Fetching the advertising ID must not run on the main thread, which is one reason
                // this happens in doInBackground; any failure leaves adInfo, and so id, null.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);


            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //The Id to be send to the server
            String id = null;

            if(adInfo != null) {
                try {
                    id = adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            //Try to get the platinum ID but fall back onto
            //the programme ID if there is none
            String eventId = StaticDataBuildInfo.getInstance(context).getPlatinumId();
            if(eventId == null || eventId.equals("")) {
                eventId = StaticDataBuildInfo.getInstance(context).getProgrammeId();
            }
            if(eventId == null || eventId.equals("")) {
                eventId = context.getString(R.string.eventId);
            }
            final JSONObject sendObj = new JSONObject();
            try {
                //Put relevant info and the timestamp
                Date timeStamp = new Date();
                sendObj.put("eventID", eventId);

                // Milliseconds since the epoch, sent as a string.
                sendObj.put("timestamp", Long.toString(timeStamp.getTime()));
                //Add the URL if there is one
                if (url != null) {
                    sendObj.put("url", url);
                //If no URL add a message
                } else if(message != null) {
                    sendObj.put("message", message);
                }
                // JSONObject.put with a null value removes the key, so email and mobile are left
                // out of the body when they are null.
                sendObj.put("email", email);
                sendObj.put("mobile", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // Location is requested only when fine-location permission is granted;
                // getLastLocation answers asynchronously, and its listener adds a
                // latitude,longitude location field to sendObj only if it runs before the body is
                // written.
                FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

                try {
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                lastKnownLocation[0] = location.toString();
                                try {
                                    sendObj.put("location", location.getLatitude() + "," + location.getLongitude());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }

            //Wait for a bit to see if we can get a location
            try {
                // Gives the location callback about 600 ms to add its field; a location that
                // arrives after the body has been written is not sent.
                Thread.sleep(600);
            } catch (InterruptedException e) {

            }


            try {
                // strings[0] is the analytics endpoint that callUrl passes to execute.
                URL endPoint = new URL(strings[0]);

                //make a connection
                conn = (HttpURLConnection) endPoint.openConnection();
                //set method
                conn.setRequestMethod("POST");
                //set headers
                conn.addRequestProperty("Accept", "application/json");
                conn.addRequestProperty("Content-Type", "application/json");
                //open up the output stream of the connection
                conn.setDoOutput(true);

                //add info to header
                AccessToken accessToken = FestyventApplication.getConnectionManager().getAccessToken();
                if(accessToken != null && accessToken.accessToken != null) {
                    // When an access token exists, its raw value becomes the Authorization header.
                    conn.setRequestProperty("Authorization", accessToken.accessToken);
                }

                OutputStream os = conn.getOutputStream();
                //setup to write to the conection
                os.write(sendObj.toString().getBytes("UTF-8"));
                //close the writer
                os.flush();
                os.close();
                //get a response
                responseCode = conn.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, whether from a malformed URL or a network error, is reported as
                // 500.
                responseCode = 500;
            } finally {
                if(conn != null){
                    // The connection is released whether or not the request succeeded.
                    conn.disconnect();
                }

            }

            return responseCode;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }
}
