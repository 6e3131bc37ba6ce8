/*
 * Runs event 101's music tabs, and event 201's new performance view, through a sign-in answered by
 * EventScreens. It then checks playlists, track lists and player state held on the application's
 * shared spotifyMusicService. Headphone keys reach the player as ACTION_MEDIA_BUTTON broadcasts to
 * the app's own package. Screens the app starts are built by open(), which then settles so that
 * loading and playback can catch up. tracks() reads titles from the details list's adapter rather
 * than its attached rows, so rows off screen count too; withDrawable searches a view tree for an
 * image made from a given drawable.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;


/** The Spotify tabs of an event: sign-in, playlists, their tracks, the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SpotifyTest extends BackendTest {

    @Test
    public void thePlaylistsTabListsItsPlaylistsAndOpensAnAlbumsTracks() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        EventScreens.clickDrawerTab(activity, "Spotify Multiple");
        EventScreens.answerSpotifySignIn(activity);

        ListView lists = EventScreens.shown(activity).getView().findViewById(R.id.playlist_listview);
        // the tab's third entry names an album the Web API does not know: it is left out
        assertEquals(List.of("Festival playlist", "Folded Water"), EventTabsTest.texts(lists, R.id.playlist_list_item_text_title));
        // The artist texts line up with the titles, so each position pairs one playlist with its
        // artist.
        assertEquals(List.of("Various Artists", "The Paper Boats"), EventTabsTest.texts(lists, R.id.playlist_list_item_text_artist));

        EventTabsTest.withText(lists, R.id.playlist_list_item_text_title, "Folded Water").performClick();
        // The row click starts the playlist details as a separate activity, which open builds from
        // the popped intent.
        Activity details = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(List.of("Harbour Lights", "Paper Kite", "Riverbend"),
                tracks(details.getWindow().getDecorView()));
    }

    @Test
    public void aCancelledSpotifySignInIsAskedAgainFromThePlayerAndThenPlaysTheTab() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        EventScreens.clickDrawerTab(activity, "Spotify Single");
        // the person backs out of the sign-in screen: nothing is signed in, the tab stays empty
        android.content.Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The sign-in request comes from the activity's started-for-result queue and is answered
        // with RESULT_CANCELED and no data.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        AppLauncher.settle(500);
        // After the cancel the service stays signed out, which is why the tab offers its try-again
        // button.
        assertFalse(FestyventApplication.spotifyMusicService.isLoggedIn());

        android.view.View tab = EventScreens.shown(activity).getView();
        tab.findViewById(R.id.try_again).performClick();
        // try_again starts a fresh request; the answered intent is returned so that its extras can
        // be checked.
        asked = EventScreens.answerSpotifySignIn(activity);

        // The request names the app's own callback scheme as its redirect, read through the SDK's
        // intent extra.
        assertEquals("festyvent://spotifycallback", asked.getStringExtra("com.spotify.sdk.android.authentication.REDIRECT_URI"));
        assertTrue(FestyventApplication.spotifyMusicService.isLoggedIn());
        // the Web API stand-in took the new token: the account it answered for is premium
        assertTrue(FestyventApplication.spotifyMusicService.isPremium);
        // Once signed in, the same tab shows its single playlist and that playlist's tracks.
        assertEquals("Festival playlist", EventTabsTest.text(tab, R.id.playlist_details_background_title_text));
        assertEquals(List.of("Harbour Lights", "Neon Rain", "Still Water"),
                tracks(tab));
    }

    @Test
    public void thePlayerBarAndHeadphoneButtonsRunThePlayerAndTheDetailsSaveAFavourite() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        EventScreens.clickDrawerTab(activity, "Spotify Multiple");
        EventScreens.answerSpotifySignIn(activity);
        ListView lists = EventScreens.shown(activity).getView().findViewById(R.id.playlist_listview);
        // Tapping the row's image, not the row itself, starts play, so the bar then shows with the
        // pause icon.
        EventTabsTest.withText(lists, R.id.playlist_list_item_text_title, "Festival playlist")
                .findViewById(R.id.playlist_list_item_image).performClick();
        AppLauncher.settle(500);

        android.view.View bar = activity.findViewById(R.id.global_spotify_player);
        android.widget.ImageView playPause = bar.findViewById(R.id.global_spotify_player_image_spotify);
        assertEquals(android.view.View.VISIBLE, bar.getVisibility());
        // getCreatedFromResId gives the resource the icon's drawable came from, so the state is
        // checked by resource: pause while playing, play after the tap.
        assertEquals(R.drawable.ic_pause_sm, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        AppLauncher.settle(500);
        assertEquals(R.drawable.ic_play_sm, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // The bar's tap paused playback, and the headphone play-pause key resumes it.
        headphone(android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(FestyventApplication.spotifyMusicService.isPlaying());
        // Next, next, then previous lands on the second track, index 1 counted from 0.
        headphone(android.view.KeyEvent.KEYCODE_MEDIA_NEXT);
        headphone(android.view.KeyEvent.KEYCODE_MEDIA_NEXT);
        headphone(android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(1, FestyventApplication.spotifyMusicService.getCurrentPlaying().indexInContext);
        android.widget.ImageView repeat = bar.findViewById(R.id.global_spotify_player_image_repeat);
        repeat.performClick();
        AppLauncher.settle(500);
        // One tap on repeat switches its icon to the replay drawable.
        assertEquals(R.drawable.ic_contr_replay, shadowOf(repeat.getDrawable()).getCreatedFromResId());

        // the bar opens the playing list; its heart saves the playing track (the second) to the account
        bar.performClick();
        Activity details = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        details.findViewById(R.id.playlist_details_bottom_player_fav).performClick();
        AppLauncher.settle(1000);
        // The heart saves the track now playing, so the backend's saved set holds only that
        // track's id.
        assertEquals(java.util.Set.of("neonrain"), backend.spotifySavedTracks());
    }

    @Test
    public void theWeatherTabPlaysThePlaylistForTheWeatherWhereTheDeviceIs() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        // the device is in Highmoor, where the weather stand-in has light rain
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(55.9);
        here.setLongitude(-3.2);
        here.setTime(System.currentTimeMillis());
        // simulateLocation hands this fix, stamped with the current time, to the location manager;
        // the permission was granted beforehand so the app may read it.
        shadowOf((android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);

        EventScreens.clickDrawerTab(activity, "Spotify Weather");
        EventScreens.answerSpotifySignIn(activity);

        android.view.View tab = EventScreens.shown(activity).getView();
        // The header shows the condition the weather service returned, and the playlist title is
        // the one chosen for that condition.
        assertEquals("Light rain", EventTabsTest.text(tab, R.id.playlist_details_header_weather_condition_text));
        assertEquals("Rainy day", EventTabsTest.text(tab, R.id.playlist_details_background_title_text));
        assertEquals(List.of("Grey Skies", "Still Water", "Riverbend"),
                tracks(tab));
    }

    @Test
    public void aPerformersSpotifyLinkPlaysTheirAlbumFromThePerformanceView() throws Exception {
        // event 201's settings turn the new performance view on: the performers grid opens it
        EventViewActivity event = EventScreen.open("201");
        android.view.View tab = EventScreen.tab(event, "Performers");
        ((androidx.appcompat.widget.SearchView) tab.findViewById(R.id.toolbar_search_view)).setQuery("paper boats", false);
        AppLauncher.settle(500);
        androidx.recyclerview.widget.RecyclerView grid = tab.findViewById(R.id.fragment_performers_recycler_view);
        grid.getChildAt(0).findViewById(R.id.performers_grid_list_item_image).performClick();
        android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Event 201's setting sends the tap to PerformanceNewViewActivity rather than
        // PerformanceViewActivity.
        assertEquals(PerformanceNewViewActivity.class.getName(), opened.getComponent().getClassName());
        Activity performance = open(opened);
        // Unregisters the event screen from the default bus, so bus events posted from here on
        // reach the performance screen but no longer the event screen.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(event);

        // the band's tour shop is a web link, not a map pin
        org.junit.Assert.assertNull(withDrawable(performance.findViewById(R.id.performance_linear_layout), R.drawable.icon_navigation));
        // The link is found by the drawable its icon was made from.
        android.view.View spotify = withDrawable(performance.findViewById(R.id.performance_linear_layout), R.drawable.spotify);
        spotify.performClick();
        // The sign-in request was started from the performance screen, so that screen is the one
        // that answers it.
        EventScreens.answerSpotifySignIn(performance);
        AppLauncher.settle(1500);

        android.view.View bar = performance.findViewById(R.id.global_spotify_player);
        assertEquals(android.view.View.VISIBLE, bar.getVisibility());
        // The player's metadata context URI names the album the performer's link points to.
        assertEquals("spotify:album:foldedwater", FestyventApplication.spotifyMusicService.mPlayer.getMetadata().contextUri);
        bar.performClick();
        Activity details = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(List.of("Harbour Lights", "Paper Kite", "Riverbend"), tracks(details.getWindow().getDecorView()));
    }

    /**
     * A depth-first search checks the view itself before its children, and the children in index
     * order, so the first match in layout order is returned. Images without a drawable are
     * skipped, and null means no match.
     */
    private static android.view.View withDrawable(android.view.View v, int drawable) {
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null
                && shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = withDrawable(((android.view.ViewGroup) v).getChildAt(i), drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The track titles of the screen's track list, every row as the list shows it when scrolled to. */
    private static List<String> tracks(android.view.View screen) {
        ListView list = screen.findViewById(R.id.playlist_details_list);
        List<String> titles = new java.util.ArrayList<>();
        // Starts after the header rows and asks the adapter for a new view per position, so every
        // track counts whether or not it is on screen; the adapter count includes the headers, so
        // it serves as the end bound.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(EventTabsTest.text(list.getAdapter().getView(i, null, list), R.id.adapter_playlist_details_item_title));
        }
        return titles;
    }

    @Test
    public void theHeadphonePlayPauseButtonPausesTheTrackSkippedTo() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        EventScreens.clickDrawerTab(activity, "Spotify Multiple");
        EventScreens.answerSpotifySignIn(activity);
        ListView lists = EventScreens.shown(activity).getView().findViewById(R.id.playlist_listview);
        EventTabsTest.withText(lists, R.id.playlist_list_item_text_title, "Festival playlist")
                .findViewById(R.id.playlist_list_item_image).performClick();
        AppLauncher.settle(500);

        headphone(android.view.KeyEvent.KEYCODE_MEDIA_NEXT);
        headphone(android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // Play-pause after a skip must pause the new track and not move on: playback stops, still
        // at index 1.
        assertFalse(FestyventApplication.spotifyMusicService.isPlaying());
        assertEquals(1, FestyventApplication.spotifyMusicService.getCurrentPlaying().indexInContext);
    }

    private static void headphone(int key) throws Exception {
        // Pinning the broadcast to the app's package limits it to the app's own receivers; only
        // ACTION_DOWN is sent, with no matching key-up.
        android.content.Intent press = new android.content.Intent(android.content.Intent.ACTION_MEDIA_BUTTON)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(android.content.Intent.EXTRA_KEY_EVENT, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
        RuntimeEnvironment.getApplication().sendBroadcast(press);
        // Settling after each press lets the player act on it before the next key or check.
        AppLauncher.settle(300);
    }

    static Activity open(android.content.Intent intent) throws Exception {
        // Builds whatever activity the intent names and runs setup, which takes it through create,
        // start and resume; asSubclass throws if the class is not an Activity.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // The long settle gives screens that load playlists or start playback time to finish
        // before the caller inspects them.
        AppLauncher.settle(1500);
        return a;
    }
}
