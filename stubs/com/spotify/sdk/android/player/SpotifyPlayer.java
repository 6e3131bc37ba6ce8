/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player), which no registry serves:
 * a player without sound that keeps its state. login() logs in with any non-empty token; playUri()
 * loads a context URI at a track index and plays it; pause, resume, skip and repeat change that state.
 * Operation results, login changes and playback events are delivered on the main thread to the
 * callbacks registered with it. Operations need a login first, and skipping or resuming need a
 * loaded context.
 */
package com.spotify.sdk.android.player;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps login, context, track index and play and repeat flags as plain fields, changes them at
 * once on each call and posts the callbacks to the main thread afterwards, so getPlaybackState
 * already shows a change before its callbacks run.
 */
public class SpotifyPlayer implements Player {

    /** Told when the player asked for with Spotify.getPlayer is ready, or could not be made. */
    public interface InitializationObserver {
        void onInitialized(SpotifyPlayer player);

        void onError(Throwable error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectionStateCallback> connectionCallbacks = new ArrayList<>();
    private final List<NotificationCallback> notificationCallbacks = new ArrayList<>();

    private boolean loggedIn;
    private String contextUri;
    private long index;
    private boolean playing;
    private boolean repeating;

    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        if (callback != null && !connectionCallbacks.contains(callback)) {
            connectionCallbacks.add(callback);
        }
    }

    public void addNotificationCallback(NotificationCallback callback) {
        if (callback != null && !notificationCallbacks.contains(callback)) {
            notificationCallbacks.add(callback);
        }
    }

    @Override
    public boolean login(String oauthToken) {
        if (oauthToken == null || oauthToken.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionStateCallback c : new ArrayList<>(connectionCallbacks)) {
                        c.onLoginFailed(Error.kSpErrorLoginBadCredentials);
                    }
                }
            });
            return false;
        }
        // Any non-empty token logs in without being checked with Spotify, whereas the real SDK
        // verifies it and fails free accounts with kSpErrorNeedsPremium.
        loggedIn = true;
        post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionStateCallback c : new ArrayList<>(connectionCallbacks)) {
                    c.onLoggedIn();
                }
            }
        });
        return true;
    }

    @Override
    public boolean logout() {
        if (!loggedIn) {
            return false;
        }
        loggedIn = false;
        if (playing) {
            playing = false;
            notifyEvents(PlayerEvent.kSpPlaybackNotifyPause);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionStateCallback c : new ArrayList<>(connectionCallbacks)) {
                    c.onLoggedOut();
                }
            }
        });
        return true;
    }

    @Override
    public void playUri(OperationCallback callback, String uri, int index, int positionInMs) {
        if (!loggedIn) {
            fail(callback, Error.kSpErrorUninitialized);
            return;
        }
        if (uri == null || !uri.startsWith("spotify:") || index < 0 || positionInMs < 0) {
            fail(callback, Error.kSpErrorInvalidArgument);
            return;
        }
        // positionInMs is only range-checked and then ignored; the real player starts the track at
        // that offset.
        contextUri = uri;
        this.index = index;
        playing = true;
        succeed(callback);
        notifyEvents(PlayerEvent.kSpPlaybackNotifyTrackChanged, PlayerEvent.kSpPlaybackNotifyPlay);
    }

    @Override
    public void pause(OperationCallback callback) {
        if (!loggedIn) {
            fail(callback, Error.kSpErrorUninitialized);
            return;
        }
        if (playing) {
            playing = false;
            notifyEvents(PlayerEvent.kSpPlaybackNotifyPause);
        }
        succeed(callback);
    }

    @Override
    public void resume(OperationCallback callback) {
        if (!loggedIn) {
            fail(callback, Error.kSpErrorUninitialized);
            return;
        }
        if (contextUri == null) {
            fail(callback, Error.kSpErrorFailed);
            return;
        }
        if (!playing) {
            playing = true;
            notifyEvents(PlayerEvent.kSpPlaybackNotifyPlay);
        }
        succeed(callback);
    }

    @Override
    public void skipToNext(OperationCallback callback) {
        if (!loggedIn) {
            fail(callback, Error.kSpErrorUninitialized);
            return;
        }
        if (contextUri == null) {
            fail(callback, Error.kSpErrorFailed);
            return;
        }
        // No upper limit, since this stub knows no context length; the real player cannot skip
        // past the last track.
        index = index + 1;
        succeed(callback);
        notifyEvents(PlayerEvent.kSpPlaybackNotifyTrackChanged, PlayerEvent.kSpPlaybackNotifyNext);
    }

    @Override
    public void skipToPrevious(OperationCallback callback) {
        if (!loggedIn) {
            fail(callback, Error.kSpErrorUninitialized);
            return;
        }
        if (contextUri == null) {
            fail(callback, Error.kSpErrorFailed);
            return;
        }
        boolean changed = index > 0;
        index = Math.max(0, index - 1);
        succeed(callback);
        if (changed) {
            notifyEvents(PlayerEvent.kSpPlaybackNotifyTrackChanged, PlayerEvent.kSpPlaybackNotifyPrev);
        } else {
            notifyEvents(PlayerEvent.kSpPlaybackNotifyPrev);
        }
    }

    @Override
    public void setRepeat(OperationCallback callback, boolean enabled) {
        if (!loggedIn) {
            fail(callback, Error.kSpErrorUninitialized);
            return;
        }
        boolean changed = repeating != enabled;
        repeating = enabled;
        succeed(callback);
        if (changed) {
            notifyEvents(enabled ? PlayerEvent.kSpPlaybackNotifyRepeatOn : PlayerEvent.kSpPlaybackNotifyRepeatOff);
        }
    }

    @Override
    public PlaybackState getPlaybackState() {
        return new PlaybackState(playing, repeating);
    }

    @Override
    public Metadata getMetadata() {
        Metadata.Track track = contextUri == null ? null : new Metadata.Track(null, null, null, index);
        return new Metadata(contextUri, track);
    }

    private void succeed(final OperationCallback callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private void fail(final OperationCallback callback, final Error error) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    private void notifyEvents(final PlayerEvent... events) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerEvent event : events) {
                    for (NotificationCallback c : new ArrayList<>(notificationCallbacks)) {
                        c.onPlaybackEvent(event);
                    }
                }
            }
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
