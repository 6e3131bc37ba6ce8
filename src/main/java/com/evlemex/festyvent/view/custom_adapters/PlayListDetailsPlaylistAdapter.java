/*
 * Lists a Spotify playlist's tracks, one row per track, showing its name, its artists joined by
 * ";" and its first album image. Each row can show a heart for the user's saved tracks, and the
 * row the player is now playing in this playlist is highlighted. notifyDataSetChanged does not
 * redraw at once: it asks the Spotify web API which tracks are saved, in batches of 49, and
 * redraws after each reply. Taps are not handled here but posted on the default EventBus: a row
 * tap posts a sticky CurrentPlaying, and a heart tap posts SetSpotifyFavourites.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.spotify.CurrentPlaying;
import com.evlemex.festyvent.model.spotify.SetSpotifyFavourites;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.spotify.sdk.android.player.Metadata;

import java.util.List;

import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Playlist;
import kaaes.spotify.webapi.android.models.PlaylistTrack;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayListDetailsPlaylistAdapter extends ArrayAdapter<PlaylistTrack> {

    Playlist playlist;
    /**
     * Saved flag per track position, null until the first batch reply after a refresh. It grows as
     * replies arrive, so it may cover only some positions.
     */
    boolean[] favList;
    /**
     * When false the heart stays hidden even if saved flags are known.
     */
    private boolean showFav;
    /**
     * Gives the track count for batching, identifies this playlist when matching what is playing,
     * and is posted with CurrentPlaying on a row tap.
     */
    SinglePlayList parentSinglePlaylist;
    private Theme theme;

    public PlayListDetailsPlaylistAdapter(Context context, Playlist playlist, SinglePlayList parentSinglePlaylist, boolean showFav){
        super(context, R.layout.adapter_playlist_details_list_item, playlist.tracks.items);
        this.playlist = playlist;
        this.showFav = showFav;
        this.parentSinglePlaylist = parentSinglePlaylist;

        // Theme source order: the sticky Programme first, then the sticky SingleEvent, then a
        // sticky Theme posted on its own.
        if (EventBus.getDefault().getStickyEvent(Programme.class) != null) {
            theme = EventBus.getDefault().getStickyEvent(Programme.class).getTheme();
        } else if (EventBus.getDefault().getStickyEvent(SingleEvent.class) != null) {
            theme = EventBus.getDefault().getStickyEvent(SingleEvent.class).getTheme();
        } else {
            theme = EventBus.getDefault().getStickyEvent(Theme.class);
        }

    }

    @Override
    public void notifyDataSetChanged() {
        // Hearts disappear until a reply arrives, because getView shows them only when favList
        // covers the position. With zero tracks no batch runs, so nothing is redrawn.
        favList = null;
        // Batch count is the ceiling of size/49, e.g. 100 tracks gives 2.04, so 3 batches at
        // offsets 0, 49 and 98.
        double intDiv = (double)parentSinglePlaylist.getPlaylist().tracks.items.size() / 49d;
        int times = (int)Math.ceil(intDiv);
        for(int k = 0; k < times; k++){
            String ids = "";
            final int offset = k*49;
            for(int s = k*49; s < parentSinglePlaylist.getPlaylist().tracks.items.size(); s++){
                PlaylistTrack pt = getItem(s);
                // Builds a comma-separated id list: a comma before every id except the first of
                // the batch.
                if(s > offset) ids += ",";
                ids += pt.track.id;
                // Stops after index (k+1)*49-1, so each batch holds at most 49 ids. With 100
                // tracks these are 0..48, 49..97 and 98..99.
                if(s >= (k+1)*49 - 1) break;
            }

            // Replies may arrive in any order. The final offset lets each callback place its flags
            // at its own batch's positions.
            FestyventApplication.spotifyMusicService.spotifyApiService.containsMySavedTracks(ids, new Callback<boolean[]>() {
                @Override
                public void success(boolean[] aBoolean, Response response) {

                    if(favList != null){
                        // Merges into a copy large enough for both the existing flags and this
                        // batch. For example, if the batch at offset 98 with 2 flags arrives first
                        // it makes length 100; the batch at 0 with 49 flags then keeps length
                        // max(100, 49) = 100.
                        boolean[] newArray = new boolean[Math.max(favList.length, offset+aBoolean.length)];
                        System.arraycopy(favList, 0, newArray, 0, favList.length);
                        System.arraycopy(aBoolean, 0, newArray, offset, aBoolean.length);
                        favList = newArray;
                    }else {
                        favList = new boolean[offset+aBoolean.length];
                        System.arraycopy(aBoolean, 0, favList, offset, aBoolean.length);
                    }
                    // Calls the base class directly, because calling this adapter's override would
                    // start the queries again and loop.
                    PlayListDetailsPlaylistAdapter.super.notifyDataSetChanged();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e("PlayListDetailsAdapter", error.getMessage());
                    // Redraws even on failure, so rows still refresh with hearts hidden for the
                    // positions not yet known.
                    PlayListDetailsPlaylistAdapter.super.notifyDataSetChanged();
                }
            });
        }
    }

    private CurrentPlaying currentPlaying;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so no state carries
        // over from a reused row.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_playlist_details_list_item, parent, false);
        final ImageView imageView;
        final Text title;
        final Text description;
        final ImageView button;
        final ImageView favButton;
        final PlaylistTrack singleItem = getItem(position);

        imageView = (ImageView) convertView.findViewById(R.id.adapter_playlist_details_item_image);
        title = (Text) convertView.findViewById(R.id.adapter_playlist_details_item_title);
        description = (Text) convertView.findViewById(R.id.adapter_playlist_details_item_description);
        button = (ImageView) convertView.findViewById(R.id.adapter_playlist_details_item_button);
        favButton = (ImageView) convertView.findViewById(R.id.adapter_playlist_fav_item_button);

        // When the track is not saved the heart keeps the layout's default image.
        if(favList != null && favList.length > position && showFav) {
            favButton.setVisibility(View.VISIBLE);
            if (favList[position]) {
                favButton.setImageResource(R.drawable.ic_heart_sm_filled);
            }
        }else{
            favButton.setVisibility(View.GONE);
        }

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A saved track posts false (remove) and an unsaved one posts true (save). Nothing
                // is posted before any flags are known.
                if(favList != null) {
                    if (favList[position]) {
                        EventBus.getDefault().post(new SetSpotifyFavourites(singleItem.track.id, false));
                    } else {
                        EventBus.getDefault().post(new SetSpotifyFavourites(singleItem.track.id, true));
                    }
                }
            }

        });

        // Default colours are a light background with dark text and icons; the playing row inverts
        // them below.
        convertView.setBackgroundColor(getContext().getResources().getColor(R.color.spotify_white));
        title.setTextColor(getContext().getResources().getColor(R.color.spotify_dark));
        description.setTextColor(getContext().getResources().getColor(R.color.spotify_dark));
        button.setColorFilter(getContext().getResources().getColor(R.color.spotify_dark), PorterDuff.Mode.MULTIPLY);
        favButton.setColorFilter(getContext().getResources().getColor(R.color.spotify_dark), PorterDuff.Mode.MULTIPLY);

        currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);

        // Highlights only when the playing playlist's song equals this adapter's, the player is
        // playing, and the current track's index in its context equals this row's position.
        if (currentPlaying != null && currentPlaying.getPlayList().getSong().equals(parentSinglePlaylist.getSong())) {
            Metadata mData = FestyventApplication.spotifyMusicService.mPlayer.getMetadata();
            if (FestyventApplication.spotifyMusicService.isPlaying() && mData.currentTrack != null) {
                if(mData.currentTrack.indexInContext == position){
                    button.setImageResource(R.drawable.ic_pause_sm);
                    convertView.setBackgroundColor(getContext().getResources().getColor(R.color.spotify_dark));
                    title.setTextColor(getContext().getResources().getColor(R.color.spotify_white));
                    description.setTextColor(getContext().getResources().getColor(R.color.spotify_white));
                    button.setColorFilter(getContext().getResources().getColor(R.color.spotify_white), PorterDuff.Mode.MULTIPLY);
                    favButton.setColorFilter(getContext().getResources().getColor(R.color.spotify_white), PorterDuff.Mode.MULTIPLY);
                }
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sticky, so later subscribers also get the chosen playlist and position.
                EventBus.getDefault().postSticky(new CurrentPlaying(parentSinglePlaylist, position));
            }
        });

        title.setText(singleItem.track.name);
        List<ArtistSimple> artistSimples = singleItem.track.artists;
        String artistsString = "";
        // Joins names with ";" and no trailing separator, e.g. "A;B".
        for(int i = 0; i < artistSimples.size(); i++){
            artistsString += artistSimples.get(i).name;
            if(i < artistSimples.size()-1) artistsString += ";";
        }

        description.setText(artistsString);

        // Requires the album to have at least one image.
        CustomImageWrapper.displayImage(singleItem.track.album.images.get(0).url, imageView);

        return convertView;
    }

    /**
     * Input strictly shorter than maxLength, or null, comes back unchanged. Otherwise it keeps
     * maxLength-3-relativeTrim characters and adds "...". For example, "abcdefghij" with maxLength
     * 8 and relativeTrim 1 gives "abcd...".
     */
    public static String ellipsize(String input, int maxLength, int relativeTrim) {
        String ellipsis = "...";
        if (input == null || input.length() < maxLength) {
            return input;
        }
        return input.substring(0, maxLength-ellipsis.length() - relativeTrim) + ellipsis;
    }
}
