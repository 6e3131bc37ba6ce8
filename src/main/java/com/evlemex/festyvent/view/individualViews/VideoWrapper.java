/*
 * Plays the video of a link inside this view. setUrl turns the link into an id and a fresh Player;
 * play hides the preview and loads a generated HTML page whose iframe embeds the video. The
 * WebChromeClient passes the page's full-screen requests to enterFullscreen and exitFullscreen.
 * Each Player records whether it was released and whether it is in full screen. The static
 * youTubePlayer lets other code reach the current player. Starting a video and each full-screen
 * change are posted on the EventBus, and onDetachedFromWindow releases the player unless
 * autoRelease was turned off.
 */
package com.evlemex.festyvent.view.individualViews;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.bus.YoutubeFullscreen;
import com.evlemex.festyvent.tools.bus.YoutubeVideoStarted;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.google.android.youtube.player.YouTubePlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Shows the video of a YouTube (or Vimeo) link in a 16:9 frame (no height before a link is set):
 * a preview with a play button until the video is started, then the embedded player in a WebView,
 * whose full-screen view is laid over the activity. The current player is kept in youTubePlayer.
 */
public class VideoWrapper extends FrameLayout {

    /**
     * Shared by every VideoWrapper, so the last wrapper to set or play a video overwrites it;
     * Player.release clears it only while it still points to that player.
     */
    public static YouTubePlayer youTubePlayer;

    private WebView webView;
    private ImageView preview;
    private ImageView playButton;
    private Player player;
    /**
     * The link as given; embedPage checks it for vimeo.com, and play posts it in
     * YoutubeVideoStarted.
     */
    private String url;
    /**
     * Holds the parsed id, not the link, and stays null until a link with an id is set, which
     * keeps the measured height at 0.
     */
    private String videoUrl;
    private boolean autoplay = false;
    private boolean autoRelease = true;
    /**
     * True from play until stopVideo, or until a new link arrives without autoplay; setUrl uses it
     * to leave a running video alone when the same id comes again.
     */
    private boolean shouldPlay = false;
    /**
     * Non-null exactly while a full-screen view from the page is attached to the decor view;
     * enterFullscreen declines a second one.
     */
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    public VideoWrapper(Context context) {
        super(context);
        init();
    }

    public VideoWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stacks three children in add order: the WebView at the bottom, the preview over it, and the
     * centred play button on top, so the preview covers the player until showPreview(false).
     */
    private void init() {
        setBackgroundColor(Color.BLACK);

        webView = new WebView(getContext());
        // Settings are skipped in the layout editor's preview, where isInEditMode is true.
        if (!isInEditMode()) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // Lets the iframe's autoplay parameter start playback without a tap inside the page.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setWebViewClient(new WebViewClient());
        // Full-screen requests from the embedded player arrive through these two callbacks.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        preview = new ImageView(getContext());
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playButton = new ImageView(getContext());
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        OnClickListener start = new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        };
        preview.setOnClickListener(start);
        playButton.setOnClickListener(start);
        // Starts in the preview state, with the WebView INVISIBLE.
        showPreview(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Unless the parent fixes the height, the height becomes 16:9 of the width, or 0 before
        // any link is set. For example, a width of 1080 gives 1080*9/16 = 607 with integer
        // division.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = videoUrl == null ? 0 : width * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (autoRelease && player != null) {
            player.release();
        }
        super.onDetachedFromWindow();
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    /**
     * Shows the video of the given link; it starts at once when autoplay is set, otherwise on a
     * tap of the preview. The same video that is already playing is left playing.
     */
    public void setUrl(String url, FragmentManager fragmentManager, String imageUrl, String primaryColour) {
        String id = getYoutubeId(url);
        // An empty id (null, blank, or a link without a path or v parameter) leaves the current
        // video as it is.
        if (id.isEmpty()) {
            return;
        }
        // The same id with a live player that is playing is not reloaded; only the shared
        // reference is pointed back at this player.
        if (id.equals(videoUrl) && player != null && !player.released && shouldPlay) {
            youTubePlayer = player;
            return;
        }
        // Releasing the old player while it is still in player blanks the WebView and shows the
        // preview before the new one takes over.
        if (player != null && !player.released) {
            player.release();
        }
        this.url = url;
        this.videoUrl = id;
        player = new Player(id);
        youTubePlayer = player;
        // The height depends on videoUrl, which may have just changed from null, so the view is
        // measured again.
        requestLayout();

        if (imageUrl != null && !imageUrl.isEmpty()) {
            CustomImageWrapper.displayImage(imageUrl, preview);
        } else {
            preview.setImageDrawable(null);
        }
        // A previous video's tint is cleared first, so an empty or unparseable colour leaves the
        // button untinted.
        playButton.clearColorFilter();
        if (primaryColour != null && !primaryColour.isEmpty()) {
            try {
                playButton.setColorFilter(Color.parseColor(primaryColour));
            } catch (Exception ignored) {
            }
        }

        if (autoplay) {
            play();
        } else {
            shouldPlay = false;
            showPreview(true);
        }
    }

