package com.evlemex.festyvent.view.individualViews;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evlemex.festyvent.R;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class MyFestivalSoundCloud extends LinearLayout {
    View myLayout;
    private Context context;
    /**
     * Last URL given to setUrl. onAttachedToWindow reloads this value.
     */
    private String url;
    SoundCloudWebView webView;

    public void setModel(){

    }


    public MyFestivalSoundCloud(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MyFestivalSoundCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MyFestivalSoundCloud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public MyFestivalSoundCloud(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myLayout = inflater.inflate(R.layout.my_festival_soundcloud,
                this);

        webView = (SoundCloudWebView) myLayout.findViewById(R.id.mf_soundcloud_web_view);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only non-network schemes are rerouted. Returning false for http or https URLs
                // lets the web view load them itself.
                if (!URLUtil.isNetworkUrl(url)) {
                    PackageManager packageManager = getContext().getPackageManager();
                    Uri uri = Uri.parse(url);
                    Intent scIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "soundcloud://" + uri.getHost() + ":" + uri.getPort()));

                    // Checks that some installed activity can handle the soundcloud intent before
                    // starting it.
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(scIntent, 0);
                    String msg = "Trying to override url; " + uri.getHost() + ":" + uri.getPort() + " from " + url;
                    if (activities != null && activities.size() > 0) {
                        getContext().startActivity(scIntent);
                    } else {
                        // Tries the market: store link first. If no app handles that either, the
                        // https store page is opened instead.
                        try {
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.soundcloud.android")));
                        } catch (ActivityNotFoundException anfe) {
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.soundcloud.android")));
                        }
                    }
                    // True tells the web view the URL has been handled and must not be loaded.
                    return true;
                }

                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hidden at every page start. It becomes visible again only through setUrl,
                // onAttachedToWindow or the ready() bridge callback.
                view.setVisibility(View.INVISIBLE);
                String msg = "Loaded page; " + url;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String msg = "Finished page; " + url;
            }

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                if (url.toString().contains("v1/events")) {

                }

                // indexOf == 0 means the resource URL begins with the player's error-layout
                // prefix.
                if (url.indexOf("https://w.soundcloud.com/player/assets/layouts/error") == 0) {
                    // this is an error page, probably some network error, don't show it...
                    view.setVisibility(View.INVISIBLE);
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String msg = "Soundlcoud received error:" + description;
                view.setVisibility(View.INVISIBLE);
            }
        });




    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, and returns null if the chain ends
     * without one. ready() needs the Activity for runOnUiThread and does nothing when this returns
     * null.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Removing the old bridge before adding a new one keeps exactly one object bound under
     * "clarifisc". The cache is cleared so the player page is fetched again.
     */
    public void setUrl(String url){
        this.url = url;

        webView.setVisibility(VISIBLE);
        webView.clearCache(true);

        webView.removeJavascriptInterface("clarifisc");
        webView.addJavascriptInterface(new JavaScriptExtensions(), "clarifisc");
        webView.setUrl(url);
    }

    public void setUrlFixedHeight(String url){
        LinearLayout linear = (LinearLayout) myLayout.findViewById(R.id.mf_soundcloud_linear);
        ViewGroup.LayoutParams params = linear.getLayoutParams();
        // Converts 150 dp to pixels using the display density. At density 2.0 this gives 300 px.
        params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150,getResources().getDisplayMetrics());
        linear.setLayoutParams(params);
        setUrl(url);
    }

    public void stopMusic(){
        if(webView !=null) {
            // Reloading replaces the player page, which ends whatever it was playing.
            webView.reload();
        }
    }

    public SoundCloudWebView getWebView() {
        return webView;
    }

    /**
     * Repeats setUrl's steps with the stored url, so a view re-attached after onDetachedFromWindow
     * blanked it loads the player again.
     */
    @Override
    protected void onAttachedToWindow() {
        webView.setVisibility(View.VISIBLE);
        webView.clearCache(true);

        webView.removeJavascriptInterface("clarifisc");
        webView.addJavascriptInterface(new JavaScriptExtensions(), "clarifisc");
        webView.setUrl(url);

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            // Loading about:blank unloads the player page. Removing the bridge stops page script
            // from calling back while the view is detached.
            webView.loadUrl("about:blank");
            webView.removeJavascriptInterface("clarifisc");
        }


        super.onDetachedFromWindow();
    }

    class JavaScriptExtensions {
        @JavascriptInterface
        public void ready() {
            // Invoked when widget in the web view is ready to display.
            if(isNetworkAvailable() && webView.getVisibility() != View.VISIBLE) {
                Activity activity = getActivity();

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                webView.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                                webView.startAnimation(animation);
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void play() {
            // Logs a SOUNDCLOUD_PLAY event with fixed parameters to Firebase Analytics, plus a
            // matching Flurry event. The Context stored at construction is used for the Firebase
            // instance.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MUSIC");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Soundcloud track");
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Listening to a Soundcloud track");
            FirebaseAnalytics.getInstance(context).logEvent("SOUNDCLOUD_PLAY", params);
            FlurryAgent.logEvent("Listening to Soundcloud");
        }

    }
}
