/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry serves:
 * a plain ImageView. initialize() checks that an API key is given and then hands the app's listener,
 * on the main thread, a loader bound to this view. The loader keeps the video id it is given, but no
 * YouTube service is reachable here, so it fetches nothing: it clears the view's image and reports a
 * NETWORK_ERROR to its listener. A released loader takes no more videos.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initialize(String developerKey, final OnInitializedListener listener) {
        final boolean keyGiven = developerKey != null && !developerKey.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (keyGiven) {
                    listener.onInitializationSuccess(YouTubeThumbnailView.this, new Loader());
                } else {
                    listener.onInitializationFailure(YouTubeThumbnailView.this,
                            YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                }
            }
        });
    }

    private class Loader implements YouTubeThumbnailLoader {
        private OnThumbnailLoadedListener listener;
        private String videoId;
        private boolean released;

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void setVideo(String videoId) {
            if (released) {
                throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
            }
            this.videoId = videoId;
            setImageDrawable(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && listener != null) {
                        listener.onThumbnailError(YouTubeThumbnailView.this, ErrorReason.NETWORK_ERROR);
                    }
                }
            });
        }

        @Override
        public void release() {
            released = true;
            listener = null;
        }
    }
}
