/*
 * Shows a bundled HTML mixer page in a landscape WebView and passes the current theme colours and
 * an image into it. onCreate reads the sticky Theme from EventBus, adds its three colours as the
 * p, s and t query parameters of the asset URL, and installs a WebViewClient. When a page finishes
 * loading, that client reads the sticky Theme again, plus either the sticky Programme or the
 * sticky SingleEvent (chosen by the programmemixer intent extra), and calls the page's
 * setLessParams function. onDestroy releases the WebView.
 */
package com.evlemex.festyvent.view.webview;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.programme.Programme;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MixerActivity extends Activity {

    WebView mWebView;
    /**
     * Set once in onCreate from the programmemixer extra; onPageFinished uses it to decide whether
     * the l image comes from the Programme or from the SingleEvent.
     */
    boolean mProgrammeMixer;

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Frees and destroys the WebView, then clears the field so a second call does nothing;
     * onDestroy calls it before the superclass runs.
     */
    private void destroyViews() {
        if(mWebView != null) {
            mWebView.freeMemory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void onDestroy() {
        destroyViews();
        super.onDestroy();
    }

    /**
     * Turns any value into a double-quoted, escaped JavaScript string literal so colours and image
     * strings can be spliced into script text; a null value goes through String.valueOf first, so
     * it becomes the quoted text null.
     */
    private static String jsString(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        for (AccessibilityServiceInfo info: am.getEnabledAccessibilityServiceList(-1)) {
            String infoString = "Accessibility Service >>>>>>>>: " + info.getSettingsActivityName();
            String descString = "Accessibility Service >>>>>>>>: " + info.loadDescription(getPackageManager());
        }

        setContentView(R.layout.activity_mixer);

        // The WebView is built in code and added on top of the inflated layout, filling the whole
        // window.
        mWebView = new WebView(getApplicationContext());
        addContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        //Enable Web View debugging for Android if using kitkat, in debuggable builds only
        if(Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if(getIntent().getBooleanExtra("programmemixer", false)) {
            mProgrammeMixer = true;
        } else {
            mProgrammeMixer = false;
        }

        Theme theme = EventBus.getDefault().getStickyEvent(Theme.class);

        // Builds the query suffix step by step: with colours A, B and C the final t is
        // ?p=A&s=B&t=C, which is appended to the asset URL at the end of onCreate.
        String p = "?p=" + theme.getPrimaryColour();
        String s = p + "&s=" + theme.getSecondaryColour();
        String t = s + "&t=" + theme.getTextColour();

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView w, final String url){
                // Theme is read again here instead of reusing the one from onCreate, so each
                // finished page gets the sticky value current at that moment.
                Theme theme = EventBus.getDefault().getStickyEvent(Theme.class);

                String image = "";
                //Set main image as record for new less engine
                if(mProgrammeMixer) {
                    Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                    //If there is no programme for the event yet, there is no image in this less file
                    if(programme != null) {
                        // image stays empty when there is no sticky object, so the l key is left
                        // out of the object literal entirely.
                        image = ",l:" + jsString(programme.getImage());
                    }
                } else {
                    SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                    if(singleEvent != null) {
                        image = ",l:" + jsString(singleEvent.getImageString());
                    }
                }

                // For colours #111, #222 and #333 and no image, this yields
                // setLessParams({p:"#111",s:"#222",t:"#333",refresh:true}).
                String script = "setLessParams({p:" + jsString(theme.getPrimaryColour())
                        + ",s:" + jsString(theme.getSecondaryColour()) + ",t:" + jsString(theme.getTextColour()) +
                        image + ",refresh:true})";
                // evaluateJavascript is available from API 19; older versions run the script as a
                // javascript: URL, where % must become %25 so it is not read as a
                // percent-encoding.
                if(Build.VERSION.SDK_INT >= 19) {
                    mWebView.evaluateJavascript(script, null);
                } else {
                    mWebView.loadUrl("javascript:" + script.replace("%", "%25"));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links to local files stay in this WebView; any other URL goes to whatever app
                // handles ACTION_VIEW, and returning true stops the WebView from loading it
                // itself.
                if(url.contains("file:///")){
                    view.loadUrl(url);
                }
                else{
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(in);

                }


                return true;
            }
        });
        mWebView.loadUrl("file:///android_asset/mixer/index.html"+t);
    }
}
