/*
 * Shows a web page named in the fragment arguments inside an in-app WebView, with a themed top bar
 * and a bottom bar for history navigation. onCreateView reads the name, link and colours from the
 * arguments, tints the icons, wires the buttons and loads the link, optionally adding the
 * signed-in user's name and e-mail. A WebViewClient keeps the back and forward buttons in step
 * with the page history and passes non-network links to other apps. setUserVisibleHint and
 * onAttach share firebaseBundle, so a page-view event built before the analytics instance exists
 * is held and logged once onAttach creates it. onStart and onStop open and close a Flurry session.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.view.webview.ObservableWebView;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;

public class EventWebViewFragment extends Fragment {

    static private String TAG = "WebViewFragment";

    private ImageView back;
    private ImageView refresh;
    private ImageView share;
    private ImageView web_page_back;
    private ImageView web_page_forward;
    private Text url_title;

    private Context context;
    /**
     * Page-view parameters waiting to be logged; non-null only between setUserVisibleHint building
     * them and an analytics instance being available to send them.
     */
    private Bundle firebaseBundle;

    /**
     * Boxed so it stays null until setUserVisibleHint first runs; onCreateView treats null as not
     * visible.
     */
    private Boolean isVisibleToUser;
    /**
     * The hosting activity's toolbar, looked up once in onCreateView; hidden while this page is
     * visible and shown again when it is not.
     */
    private Toolbar toolbar;

    private ObservableWebView webview;
    private RelativeLayout bottom;
    private RelativeLayout top;

    /**
     * Filled from the arguments, either in onCreateView or in setUserVisibleHint, whichever runs
     * first.
     */
    private String url_name;
    private String url_link;

    /**
     * Colour strings in the form Color.parseColor accepts, such as "#ffffff".
     */
    private String primaryColor;
    private String textColor;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Maps a streaming-site key to an app package name; any other key, including a different
     * letter case, gives null, and a null key throws NullPointerException.
     */
    public static String getPackage(String streamSite) {
        if (streamSite.equals("spotify")) {
            return "com.spotify.music";
        } else if (streamSite.equals("deezer")) {
            return "deezer.android.app";
        }
        return null;
    }

    /**
     * Returns true only if the package manager finds a package with exactly this name; a failed
     * lookup is caught and reported as false instead of thrown.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = this.context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Steps run in a fixed order: find views, read arguments, tint icons, set listeners, configure
     * the WebView, then load the link, so both clients are in place before the first page loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final View view = inflater.inflate(R.layout.web_screen, container, false);


        context = getActivity();

        back = (ImageView) view.findViewById(R.id.web_drawer);

        web_page_back = (ImageView) view.findViewById(R.id.web_page_back);
        web_page_forward = (ImageView) view.findViewById(R.id.web_page_forward);

        refresh = (ImageView) view.findViewById(R.id.web_refresh);
        share = (ImageView) view.findViewById(R.id.web_share);
        url_title = (Text) view.findViewById(R.id.web_title);

        webview = (ObservableWebView) view.findViewById(R.id.webView);
        top = (RelativeLayout) view.findViewById(R.id.topButtons);
        bottom = (RelativeLayout) view.findViewById(R.id.bottomButtons);
        // The bottom bar starts hidden and appears only after an upward scroll or a short tap.
        bottom.setVisibility(View.GONE);

        // setUserVisibleHint may already have reported the page as visible while toolbar was still
        // null, so the toolbar is hidden here in that case.
        if (toolbar == null) {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            if (isVisibleToUser != null && isVisibleToUser) toolbar.setVisibility(View.GONE);
        }


        // The drawer button is forced visible only in the silver variant; otherwise the layout's
        // own visibility applies.
        if (FestyventApplication.isSilverApp()) {
            back.setVisibility(View.VISIBLE);
        }


        webview.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            private int last_scrolled_position = 0;

            @Override
            public void onScroll(int l, int scroll) {
                // With a last position of 300, scrolling to 240 (more than 50 up) shows the bar,
                // and scrolling to 320 (more than 15 down) hides it; moves in between leave it
                // unchanged, and landing exactly at a scroll equal to the view height also hides
                // it.
                if (((last_scrolled_position + 15) >= webview.getScrollY() && (webview.getScrollY() != webview.getHeight()))) {
                    if (((last_scrolled_position - 50) > webview.getScrollY()) && (bottom.getVisibility() != View.VISIBLE)) {
                        bottom.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (bottom.getVisibility() == View.VISIBLE) {
                        bottom.setVisibility(View.GONE);
                    }
                }
                // Recorded on every callback, so each threshold compares against the previous
                // event rather than the start of the gesture.
                last_scrolled_position = webview.getScrollY();
            }
        });

        // A press released within 200 ms counts as a tap and toggles the bottom bar; returning
        // false lets the WebView still handle the touch, so links and scrolling keep working.
        webview.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = System.currentTimeMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            if (bottom.getVisibility() == View.VISIBLE) {
                                bottom.setVisibility(View.GONE);
                            } else {
                                bottom.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }
                }

                return false;
            }
        });


        // Each value is read in its own try, so a missing Bundle only costs that value: the title
        // becomes empty, a toast reports the link, and colours fall back below.
        final Bundle arguments = getArguments();
        try {
            if (arguments.getString("url_name") != null) {
                url_name = arguments.getString("url_name");
                url_title.setText(url_name);
            }
        } catch (NullPointerException except) {
            url_title.setText("");
        }
        try {
            if (arguments.getString("url_link") != null) {
                url_link = arguments.getString("url_link");
            }
        } catch (NullPointerException except) {
            Toast.makeText(context, "Link not valid", Toast.LENGTH_SHORT).show();
        }

        // A colour that fails to parse is ignored, leaving the layout's own backgrounds.
        try {
            if (arguments.getString("primaryColor") != null) {
                primaryColor = arguments.getString("primaryColor");
                top.setBackgroundColor(Color.parseColor(primaryColor));
                bottom.setBackgroundColor(Color.parseColor(primaryColor));
            }
        } catch (Exception except) {
        }

        // Falls back to white both when the key is absent and when its value fails to parse, so
        // the icon tinting below always gets a parseable colour.
        try {
            textColor = arguments.getString("textColor", "#ffffff");
            url_title.setTextColor(Color.parseColor(textColor));
        } catch (Exception except) {
            textColor = "#ffffff";
            url_title.setTextColor(Color.parseColor(textColor));
        }


        Drawable drawable_arrow_back = context.getResources().getDrawable(R.drawable.topbar_back_light);
        Drawable drawable_arrow_next = context.getResources().getDrawable(R.drawable.icon_next_light);
        Drawable drawable_refresh = context.getResources().getDrawable(R.drawable.ic_action_refresh);
        Drawable drawable_share = context.getResources().getDrawable(R.drawable.btn_camera_share);
        Drawable drawable_grid = context.getResources().getDrawable(R.drawable.ic_action_menu);

        // MULTIPLY scales each icon's pixels by the text colour, while SRC_ATOP paints the menu
        // icon's opaque pixels entirely in that colour; a failure leaves the icons untinted.
        try {
            drawable_arrow_back.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.MULTIPLY);
            drawable_arrow_next.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.MULTIPLY);
            drawable_refresh.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.MULTIPLY);
            drawable_share.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.MULTIPLY);
            drawable_grid.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.SRC_ATOP);


        } catch (Exception e) {
        }

        web_page_back.setImageDrawable(drawable_arrow_back);
        web_page_forward.setImageDrawable(drawable_arrow_next);
        refresh.setImageDrawable(drawable_refresh);
        share.setImageDrawable(drawable_share);
        back.setImageDrawable(drawable_grid);


        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.reload();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        // Share dialog choices; their indices 0 and 1 are matched in the share listener below.
        final CharSequence[] items = {"Send mail", "Open in Browser"};


        web_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.goBack();
            }
        });
        web_page_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.goForward();
            }
        });

        // Both start hidden; onPageFinished shows each one once the history allows that direction.
        web_page_back.setVisibility(View.INVISIBLE);
        web_page_forward.setVisibility(View.INVISIBLE);

        // Wide viewport with overview mode fits pages to the screen width; pinch zoom stays on
        // while the on-screen zoom buttons are hidden.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);

        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // getActivity() is null once the fragment is detached, so a page finishing late
                // skips the button update; INVISIBLE keeps each button's space in the layout.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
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
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links return false so the WebView loads them itself; every other
                // scheme is handled here and returns true, so the WebView never tries to load it.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                } else {
                    try {
                        // For the apple-music scheme, when the check fails, a store prompt appears
                        // only while the page is visible; any other non-network link goes to an
                        // app through ACTION_VIEW, and failures such as no matching app or a
                        // missing scheme are swallowed by the catch.
                        if (!appInstalledOrNot(url) && Uri.parse(url).getScheme().equals("apple-music")) {
                            if (isVisibleToUser) {
                                AlertDialog.Builder open_music_app = new AlertDialog.Builder(context, R.style.AlertDialogBlackButtons);
                                open_music_app.setTitle(R.string.Information);
                                open_music_app.setMessage("Go to the Play Store to download Apple Music app");
                                open_music_app.setNegativeButton(R.string.no,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                open_music_app.setPositiveButton(R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent AppIntent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=com.apple.android.music&"));
                                                view.getContext().startActivity(AppIntent);
                                            }
                                        });
                                open_music_app.create().show();
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        // To handle custom and unknown schemes
                    }
                    return true;
                }

            }
        });

        webview.setWebChromeClient(new WebChromeClient());

        // When enabled, the user's name and e-mail are appended to the link
        Boolean webviewUrlExtension = getResources().getBoolean(R.bool.webviewUrlExtension);

        // The resource value is the default; server configuration overrides it only when both the
        // configuration and its field are non-null.
        AppConfigurations conf = Utils.getConf();
        if (conf != null) {
            if (conf.webviewUrlExtension != null) {
                webviewUrlExtension = conf.webviewUrlExtension;
            }
        }

        // Uri.encode escapes the values, so a username "a b" is added as "#username=a%20b";
        // without a posted user the plain link loads, and being a fragment the part is readable by
        // page scripts but not sent in the request.
        String load_link = url_link;
        if (webviewUrlExtension) {
            ServerUser serverUser = EventBus.getDefault().getStickyEvent(ServerUser.class);
            if (serverUser != null) {
                load_link = url_link +
                        String.format(
                                "#username=%s&email=%s",
                                Uri.encode(serverUser.getUsername()),
                                Uri.encode(serverUser.getEmailAddress()));
            }
        }

        webview.loadUrl(load_link);

        // Position 0 shares the page title and current URL as a plain-text message; position 1
        // opens the current URL in an outside viewer.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("");
                dialog.setCancelable(true);
                dialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (position == 0) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Hey check out this " + webview.getTitle());
                            sharingIntent.setData(Uri.parse("mailto:"));
                            sharingIntent.setType("plain/text");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, url_name + ": " + webview.getUrl());
                            startActivity(sharingIntent);
                        } else if (position == 1) {
                            WebView webView = webview;
                            // Concatenating with an empty string turns a null URL into the text
                            // "null" instead of throwing.
                            Uri webPage = Uri.parse("" + webView.getUrl());
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webPage);
                            startActivity(webIntent);
                        }
                    }
                });
                dialog.show();
            }
        });
        return view;
    }

    /**
     * Keeps context set on the older attach callback path as well.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * Creates the analytics instance once and flushes any page-view bundle built before
     * attachment, then clears it so that event is logged a single time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Firebase
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            if (firebaseBundle != null) {
                mFirebaseAnalytics.logEvent("WEB_PAGE_VIEW", firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    /**
     * Runs as a pager shows or hides this page; the toolbar toggle takes effect only after
     * onCreateView has found the toolbar.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && toolbar != null) {
            toolbar.setVisibility(View.GONE);
        } else if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }

        // Firebase: logged only when the page is actually displayed, not when it is loaded
        if (isVisibleToUser) {
            // When this runs before onCreateView, the values are read straight from the arguments,
            // and missing ones become empty strings so the substring calls below never see null.
            if (url_name == null || url_link == null) {
                Bundle arguments = getArguments();
                if (arguments.getString("url_name") != null) {
                    url_name = arguments.getString("url_name");
                } else {
                    url_name = "";
                }
                if (arguments.getString("url_link") != null) {
                    url_link = arguments.getString("url_link");
                } else {
                    url_link = "";
                }
            }

            firebaseBundle = new Bundle();
            // Values are cut to fit analytics limits: a 120-character link is logged as its first
            // 90 characters, and a name longer than 80 characters keeps its first 80.
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Opening Web page: " + url_name.subSequence(0, Math.min(url_name.length(), 80)));
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, String.valueOf(url_link.subSequence(0, Math.min(url_link.length(), 90))));
            firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "WEB PAGE");
            // Before onAttach there is no instance yet, so the bundle is kept for onAttach to log.
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("WEB_PAGE_VIEW", firebaseBundle);
                firebaseBundle = null;
            }
        }

        // Requires a view, so a visibility hint arriving before onCreateView is logged to Firebase
        // but not to Flurry.
        if (isVisibleToUser && getView() != null) {
            FlurryAgent.logEvent("Viewing the " + url_name + " web page");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session spans the fragment's start-to-stop period; onStop ends it before
        // calling the superclass.
        FlurryAgent.onStartSession(getActivity(), getActivity().getResources().getString(R.string.flurry_app_id));
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(getActivity());
        super.onStop();
    }
}
