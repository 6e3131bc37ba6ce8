/*
 * Embeds a SoundCloud player in a WebView. setUrl builds an HTML page that holds the player
 * iframe, loads the widget API script, and binds the widget's READY and PLAY events to calls on a
 * clarifisc object, then loads that page as inline HTML. JavaScript is switched on at construction
 * so the widget script can run.
 */
package com.evlemex.festyvent.view.individualViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SoundCloudWebView extends WebView {
    public SoundCloudWebView(Context context) {
        super(context);
        init();
    }

    public SoundCloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoundCloudWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SoundCloudWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Skipped when isInEditMode is true, that is, while the view is being rendered by the layout
     * editor.
     */
    private void init() {
        if (!this.isInEditMode())
            this.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * The URL passes through String.valueOf, so null becomes the text null. It is then
     * HTML-escaped so quotes or ampersands in it cannot end the src attribute early. All other
     * player options are fixed in the string.
     */
    public void setUrl(String url) {
        String page =
                "<iframe " +
                        "src=\"https://w.soundcloud.com/player/?" +
                        "url=" + TextUtils.htmlEncode(String.valueOf(url)) + "&amp;" +
                        "auto_play=false&amp;" +
                        "auto_advance=true&amp;" +
                        "buying=false&amp;" +
                        "liking=false&amp;" +
                        "download=false&amp;" +
                        "sharing=false&amp;" +
                        "show_artwork=false&amp;" +
                        "show_comments=false&amp;" +
                        "show_playcount=false&amp;" +
                        "show_user=false&amp;" +
                        "hide_related=false&amp;" +
                        "visual=false&amp;" +
                        "start_track=0" +
                        "&amp;callback=true\" " +
                        "class=\"iframe\" id=\"sc-widget\" " +
                        "frameborder=\"no\" width=\"100%%\" " +
                        "height=\"140\" scrolling=\"no\"> </iframe>" +

                "<script src=\"https://w.soundcloud.com/player/api.js\" type=\"text/javascript\" ></script>" +
                "<script type=\"text/javascript\">" +
                    "(function(){" +
                        //grab iframe and init it in the soundcloud api
                        "var widgetIframe = document.getElementById('sc-widget');" +
                        "window.widget = SC.Widget(widgetIframe);" +
                        "widget.bind(SC.Widget.Events.READY, function(){" +
                            "clarifisc.ready();" +
                            "widget.bind(SC.Widget.Events.PLAY, function(){" +
                                "clarifisc.play();" +
                            "});" +
                        "});" +
                    "}());" +
                "</script>";

        // With a null base URL the page has no site of its own; the player and its API script are
        // fetched by absolute https addresses. The script binds PLAY only inside the READY
        // handler, after the widget reports ready.
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    @Override
    public void reload() {
        super.reload();
    }
}
