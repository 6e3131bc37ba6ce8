/*
 * Reacts to media-button broadcasts only while the app's Spotify service is logged in, and only on
 * key-down so a press is not handled again on release. Play, pause and play-pause re-post the
 * sticky CurrentPlaying with the track index taken from the player; next and previous post a
 * SpotifyEvent, but only while music is playing.
 */
package com.evlemex.festyvent.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.spotify.CurrentPlaying;
import com.evlemex.festyvent.model.spotify.SpotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class HeadPhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

            // When not logged in, every media button is ignored.
            if (FestyventApplication.spotifyMusicService.isLoggedIn()) {

                KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                // The three play and pause codes are treated alike: nothing is toggled here, only
                // the sticky CurrentPlaying is refreshed.
                if ((KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyEvent.getKeyCode() || KeyEvent.KEYCODE_MEDIA_PAUSE == keyEvent.getKeyCode() || KeyEvent.KEYCODE_MEDIA_PLAY == keyEvent.getKeyCode()) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);

                    // Needs both an existing CurrentPlaying and a current track; the playlist is
                    // kept and the index becomes the player's indexInContext, narrowed from long
                    // to int.
                    if (currentPlaying != null && FestyventApplication.spotifyMusicService.mPlayer.getMetadata().currentTrack != null) {
                        EventBus.getDefault().postSticky(new CurrentPlaying(currentPlaying.getPlayList(), (int) FestyventApplication.spotifyMusicService.mPlayer.getMetadata().currentTrack.indexInContext));
                    }

                } else if (KeyEvent.KEYCODE_MEDIA_NEXT == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    if (FestyventApplication.spotifyMusicService.isPlaying()) {

                        // Skipping is requested only while playing, so a paused player ignores
                        // next and previous.
                        EventBus.getDefault().post(new SpotifyEvent(SpotifyEvent.SpotifyOperation.NEXT));

                    }

                } else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    if (FestyventApplication.spotifyMusicService.isPlaying()) {

                        EventBus.getDefault().post(new SpotifyEvent(SpotifyEvent.SpotifyOperation.PREV));

                    }

                }

            }
        }
    }
}
