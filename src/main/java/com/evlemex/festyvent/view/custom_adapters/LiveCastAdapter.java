/*
 * Fills a ListView of live casts in which each row shows a YouTube thumbnail with title,
 * description and publish text, and a tap plays that video inline in the row. A single
 * VideoWrapper is shared by all rows: it is detached from its current row and attached to the
 * tapped row's video container. lastInvisiblePlay remembers which row's play icon was hidden so it
 * can be shown again. Thumbnail loaders are created once per new row view and kept in a map keyed
 * by that view, so they can be reused when the row is recycled. The owner calls onStop to halt
 * playback, setObjects to swap the data and releaseLoaders when its rows are gone.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.custom_serializable_models.YouTubeModel;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.bus.YoutubeFullscreen;
import com.evlemex.festyvent.view.event.LiveCastsFragment;
import com.evlemex.festyvent.view.individualViews.VideoWrapper;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LiveCastAdapter extends ArrayAdapter<YouTubeModel> {

    private String TAG = LiveCastAdapter.class.getSimpleName();
    /**
     * The list that getCount, getItem and getVideoId read; setObjects replaces it by reference.
     */
    List<YouTubeModel> objects = new ArrayList<>();
    /**
     * The only player instance. It can sit in at most one row at a time, so every attach first
     * removes it from its previous parent.
     */
    VideoWrapper videoWrapperV;
    /**
     * Play icon hidden in the row that last started playing. Its tag holds that row's position, so
     * a row rebound at the same position can show the icon again.
     */
    ImageView lastInvisiblePlay;
    LiveCastsFragment.onAdapterItemClick itemClickLitener;
    private Context context;
    Fragment parentFragment;
    /**
     * Thumbnail loader per thumbnail view, filled once initialization succeeds; a recycled view
     * with no entry here has not finished initialization or has failed it.
     */
    Map<View, YouTubeThumbnailLoader> loaders = new HashMap<>();

    public LiveCastAdapter(Context context, ArrayList<YouTubeModel> objects, Fragment parentFragment, LiveCastsFragment.onAdapterItemClick itemClick) {
        super(context, R.layout.adapter_livecast_list_item, objects);
        this.objects = objects;
        this.context = context;
        this.parentFragment = parentFragment;

        videoWrapperV = new VideoWrapper(context);
        videoWrapperV.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Autoplay makes the video start as soon as setUrl is called after a tap.
        videoWrapperV.setAutoplay(true);
        itemClickLitener = itemClick;
    }

    /**
     * Stops playback of the shared player but leaves it attached to its row.
     */
    public void onStop() {
        videoWrapperV.stopVideo();
    }

    /**
     * Releases the loaders of the current rows; rows made later get new ones.
     */
    public void releaseLoaders() {
        for (YouTubeThumbnailLoader loader : loaders.values()) {
            loader.release();
        }
        loaders.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final YouTubeThumbnailView youTubeThumbnailView;

        final YouTubeModel singleItem = getItem(position);

        // A null convertView means a fresh row: the texts are set, the thumbnail view is
        // initialized with the API key, and the click handler is installed. A recycled row instead
        // reuses its stored loader and re-binds everything.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_livecast_list_item, parent, false);
            youTubeThumbnailView = (YouTubeThumbnailView) convertView.findViewById(R.id.livecast_list_item_video_thumbnail);
            youTubeThumbnailView.setVisibility(View.VISIBLE);
            Text description = (Text) convertView.findViewById(R.id.livecast_list_item_description);
            description.setText(singleItem.getDescription());
            Text Publushed = (Text) convertView.findViewById(R.id.livecast_list_item_published);
            Publushed.setText(singleItem.getPublished());
            Text title = (Text) convertView.findViewById(R.id.livecast_list_item_title);
            title.setText(singleItem.getTitle());

            // The position tag is what the click handler parses back to find the item to play.
            youTubeThumbnailView.setTag(position);
            youTubeThumbnailView.initialize(parentFragment.getString(R.string.api_key), new YouTubeThumbnailView.OnInitializedListener() {
                                                @Override
                                                public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                                                    // Stored so later rebinds of this view can load
                                                    // another video without initializing again. A failed
                                                    // initialization stores nothing and leaves the
                                                    // thumbnail empty.
                                                    loaders.put(youTubeThumbnailView, youTubeThumbnailLoader);
                                                    youTubeThumbnailLoader.setVideo(getItem(Integer.parseInt(youTubeThumbnailView.getTag().toString())).getVideoId());


                                                }

                                                @Override
                                                public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                                                }
                                            }
            );
            // A tap moves the shared player into this row. The row's video container is shown, the
            // previous row's play icon is restored and this row's icon is hidden. Playback then
            // stops, the player is detached from its old container and added here, the host is
            // notified, and the video for the tagged position is loaded.
            youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((View) v.getParent()).findViewById(R.id.livecast_list_item_video_wrapper).setVisibility(View.VISIBLE);
                    ((View) v.getParent()).findViewById(R.id.livecast_list_item_video_wrapper).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ImageView playImage = ((View) v.getParent()).findViewById(R.id.livecast_list_item_video_play_image);
                    // Restores the icon of the row that was playing before; on the first tap there
                    // is none.
                    if (lastInvisiblePlay != null)
                        lastInvisiblePlay.setVisibility(View.VISIBLE);
                    lastInvisiblePlay = playImage;
                    lastInvisiblePlay.setTag(position);
                    playImage.setVisibility(View.GONE);
                    // Stops the current video before the player changes rows.
                    videoWrapperV.stopVideo();
                    if (videoWrapperV.getParent() != null)
                        ((FrameLayout) videoWrapperV.getParent()).removeView(videoWrapperV);
                    ((FrameLayout) ((View) v.getParent()).findViewById(R.id.livecast_list_item_video_wrapper)).addView(videoWrapperV);
                    itemClickLitener.itemClicked(position);
                    // The item comes from the view's tag rather than the captured position, so it
                    // follows whatever position the view was last bound to.
                    YouTubeModel modelForFId = getItem(Integer.parseInt(v.getTag().toString()));
                    videoWrapperV.setUrl(modelForFId.getContentUri(), parentFragment.getFragmentManager(), null, null);

                }
            });
        } else {

            // A sticky fullscreen event, if one was posted, decides below whether the player may
            // be reattached to this row.
            YoutubeFullscreen event = EventBus.getDefault().getStickyEvent(YoutubeFullscreen.class);
            FrameLayout videoPlayer = (FrameLayout) convertView.findViewById(R.id.livecast_list_item_video_wrapper);
            // The video container is hidden by default, so a recycled row never shows a player
            // that belongs to another item.
            videoPlayer.setVisibility(View.GONE);
            videoPlayer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (videoWrapperV.getParent() != null) {
                videoWrapperV.getParent();
            }
            youTubeThumbnailView = (YouTubeThumbnailView) convertView.findViewById(R.id.livecast_list_item_video_thumbnail);
            // Null when this view's thumbnail initialization has not succeeded.
            final YouTubeThumbnailLoader youTubeThumbnailLoader = loaders.get(youTubeThumbnailView);
            youTubeThumbnailView.setVisibility(View.VISIBLE);
            // The click handler is replaced on every rebind so that itemClicked reports this row's
            // current position.
            youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((View) v.getParent()).findViewById(R.id.livecast_list_item_video_wrapper).setVisibility(View.VISIBLE);
                    ((View) v.getParent()).findViewById(R.id.livecast_list_item_video_wrapper).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ImageView playImage = ((View) v.getParent()).findViewById(R.id.livecast_list_item_video_play_image);
                    if (lastInvisiblePlay != null)
                        lastInvisiblePlay.setVisibility(View.VISIBLE);
                    lastInvisiblePlay = playImage;
                    lastInvisiblePlay.setTag(position);
                    playImage.setVisibility(View.GONE);
                    videoWrapperV.stopVideo();
                    if (videoWrapperV.getParent() != null)
                        ((FrameLayout) videoWrapperV.getParent()).removeView(videoWrapperV);
                    ((FrameLayout) ((View) v.getParent()).findViewById(R.id.livecast_list_item_video_wrapper)).addView(videoWrapperV);
                    itemClickLitener.itemClicked(position);
                    YouTubeModel modelForFId = getItem(Integer.parseInt(v.getTag().toString()));
                    videoWrapperV.setUrl(modelForFId.getContentUri(), parentFragment.getFragmentManager(), null, null);


                }
            });
            Text description = (Text) convertView.findViewById(R.id.livecast_list_item_description);
            description.setText(singleItem.getDescription());
            Text Publushed = (Text) convertView.findViewById(R.id.livecast_list_item_published);
            Publushed.setText(singleItem.getPublished());
            Text title = (Text) convertView.findViewById(R.id.livecast_list_item_title);
            title.setText(singleItem.getTitle());
            // The player goes back into this row only when all of these hold: the app is not in
            // fullscreen, the player has a URL, that URL equals the YouTube id derived from this
            // position's content URI, and the player is flagged to play. For example, scrolling
            // the playing row off screen and back re-attaches the player and calls setUrl again.
            if (!(event != null && event.isFullScreen()) && videoWrapperV.getVideoUrl() != null &&
                    (videoWrapperV.getVideoUrl().equals(videoWrapperV.getYoutubeId(getVideoId(position))) && videoWrapperV.isShouldPlay())) {
                videoPlayer.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the thumbnail's space in the row layout.
                youTubeThumbnailView.setVisibility(View.INVISIBLE);
                ImageView playImage = (ImageView) convertView.findViewById(R.id.livecast_list_item_video_play_image);
                playImage.setVisibility(View.GONE);
                if (videoWrapperV.getParent() != null)
                    ((FrameLayout) videoWrapperV.getParent()).removeView(videoWrapperV);
                videoPlayer.addView(videoWrapperV);
                videoWrapperV.setUrl(singleItem.getContentUri(), parentFragment.getFragmentManager(), null, null);
            } else {
                // Otherwise the row shows its thumbnail and its play icon, and if this position is
                // the one whose play icon was hidden, that icon is shown again.
                ((ImageView) convertView.findViewById(R.id.livecast_list_item_video_play_image)).setVisibility(View.VISIBLE);
                if (youTubeThumbnailLoader == null) {
                    if (lastInvisiblePlay != null && lastInvisiblePlay != null && Integer.parseInt(lastInvisiblePlay.getTag().toString()) == position) {
                        lastInvisiblePlay.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (lastInvisiblePlay != null && lastInvisiblePlay != null && Integer.parseInt(lastInvisiblePlay.getTag().toString()) == position) {
                        lastInvisiblePlay.setVisibility(View.VISIBLE);
                    }
                    // Clears the old bitmap so the previous item's thumbnail does not stay visible
                    // while the loader fetches this item's video.
                    youTubeThumbnailView.setImageBitmap(null);
                    youTubeThumbnailLoader.setVideo(singleItem.getVideoId());
                }
            }
            // Set after binding so the click handler looks up this row's current item.
            youTubeThumbnailView.setTag(position);
        }


        return convertView;
    }

    /**
     * Replaces the data and refreshes the list; the shared player and the stored loaders are kept.
     */
    public void setObjects(ArrayList<YouTubeModel> object) {
        this.objects = object;
        notifyDataSetChanged();
    }

    /**
     * Returns the item's content URI, which getView passes through getYoutubeId to compare with
     * the playing URL.
     */
    public String getVideoId(int position) {
        return objects.get(position).getContentUri();
    }

    @Override
    public int getCount() {
        return this.objects.size();
    }

    @Override
    public YouTubeModel getItem(int position) {
        return this.objects.get(position);
    }

}
