/*
 * Lists an album's tracks, one row each, with title, joined artist names, the album cover, a
 * play-state highlight and an optional favourite heart. notifyDataSetChanged refreshes the rows at
 * once, then asks the Spotify Web API which track ids the user has saved. It stores the answer in
 * favList and refreshes again when the reply arrives. Tapping a row posts a sticky CurrentPlaying
 * for the parent playlist at that row's position. Tapping the heart posts a SetSpotifyFavourites
 * event to add or remove the track. The playing row is highlighted with a pause icon only when the
 * sticky CurrentPlaying belongs to this playlist, the user is logged in and playback is active.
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

import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.TrackSimple;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayListDetailsAlbumAdapter extends ArrayAdapter<TrackSimple> {


    int currentPosition = -1;
    String operation;

    boolean isPlaying = false;

    Album object;
    SinglePlayList parentSinglePlaylist;
    private Theme theme;
    /**
     * Null until the saved-tracks request succeeds; entry i answers for the track at row i, and it
     * is only reassigned in that request's callback.
     */
    boolean[] favList;
    private boolean showFav;
    private CurrentPlaying currentPlaying;


    /**
     * The album's track list becomes the ArrayAdapter's backing list, so the row count follows it.
     */
    public PlayListDetailsAlbumAdapter(Context context, Album object, SinglePlayList parentSinglePlaylist, boolean showFav) {
        super(context, R.layout.adapter_playlist_details_list_item, object.tracks.items);
        this.object = object;
        this.showFav = showFav;

        this.parentSinglePlaylist = parentSinglePlaylist;


        if(EventBus.getDefault().getStickyEvent( Programme.class) != null) {
            theme = EventBus.getDefault().getStickyEvent( Programme.class).getTheme();
        }
        else if(EventBus.getDefault().getStickyEvent( SingleEvent.class) != null) {
            theme = EventBus.getDefault().getStickyEvent( SingleEvent.class).getTheme();
        }
        else{
            theme = EventBus.getDefault().getStickyEvent( Theme.class);
        }

        // Only a snapshot; getView reads the sticky value again for each row.
        currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
    }

    /**
     * Each call both rebinds the rows at once and starts a new saved-tracks request, whose reply
     * triggers a second rebind.
     */
    @Override
    public void notifyDataSetChanged() {

        // Calls the base refresh directly through the helper, so this override does not start
        // another request.
        superNotifyDataSetChanged();

        // The ids are joined in row order, so tracks "a", "b" and "c" give "a,b,c", and the
        // returned booleans line up with row positions.
        String ids = "";
        for(int i=0;i<parentSinglePlaylist.getAlbum().tracks.items.size();i++){
            TrackSimple singleItem = getItem(i);

            if(i>0) {
                ids += ",";
            }
            ids += singleItem.id;
        }
        // The callback runs later; on failure the error is only logged and favList keeps its
        // previous value.
        FestyventApplication.spotifyMusicService.spotifyApiService.containsMySavedTracks(ids, new Callback<boolean[]>() {
            @Override
            public void success(boolean[] booleans, Response response) {
                favList = booleans;

                superNotifyDataSetChanged();

            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("PlayListDetailsAdapter", error.getMessage());
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_playlist_details_list_item, parent, false);


        final TrackSimple singleItem = getItem(position);


        ImageView imageView=(ImageView) itemView
                .findViewById(R.id.adapter_playlist_details_item_image);

        Text title =(Text) itemView
                .findViewById(R.id.adapter_playlist_details_item_title);


        Text description = (Text) itemView
                .findViewById(R.id.adapter_playlist_details_item_description);

        ImageView button = (ImageView) itemView
                .findViewById(R.id.adapter_playlist_details_item_button);

        ImageView favButton = (ImageView) itemView
                .findViewById(R.id.adapter_playlist_fav_item_button);

        // The heart appears only once favList has loaded and showFav is set; an unsaved track
        // keeps the layout's default icon because the row is freshly inflated.
        if(favList != null && showFav) {
            favButton.setVisibility(View.VISIBLE);

            if (favList[position]) {

                favButton.setImageResource(R.drawable.ic_heart_sm_filled);
            }

        }
        else{
            favButton.setVisibility(View.GONE);
        }


        // The posted flag is the reverse of the current state: a saved track asks for removal
        // (false), an unsaved one for adding (true). favList itself changes only after the next
        // notifyDataSetChanged fetch.
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(favList != null){
                    if(favList[position]) {
                        EventBus.getDefault().post(new SetSpotifyFavourites(singleItem.id, false));

                    }
                    else{
                        EventBus.getDefault().post(new SetSpotifyFavourites(singleItem.id, true));

                    }
                }
            }
        });

        // The default colours are set first; the block below overrides them for the row that is
        // playing.
        itemView.setBackgroundColor(getContext().getResources().getColor(R.color.spotify_white));
        title.setTextColor(getContext().getResources().getColor(R.color.spotify_dark));
        description.setTextColor(getContext().getResources().getColor(R.color.spotify_dark));

        button.setColorFilter(getContext().getResources().getColor(R.color.spotify_dark),android.graphics.PorterDuff.Mode.MULTIPLY);
        favButton.setColorFilter(getContext().getResources().getColor(R.color.spotify_dark),android.graphics.PorterDuff.Mode.MULTIPLY);

        currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);


        // Comparing by song rather than by object identity means a newer CurrentPlaying for the
        // same playlist still matches.
        if(currentPlaying != null && currentPlaying.getPlayList().getSong().equals(parentSinglePlaylist.getSong()) && FestyventApplication.spotifyMusicService.isLoggedIn()) {

            Metadata metadata = FestyventApplication.spotifyMusicService.mPlayer.getMetadata();

            // The player's index in its context is compared with the row position, which assumes
            // the player's order matches this track list's order.
            if (FestyventApplication.spotifyMusicService.isPlaying() && metadata.currentTrack != null && metadata.currentTrack.indexInContext == position ) {
                //pause button
                button.setImageResource(R.drawable.ic_pause_sm);

                itemView.setBackgroundColor(getContext().getResources().getColor(R.color.spotify_dark));
                title.setTextColor(getContext().getResources().getColor(R.color.spotify_white));
                description.setTextColor(getContext().getResources().getColor(R.color.spotify_white));
                button.setColorFilter(getContext().getResources().getColor(R.color.spotify_white),android.graphics.PorterDuff.Mode.MULTIPLY);
                favButton.setColorFilter(getContext().getResources().getColor(R.color.spotify_white),android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }




        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posted sticky so that later getView calls, here and in PlayListAdapter, can read
                // the new playback selection.
                EventBus.getDefault().postSticky(new CurrentPlaying(parentSinglePlaylist, position));

            }
        });

        title.setText(singleItem.name);

        String concatArtists = "";

        List<ArtistSimple> artists = singleItem.artists;

        // Artist names are joined with ";", so two artists "A" and "B" give "A;B".
        for(int i=0;i<artists.size();i++){
            concatArtists += artists.get(i).name;

            if(i<(artists.size()-1)){
                concatArtists += ";";
            }

        }


        description.setText(concatArtists);

        // Every row shows the album's first image; rows stay without an image when the album has
        // none.
        if (object.images.size() > 0) {
            CustomImageWrapper.displayImage(object.images.get(0).url, imageView);
        }

        return itemView;

    }

    /**
     * Returns input unchanged when it is null or shorter than maxLength; otherwise it keeps
     * maxLength - 3 - i characters and adds "...". For example, "abcdefghij" with maxLength 8 and
     * i 1 keeps 4 characters and gives "abcd...". Input exactly maxLength long is also cut.
     */
    public static String ellipsize(String input, int maxLength, int i) {
        String ellip = "...";
        if (input == null || input.length() < maxLength) {
            return input;
        }
        int length = maxLength - ellip.length() - i;
        return input.substring(0, length) + ellip;

    }


    /**
     * Gives the success callback and the override a way to refresh the rows without recursing into
     * notifyDataSetChanged, which would fire endless requests.
     */
    private void superNotifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
