/*
 * Shows one Spotify playlist, album or single track inside a tab and drives a small player bar,
 * coordinating everything through the default EventBus. The playlist arrives through setPlayList
 * or as a sticky SinglePlayList event. onCreateView builds the list with a collapsing header, and
 * notifyDataChanged fills the views, choosing either a single-track layout or a track list. Each
 * visibility hint runs showSpotifyLogin, which posts a SpotifyTabData request and a
 * ChangeSpotifyUi event, and ChangeSpotifyUi events trigger full or partial redraws here. Player
 * buttons never call the player directly; they post SpotifyEvent, SetSpotifyFavourites or a sticky
 * CurrentPlaying, while playback and favourite state are read from
 * FestyventApplication.spotifyMusicService.
 */
package com.evlemex.festyvent.view.event.listviewItems;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.DisplayProgress;
import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;
import com.evlemex.festyvent.model.event.TabDetails;
import com.evlemex.festyvent.model.spotify.ChangeSpotifyUi;
import com.evlemex.festyvent.model.spotify.CurrentPlaying;
import com.evlemex.festyvent.model.spotify.SetSpotifyFavourites;
import com.evlemex.festyvent.model.spotify.SpotifyEvent;
import com.evlemex.festyvent.model.spotify.SpotifyTabData;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.custom_adapters.PlayListDetailsAlbumAdapter;
import com.evlemex.festyvent.view.custom_adapters.PlayListDetailsPlaylistAdapter;
import com.spotify.sdk.android.player.Metadata;
import com.weatherlibrary.datamodel.WeatherModel;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.PlaylistTrack;
import kaaes.spotify.webapi.android.models.TrackSimple;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayListDetailsFragment extends Fragment {

    /**
     * Black title bar placed at the bottom of the list header; the scroll listener shows it once
     * the first track row scrolls up to the background title.
     */
    RelativeLayout rel;
    private RelativeLayout playlistDetailsTopMainLayout;
    private RelativeLayout bottomPlayerWrapper;
    private ProgressDialog pd;
    private String spotifyType;
    private String tabName;
    /**
     * Latest sticky CurrentPlaying, re-read before each redraw; its playlist's getSong() is
     * compared with this playList's to decide whether this list is the one playing.
     */
    private CurrentPlaying currentPlayingTrack;
    private ArrayList<TabDetails> tabDetails;
    private String spotifyJsonUrl;

    private Text HeaderTitleText;
    private ImageView bigImage;
    private LinearLayout backgroundLayout;
    private Text backgroundTitleText;
    private Text backgroundDescText;
    private ListView list;
    private RelativeLayout headerLayout;
    private Text headerTextView;
    private ImageView buttonRepeat;
    private Text weatherHeaderText;
    private Text weatherHeaderCondition;
    private ImageView weatherHeaderImage;
    private RelativeLayout weatherHeaderView;
    private ImageView weatherIcon;
    private ImageView buttonX;
    private View rootView = null;
    private ImageView bottomButton;
    private ImageView bottomButtonFav;
    private ImageView butNext;
    private ImageView butPrev;
    private SinglePlayList playList;
    /**
     * Set by setContext or onAttach and used to build the header views and adapters, so it must be
     * non-null before onCreateView runs.
     */
    private Context context = null;
    /**
     * Gates notifyDataChanged: while false nothing is drawn and fakeRoot stays hidden. setPlayList
     * sets it, and every visibility hint overwrites it.
     */
    private boolean isFragmentVisible = false;
    /**
     * Wraps the content; kept invisible while the views are filled and made visible only at the
     * end of notifyDataChanged.
     */
    private RelativeLayout fakeRoot;
    /**
     * Saved state of the single track; the heart click posts a remove when true and an add when
     * false.
     */
    private boolean isFav;
    private Button tryAgain;
    /**
     * Whether heart buttons are shown and favourite lookups are made for the list layout; also
     * passed to both adapters.
     */
    private boolean showFav;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older platform levels call only this overload, so the context is stored here as well as
        // in onAttach(Context).
        this.context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            this.context = context;
        } else {
            // Falls back to the hosting activity when a null context is passed.
            Activity a = getActivity();
            if (a != null) {
                this.context = a;
            }
        }
    }

    public void setPlayList(SinglePlayList pl) {
        this.playList = pl;
        // Marks the fragment visible so that the notifyDataChanged call from onCreateView actually
        // draws; otherwise a fragment given its data directly would stay blank until a visibility
        // hint arrived.
        isFragmentVisible = true;
    }

    public void setTabDetails(ArrayList<TabDetails> tabDetails) {
        this.tabDetails = tabDetails;
    }

    public void setShowFav(boolean showFav) {
        this.showFav = showFav;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so sticky SinglePlayList and ChangeSpotifyUi
        // events can arrive before the views exist; the handlers check list and playList for that
        // reason.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this on every page switch, so each switch repeats the tab request or
        // restores the global player.
        showSpotifyLogin(isVisibleToUser);
    }

    private void showSpotifyLogin(boolean isVisibleToUser) {
        // Requires fragment arguments; type and url_name are re-read on each call, so the retry
        // button and visibility hints use the same values.
        spotifyType = getArguments().getString("type");
        tabName = getArguments().getString("url_name");
        isFragmentVisible = isVisibleToUser;
        // When shown, requests this tab's data and hides the global player. When hidden, it brings
        // the global player back.
        if (isVisibleToUser) {
            SpotifyTabData spotifyTabData = new SpotifyTabData(tabDetails, spotifyType, tabName);
            // Only WEATHER tabs pass on the weather API key from the arguments.
            if (spotifyType.equals("WEATHER")) {
                spotifyTabData.setWeatherApiKey(getArguments().getString("apixu_api_key"));
            }
            EventBus.getDefault().post(spotifyTabData);
            FestyventApplication.spotifyMusicService.setShowGlobal(false);
        } else {
            FestyventApplication.spotifyMusicService.setShowGlobal(true);
        }

        // Posted in both cases; this fragment's own ChangeSpotifyUi subscriber also receives it
        // and redraws if a playlist is already set and the fragment is visible.
        EventBus.getDefault().post(new ChangeSpotifyUi());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_details, container, false);

        fakeRoot = (RelativeLayout) rootView.findViewById(R.id.fake_root);
        // Hidden until notifyDataChanged has filled every view.
        fakeRoot.setVisibility(View.INVISIBLE);

        bigImage = (ImageView) rootView.findViewById(R.id.playlist_details_big_image);
        backgroundLayout = (LinearLayout) rootView.findViewById(R.id.playlist_details_background_layout);
        backgroundTitleText = (Text) rootView.findViewById(R.id.playlist_details_background_title_text);
        backgroundDescText = (Text) rootView.findViewById(R.id.playlist_details_background_desc_text);
        list = (ListView) rootView.findViewById(R.id.playlist_details_list);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.playlist_details_header_layout);
        headerTextView = (Text) rootView.findViewById(R.id.playlist_details_header_title_text);
        butNext = (ImageView) rootView.findViewById(R.id.playlist_details_bottom_player_next);
        butPrev = (ImageView) rootView.findViewById(R.id.playlist_details_bottom_player_perv);
        buttonX = (ImageView) rootView.findViewById(R.id.playlist_details_button_x);
        buttonRepeat = (ImageView) rootView.findViewById(R.id.playlist_details_bottom_player_refresh);
        weatherHeaderView = (RelativeLayout) rootView.findViewById(R.id.playlist_details_header_layout_weather);
        weatherIcon = (ImageView) rootView.findViewById(R.id.playlist_details_button_weather);

        playlistDetailsTopMainLayout = (RelativeLayout) rootView.findViewById(R.id.playlist_details_top_main_layout);
        bottomPlayerWrapper = (RelativeLayout) rootView.findViewById(R.id.bottom_player_wrapper);

        tryAgain = (Button) rootView.findViewById(R.id.try_again);
        // Retry repeats exactly what becoming visible does: it posts the tab data request again.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpotifyLogin(true);
            }
        });

        weatherHeaderText = (Text) rootView.findViewById(R.id.playlist_details_header_weather_title_text);
        weatherHeaderCondition = (Text) rootView.findViewById(R.id.playlist_details_header_weather_condition_text);

        // List header sized like the background layout, with a collapsed title bar at its bottom
        RelativeLayout layout = new RelativeLayout(context);
        // The list header takes the background layout's height from the XML, so the first track
        // row starts just below the big image area.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                backgroundLayout.getLayoutParams().height
        );
        layout.setLayoutParams(param);

        rel = new RelativeLayout(context);
        // The black bar copies the static header bar's height and is pinned to the bottom of the
        // list header, so it lines up with that bar when it is shown.
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                rootView.findViewById(R.id.playlist_details_header_layout).getLayoutParams().height
        );
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        rel.setBackgroundColor(Color.BLACK);
        rel.setLayoutParams(relParams);

        View view = LayoutInflater.from(context).inflate(R.layout.playlist_fragment_header_view, null);
        HeaderTitleText = (Text) view.findViewById(R.id.playlist_details_header_title_text);
        HeaderTitleText.setTextColor(getResources().getColor(R.color.spotify_white));
        rel.addView(view);
        layout.addView(rel);

        // Adding a header makes ListView wrap any adapter in a HeaderViewListAdapter, which
        // notifyDataChanged unwraps to reach the ArrayAdapter.
        list.addHeaderView(layout);
        list.setHeaderDividersEnabled(false);

        // initial check to see if need to highligh
        currentPlayingTrack = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);

        if (playList != null) {
            if (list.getAdapter() == null) {
                // Track types get no adapter here; notifyDataChanged shows the single-track layout
                // instead of the list.
                if (playList.getType() == SinglePlayList.SpotifyTypes.PlayList) {
                    PlayListDetailsPlaylistAdapter adapter = new PlayListDetailsPlaylistAdapter(context, playList.getPlaylist(), playList, showFav);
                    list.setAdapter(adapter);
                } else if (playList.getType() == SinglePlayList.SpotifyTypes.Album) {
                    PlayListDetailsAlbumAdapter adapter = new PlayListDetailsAlbumAdapter(context, playList.getAlbum(), playList, showFav);
                    list.setAdapter(adapter);
                }
            }

            // If this playlist is the one playing, the list scrolls to the stored track number.
            if (currentPlayingTrack != null && currentPlayingTrack.getPlayList() != null && playList.getSong().equals(currentPlayingTrack.getPlayList().getSong())) {
                list.setSelection(currentPlayingTrack.getTrackNumber());
            }
        }

        // Weather tabs drop the static title bar and show the weather header in its place.
        if (spotifyType != null && spotifyType.equals("WEATHER")) {
            headerLayout.setVisibility(View.GONE);
        }

        // With no type or MULTIPLE, the close button finishes the activity. Any other type hides
        // both the bottom player and the close button.
        if (spotifyType == null || spotifyType.equals("MULTIPLE")) {
            buttonX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            LinearLayout layoutBottomPlayer = (LinearLayout) rootView.findViewById(R.id.playlist_details_bottom_player);
            layoutBottomPlayer.setVisibility(View.GONE);
            buttonX.setVisibility(View.GONE);
        }

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // Arguments are the first visible position, the visible count and the total count,
            // where the total includes the header row. Work is done only while the header row is
            // the first child on screen.
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                //on scroll header layout -- show and hide always back to default state
                if (i == 0 && absListView.getChildAt(0) != null) {

                    // Header bottom minus list top is how much of the header is still on screen.
                    // While more than the bar height shows and the list doesn't fit entirely, the
                    // static bar stays hidden, and the black bar appears only once the first track
                    // row reaches the background title.
                    if ((absListView.getChildAt(0).getBottom() - absListView.getTop() > headerLayout.getLayoutParams().height) && i1 != i2) {

                        if (absListView.getChildAt(1) != null && absListView.getChildAt(1).getTop() <= backgroundTitleText.getTop()) {
                            rel.setVisibility(View.VISIBLE);
                            headerLayout.setVisibility(View.GONE);
                        } else {
                            rel.setVisibility(View.INVISIBLE);
                            headerLayout.setVisibility(View.GONE);
                        }

                    } else if (i1 == i2) {

                        // Every row fits on screen, so nothing scrolls: the static bar stays
                        // visible and the black bar stays hidden.
                        headerLayout.setVisibility(View.VISIBLE);
                        rel.setVisibility(View.INVISIBLE);

                        // whole list fits on screen: stretch the background over the remaining space
                        if (i2 <= 4 && absListView.getChildAt(1) != null) {
                            // Example: with a root height of 1000, row height 120, 3 total rows
                            // including the header, and a bar height of 100, the height becomes
                            // 1000 - 360 + 100 = 740.
                            backgroundLayout.getLayoutParams().height
                                    = (rootView.getHeight() - absListView.getChildAt(1).getHeight() * i2) + headerLayout.getLayoutParams().height;
                        }

                    } else {
                        // The header has scrolled under the bar and the list is longer than the
                        // screen, so the static bar is shown.
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Next, previous and repeat are only posted as SpotifyEvent operations; this fragment's
        // icons change on the next ChangeSpotifyUi redraw.
        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SpotifyEvent(SpotifyEvent.SpotifyOperation.NEXT));
            }
        });

        butPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SpotifyEvent(SpotifyEvent.SpotifyOperation.PREV));
            }
        });

        buttonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SpotifyEvent(SpotifyEvent.SpotifyOperation.REPEAT));
            }
        });

        if(playList != null) {
            // A single track without a cached saved-state array is looked up first so that the
            // first render shows the right heart. The full redraw runs whether the lookup succeeds
            // or fails.
            if (playList.getType().equals(SinglePlayList.SpotifyTypes.Track) && playList.getFavList() == null) {
                FestyventApplication.spotifyMusicService.spotifyApiService.containsMySavedTracks(playList.getTrack().id, new Callback<boolean[]>() {
                    @Override
                    public void success(boolean[] booleen, Response response) {
                        playList.setFavList(booleen);
                        notifyDataChanged("full");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        notifyDataChanged("full");
                    }
                });
            } else {
                // Other types, or a track whose state is already cached, render straight away.
                notifyDataChanged("full");
            }
        }
        return rootView;
    }

    /**
     * A null or "full" request redraws the image, name and description; any other value only
     * refreshes the layout and player state. The whole method is skipped unless the fragment is
     * visible.
     */
    private void notifyDataChanged(String changeRequest) {
        if (isFragmentVisible) {

            fakeRoot.setVisibility(View.INVISIBLE);
            currentPlayingTrack = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);

            LinearLayout singleTrackPlayer = (LinearLayout) rootView.findViewById(R.id.fragment_playlist_single_track_layout);
            if (changeRequest == null || changeRequest.equals("full")) {
                CustomImageWrapper.displayImage(playList.getImage(), bigImage);

                backgroundDescText.setText(playList.getDescription());
                backgroundTitleText.setText(playList.getName());
                headerTextView.setText(playList.getName());
            }

            // Single-track layout: the list is hidden and a one-track player card with its own
            // heart is shown.
            if (playList.getType().equals(SinglePlayList.SpotifyTypes.Track) && playList.getTrack() != null) {
                // The cached state sets the heart behaviour at once; the lookup below refreshes it
                // and the icon.
                if (playList.getFavList() != null && playList.getFavList().length > 0)
                    isFav = playList.getFavList()[0];

                bottomButton = (ImageView) rootView.findViewById(R.id.playlist_details_bottom_single_play);
                ImageView bigImage = (ImageView) rootView.findViewById(R.id.bottom_single_track_player_image);
                CustomImageWrapper.displayImage(playList.getImage(), bigImage);
                // The single-track background fills the screen; the list branch restores the fixed
                // height.
                backgroundLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                singleTrackPlayer.setVisibility(View.VISIBLE);

                final ImageView favButton = (ImageView) rootView.findViewById(R.id.adapter_playlist_fav_item_button);
                if (showFav)
                    favButton.setVisibility(View.VISIBLE);
                else
                    favButton.setVisibility(View.INVISIBLE);
                // Only one id is asked for, so the answer is read from index 0.
                FestyventApplication.spotifyMusicService.spotifyApiService.containsMySavedTracks(playList.getTrack().id, new Callback<boolean[]>() {
                    @Override
                    public void success(boolean[] booleen, Response response) {

                        playList.setFavList(booleen);
                        isFav = booleen[0];
                        if (booleen[0])
                            favButton.setImageResource(R.drawable.ic_heart_sm_filled);
                        else
                            favButton.setImageResource(R.drawable.ic_heart_sm);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });

                list.setVisibility(View.GONE);

                Text title = (Text) rootView.findViewById(R.id.bottom_single_track_player_title);
                Text tags = (Text) rootView.findViewById(R.id.bottom_single_track_player_tags);

                title.setText(playList.getName());
                tags.setText(playList.getTrack().artists.get(0).name);

                // isFav changes only when a lookup succeeds, so repeated clicks before the next
                // redraw post the same request again.
                favButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isFav) {
                            EventBus.getDefault().post(new SetSpotifyFavourites(playList.getTrack().id, false));
                        } else {
                            EventBus.getDefault().post(new SetSpotifyFavourites(playList.getTrack().id, true));
                        }
                    }
                });
            } else {

                // List layout, used for playlists and albums.
                bottomButton = (ImageView) rootView.findViewById(R.id.playlist_details_bottom_player_play);
                bottomButtonFav = (ImageView) rootView.findViewById(R.id.playlist_details_bottom_player_fav);
                singleTrackPlayer.setVisibility(View.GONE);
                // Restores the fixed background height in case an earlier single-track render set
                // it to MATCH_PARENT.
                backgroundLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.spotify_background_layout);
                list.setVisibility(View.VISIBLE);
                if (showFav) {
                    // The bottom heart reflects the playing track only when the player's context
                    // URI equals this playlist's song and playback is on; otherwise it shows the
                    // empty heart.
                    Metadata metadata = FestyventApplication.spotifyMusicService.mPlayer.getMetadata();
                    String uri = metadata != null ? metadata.contextUri : null;
                    if (uri != null && metadata.currentTrack != null && uri.equals(playList.getSong()) && FestyventApplication.spotifyMusicService.isPlaying()) {
                        // indexInContext picks the row in the album's tracks or in the playlist's
                        // tracks. For example, index 2 gives the third item's id.
                        int index = (int) metadata.currentTrack.indexInContext;
                        String id = playList.getType().equals(SinglePlayList.SpotifyTypes.Album) ?
                                playList.getAlbum().tracks.items.get(index).id : playList.getPlaylist().tracks.items.get(index).track.id;

                        FestyventApplication.spotifyMusicService.spotifyApiService.containsMySavedTracks(id, new Callback<boolean[]>() {
                            @Override
                            public void success(boolean[] booleen, Response response) {

                                if (booleen[0])
                                    bottomButtonFav.setImageResource(R.drawable.ic_heart_sm_filled);
                                else
                                    bottomButtonFav.setImageResource(R.drawable.ic_heart_sm);
                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }
                        });
                    } else {
                        bottomButtonFav.setImageResource(R.drawable.ic_heart_sm);
                    }
                }
                // On click the saved state is looked up again and the opposite change is posted,
                // so a stale icon can't invert the intent.
                bottomButtonFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FestyventApplication.spotifyMusicService.isPlaying() && showFav) {
                            Metadata metadata = FestyventApplication.spotifyMusicService.mPlayer.getMetadata();
                            if (metadata != null && metadata.contextUri != null && metadata.contextUri.equals(playList.getSong())) {
                                int index = (int) metadata.currentTrack.indexInContext;
                                final String id = playList.getType().equals(SinglePlayList.SpotifyTypes.Album) ?
                                        playList.getAlbum().tracks.items.get(index).id : playList.getPlaylist().tracks.items.get(index).track.id;

                                FestyventApplication.spotifyMusicService.spotifyApiService.containsMySavedTracks(id, new Callback<boolean[]>() {
                                    @Override
                                    public void success(boolean[] booleen, Response response) {

                                        if (booleen[0])
                                            // remove from fav
                                            EventBus.getDefault().post(new SetSpotifyFavourites(id, false));
                                        else
                                            // add to fav
                                            EventBus.getDefault().post(new SetSpotifyFavourites(id, true));
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {

                                    }
                                });
                            }
                        }
                    }
                });

                // The list holds a HeaderViewListAdapter because of the header, so the inner
                // ArrayAdapter is unwrapped and notified to redraw its rows, including the playing
                // highlight.
                if (playList.getType() != SinglePlayList.SpotifyTypes.Track && list.getAdapter() != null) {
                    ((ArrayAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                }


                // Keeps the black bar's title in step with the playlist name.
                HeaderTitleText.setText(playList.getName());
                // Re-applying the list's own params requests a layout pass, so the changed
                // background height takes effect.
                ViewGroup.LayoutParams param = list.getLayoutParams();
                list.setLayoutParams(param);



                list.setClickable(false);
            }


            // Play/pause and repeat icons are set only when this playlist is the current one;
            // otherwise they keep their layout defaults.
            if (currentPlayingTrack != null && playList.getSong().equals(currentPlayingTrack.getPlayList().getSong())) {
                if (FestyventApplication.spotifyMusicService.isPlaying()) {
                    bottomButton.setImageResource(R.drawable.ic_contr_pause);
                } else {
                    bottomButton.setImageResource(R.drawable.ic_contr_play);
                }

                if (FestyventApplication.spotifyMusicService.isRepeating()) {
                    buttonRepeat.setImageResource(R.drawable.ic_contr_replay);
                } else {
                    buttonRepeat.setImageResource(R.drawable.ic_contr_replay_off);
                }
            }

            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resumes from the player's current index when this playlist is already
                    // current, and otherwise starts at 0. Playback is requested by posting a
                    // sticky CurrentPlaying.
                    int index = currentPlayingTrack != null && currentPlayingTrack.getPlayList().getSong().equals(playList.getSong()) && FestyventApplication.spotifyMusicService.mPlayer.getMetadata().currentTrack != null ? (int) FestyventApplication.spotifyMusicService.mPlayer.getMetadata().currentTrack.indexInContext : 0;
                    CurrentPlaying currentPlaying = new CurrentPlaying(
                            playList, index
                    );
                    EventBus.getDefault().postSticky(currentPlaying);
                }
            });

            // Weather data comes only from the last sticky WeatherModel, and the weather header is
            // shown only on WEATHER tabs.
            WeatherModel weatherModel = EventBus.getDefault().getStickyEvent(WeatherModel.class);
            if (weatherModel != null
                    && spotifyType != null && spotifyType.equals("WEATHER")) {
                weatherHeaderView.setVisibility(View.VISIBLE);

                // For example, 21.0 and 69.8 give "21.0C \n 69.8F" across two lines.
                weatherHeaderText.setText(Double.toString(weatherModel.getCurrent().getTempC()) + "C \n " + Double.toString(weatherModel.getCurrent().getTempF()) + "F");
                weatherHeaderCondition.setText(weatherModel.getCurrent().getCondition().getText());

                if (weatherIcon != null) {
                    weatherIcon.setVisibility(View.VISIBLE);
                    // The icon value from the weather model is prefixed with the http: scheme
                    // before loading.
                    CustomImageWrapper.displayImage("http:" + weatherModel.getCurrent().getCondition().getIcon(), weatherIcon);
                }
            } else {
                weatherHeaderView.setVisibility(View.GONE);
                weatherIcon.setVisibility(View.GONE);
            }

            // Reveals the content only after every view above has been filled.
            fakeRoot.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Because the subscription is sticky, registering in onCreate delivers the last SinglePlayList
     * at once. Before the views exist only playList is stored, and onCreateView builds from it
     * later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SinglePlayList playList) {

        this.playList = playList;

        currentPlayingTrack = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);

        if (list != null && playList.getType() == SinglePlayList.SpotifyTypes.PlayList) {
            PlayListDetailsPlaylistAdapter adapter = new PlayListDetailsPlaylistAdapter(context, playList.getPlaylist(), playList, showFav);
            list.setAdapter(adapter);
        } else if (list != null && playList.getType() == SinglePlayList.SpotifyTypes.Album) {
            PlayListDetailsAlbumAdapter adapter = new PlayListDetailsAlbumAdapter(context, playList.getAlbum(), playList, showFav);
            list.setAdapter(adapter);
        }

        // Scrolls to the playing track when this playlist is the current one, as onCreateView
        // does.
        if (list != null && currentPlayingTrack != null && playList.getSong().equals(currentPlayingTrack.getPlayList().getSong())) {
            list.setSelection(currentPlayingTrack.getTrackNumber());
        }

        if (list != null)
            notifyDataChanged("full");

        // Posted after every delivery, even when no views exist yet, to dismiss the progress
        // display.
        EventBus.getDefault().post(new DisplayProgress(false));

        // A pending deep link selects the first playlist track whose name equals its current
        // entry, consumes that entry, and starts it by posting a sticky CurrentPlaying at that
        // index; the loop stops at the first match.
        DeepLink deepLink = EventBus.getDefault().getStickyEvent(DeepLink.class);
        if(deepLink != null) {
            // select clicked song

            if(playList.getPlaylist() != null && playList.getPlaylist().tracks != null && playList.getPlaylist().tracks.items != null && playList.getPlaylist().tracks.items.size() > 0) {
                List<PlaylistTrack> tracks = playList.getPlaylist().tracks.items;
                for (int i = 0; i < tracks.size(); i++) {
                    TrackSimple trackSimple = tracks.get(i).track;
                    if(trackSimple != null && trackSimple.name != null && trackSimple.name.equals(deepLink.getCurrent())) {
                        deepLink.removeCurrent();
                        EventBus.getDefault().postSticky(new CurrentPlaying(playList, i));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Redraws with the event's change request, but only once a playlist is set and the fragment is
     * visible.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeSpotifyUi change) {
        if (playList != null && isFragmentVisible) {
            currentPlayingTrack = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
            notifyDataChanged(change.getChangeRequest());
        }
    }
}
