/*
 * Shows playlist entries (albums, playlists or single tracks) in a ListView, one row each, with
 * name, joined artist names, description and image. Tapping a row posts a StartSpotifyActivity
 * event on the default EventBus. Tapping the image posts a sticky CurrentPlaying: it reuses the
 * existing one for the same song, or starts a new one at index 0. A row whose song matches the
 * sticky CurrentPlaying, while the music service reports playback, is drawn in dark and white
 * highlight colours. Playback state is shared through EventBus sticky events, and the adapter
 * reads rows from its own list, which setObjects replaces.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.app.Fragment;
import android.content.Context;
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
import com.evlemex.festyvent.model.spotify.StartSpotifyActivity;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.ArtistSimple;

import org.greenrobot.eventbus.EventBus;

public class PlayListAdapter extends ArrayAdapter<SinglePlayList> {

    /**
     * getCount and getItem are overridden to read this list, so swapping it in setObjects changes
     * what the rows show.
     */
    List<SinglePlayList> objects = new ArrayList<SinglePlayList>();

    private Context context;

    Theme theme;
    Fragment parentFragment;
    CurrentPlaying currentPlaying;


    /**
     * Stays false when the three-argument constructor is used; it is passed on with every
     * StartSpotifyActivity event.
     */
    private boolean showFav;

    /**
     * This constructor leaves theme unset and showFav false.
     */
    public PlayListAdapter(Context context, ArrayList<SinglePlayList> objects, Fragment f) {

        super(context, R.layout.adapter_playlist_list_item, objects);
        this.objects = objects;
        this.context = context;
        this.parentFragment = f;

    }



    public PlayListAdapter(Context context, ArrayList<SinglePlayList> objects, Fragment f, boolean showFav) {

        super(context, R.layout.adapter_playlist_list_item, objects);
        this.objects = objects;
        this.context = context;
        this.parentFragment = f;
        this.showFav = showFav;
        // The theme is looked up in order: the sticky Programme, then the sticky SingleEvent, then
        // a sticky Theme; it stays null if none is posted.
        if(EventBus.getDefault().getStickyEvent( Programme.class) != null) {
            theme = EventBus.getDefault().getStickyEvent( Programme.class).getTheme();
        }
        else if(EventBus.getDefault().getStickyEvent( SingleEvent.class) != null) {
            theme = EventBus.getDefault().getStickyEvent( SingleEvent.class).getTheme();
        }
        else{
            theme = EventBus.getDefault().getStickyEvent( Theme.class);
        }

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {




        // A fresh row is inflated on every call and convertView is ignored, so each row starts
        // from the layout's default colours and gets new listeners.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_playlist_list_item, parent, false);

        // Re-read on each getView so the highlight matches the latest sticky playback state.
        currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);

        final SinglePlayList singleItem = getItem(position);

        Text textTitle =(Text) itemView
                .findViewById(R.id.playlist_list_item_text_title);
        Text textArtist =(Text) itemView
                .findViewById(R.id.playlist_list_item_text_artist);

        Text textDescription = (Text) itemView
                .findViewById(R.id.playlist_list_item_text_description);


        Text openTracklist = (Text) itemView
                .findViewById(R.id.playlist_list_item_text_open_tracklist);

        ImageView itemImageView=(ImageView) itemView
                .findViewById(R.id.playlist_list_item_image);


        String concatArtists = "";

        // Album and track entries join artist names with ";", so ["A", "B", "C"] becomes "A;B;C";
        // playlists show a fixed label, and any type other than Album or PlayList is read as a
        // track.
        if(singleItem.getType() == SinglePlayList.SpotifyTypes.Album) {


            List<ArtistSimple> artists = singleItem.getAlbum().artists;

            for (int i = 0; i < artists.size(); i++) {
                concatArtists += artists.get(i).name;

                if (i < (artists.size() - 1)) {
                    concatArtists += ";";
                }

            }
        }
        else if(singleItem.getType()== SinglePlayList.SpotifyTypes.PlayList){
            concatArtists = "Various Artists";

        }
        else{
            List<ArtistSimple> artists = singleItem.getTrack().artists;

            for (int i = 0; i < artists.size(); i++) {
                concatArtists += artists.get(i).name;

                if (i < (artists.size() - 1)) {
                    concatArtists += ";";
                }

            }

        }


        textTitle.setText(singleItem.getName());
        textArtist.setText(concatArtists);
        textDescription.setText(singleItem.getDescription());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A plain, non-sticky post, so only subscribers registered at the moment of the
                // tap receive it.
                EventBus.getDefault().post(new StartSpotifyActivity(singleItem, showFav));



            }
        });


        itemImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read again at tap time. If its song equals this entry's song, the existing
                // object gets this entry via setPlayList; otherwise a new one starts at index 0.
                // postSticky then replaces the previous sticky CurrentPlaying for later getView
                // calls.
                CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);


                if(currentPlaying != null && currentPlaying.getPlayList().getSong().equals(singleItem.getSong())) {
                    currentPlaying.setPlayList(singleItem);

                }
                else {
                    currentPlaying = new CurrentPlaying(singleItem,0);
                }
                EventBus.getDefault().postSticky(currentPlaying);

            }
        });
         itemImageView.setVisibility(View.VISIBLE);
        CustomImageWrapper.displayImage(singleItem.getImage(), itemImageView, true);



        // There is no else branch because freshly inflated rows already have the layout's normal
        // colours; only the playing row is recoloured.
        if(currentPlaying != null && (FestyventApplication.spotifyMusicService.isPlaying()) && currentPlaying.getPlayList().getSong().equals(singleItem.getSong())){
            itemView.setBackgroundColor(context.getResources().getColor(R.color.spotify_dark));
            textTitle.setTextColor(context.getResources().getColor(R.color.spotify_white));
            textDescription.setTextColor(context.getResources().getColor(R.color.spotify_white));
            textArtist.setTextColor(context.getResources().getColor(R.color.spotify_white));
            openTracklist.setTextColor(context.getResources().getColor(R.color.spotify_white));

        }

        return itemView;

    }

    /**
     * Replaces the list that getCount and getItem read, then rebinds all rows.
     */
    public void setObjects(ArrayList<SinglePlayList> objects) {

        this.objects = objects;
        notifyDataSetChanged();
    }





    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public SinglePlayList getItem(int position) {
        return objects.get(position);
    }
}