    /**
     * Stops the video and shows the preview again.
     */
    public void stopVideo() {
        shouldPlay = false;
        exitFullscreen();
        // A blank page stops the iframe's playback; the Player is not released, so play can start
        // the video again.
        webView.loadUrl("about:blank");
        showPreview(true);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isShouldPlay() {
        return shouldPlay;
    }

    /**
     * The video id of a link: its "v" parameter (youtube.com/watch?v=ID) or else its last path
     * segment (youtu.be/ID, youtube.com/embed/ID, vimeo.com/ID, or a bare id).
     */
    public String getYoutubeId(String url) {
        if (url == null || url.trim().isEmpty()) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        // getQueryParameter throws on an opaque URI such as mailto:x, so it is only called on
        // hierarchical ones.
        if (uri.isHierarchical()) {
            String v = uri.getQueryParameter("v");
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        List<String> segments = uri.getPathSegments();
        if (segments != null && !segments.isEmpty()) {
            return segments.get(segments.size() - 1);
        }
        return "";
    }

    private void play() {
        if (videoUrl == null) {
            return;
        }
        // A detach or stopVideo-free release may have left the player released; a new one for the
        // same id is made so the full-screen handling has a live player.
        if (player == null || player.released) {
            player = new Player(videoUrl);
        }
        youTubePlayer = player;
        shouldPlay = true;
        showPreview(false);
        // The base URL gives the page an https origin built from the package name instead of none.
        webView.loadDataWithBaseURL("https://" + getContext().getPackageName(), embedPage(),
                "text/html", "utf-8", null);
        EventBus.getDefault().post(new YoutubeVideoStarted(url));
    }

    private String embedPage() {
        String src;
        // Vimeo is chosen only when the original link contains vimeo.com; any other id goes to the
        // YouTube embed address with inline playback and the full-screen button on. The id is
        // URI-encoded before it is appended.
        if (url != null && url.contains("vimeo.com")) {
            src = getResources().getString(R.string.vimeoEmbedUrl) + Uri.encode(videoUrl) + "?autoplay=1";
        } else {
            src = getResources().getString(R.string.youtubeEmbedUrl) + Uri.encode(videoUrl) + "?autoplay=1&playsinline=1&fs=1";
        }
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;padding:0;height:100%;background:#000;overflow:hidden}</style></head>"
                + "<body><iframe src=\"" + src + "\" width=\"100%\" height=\"100%\" frameborder=\"0\" "
                + "allow=\"autoplay; fullscreen\" allowfullscreen></iframe></body></html>";
    }

    private void showPreview(boolean show) {
        preview.setVisibility(show ? View.VISIBLE : View.GONE);
        playButton.setVisibility(show ? View.VISIBLE : View.GONE);
        webView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        Activity activity = getActivity();
        // With no activity, no player, or a full-screen view already shown, the callback is
        // answered at once, so the page leaves full-screen mode again.
        if (activity == null || fullscreenView != null || player == null) {
            callback.onCustomViewHidden();
            return;
        }
        fullscreenView = view;
        fullscreenCallback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.fullscreen = true;
        // Posted sticky, so a subscriber that registers later still gets the latest full-screen
        // state.
        EventBus.getDefault().postSticky(new YoutubeFullscreen(true, player));
    }

    private void exitFullscreen() {
        if (fullscreenView == null) {
            return;
        }
        if (fullscreenView.getParent() != null) {
            ((ViewGroup) fullscreenView.getParent()).removeView(fullscreenView);
        }
        // The fields are cleared before the callback runs, so an onHideCustomView triggered by it
        // returns early at the null check.
        fullscreenView = null;
        WebChromeClient.CustomViewCallback callback = fullscreenCallback;
        fullscreenCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
        if (player != null) {
            player.fullscreen = false;
        }
        EventBus.getDefault().postSticky(new YoutubeFullscreen(false, player));
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed context around the activity, and returns
        // null if none of them is an Activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The player of one video in this wrapper: keeps its id and full-screen state; full screen is
     * entered from the embedded player's own button and left here.
     */
    private class Player implements YouTubePlayer {
        private final String videoId;
        private boolean fullscreen;
        private boolean released;

        Player(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            // Only leaving full screen is handled, and only for the player this wrapper currently
            // holds; a call with true changes nothing.
            if (!fullscreen && this.fullscreen && player == this) {
                exitFullscreen();
            }
        }

        @Override
        public void release() {
            // A second release returns here, so releasing twice does nothing more.
            if (released) {
                return;
            }
            // Leaves full screen first, while fullscreen and player == this can still hold.
            setFullscreen(false);
            released = true;
            // A player that has already been replaced leaves the WebView alone, because the
            // WebView now belongs to the newer video.
            if (player == this) {
                webView.loadUrl("about:blank");
                showPreview(true);
            }
            if (youTubePlayer == this) {
                youTubePlayer = null;
            }
        }
    }
}
