/*
 * Fills a RecyclerView grid with the artists of one TypedEvent, filtered by a tag, and makes each
 * cell a square half the screen width. The artist list comes from the event in the constructor,
 * and refreshArtistsWithName replaces it with a name search inside the same tag. Each bind shows
 * the artist's grid image and name and applies an optional bold custom font. It hides the overlay
 * or the name when the remote configuration or the resource defaults say so. A tap on the image
 * opens one of two performance screens for that artist's id.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;

import java.util.ArrayList;

public class PerformersListAdapter extends RecyclerView.Adapter<performersGridViewHolder> {

        /**
         * Replaced as a whole by the constructor and by searches; getItemCount treats a null list
         * as empty.
         */
        private ArrayList<Artist> objects = new ArrayList<>();
        private Context context;
        TypedEvent event;
        String tag;
        private LayoutInflater inflater;
        private int height;

        public PerformersListAdapter(Context context, TypedEvent event, int screenHeight, String tag) {
            this.height = screenHeight;
            this.context = context;
            this.event = event;
            this.tag = tag;
            // The same tag scopes both this initial list and every later name search.
            objects =  event.getAllArtistsByTag(tag);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        }

        /**
         * Swaps in the event's search results for s within the adapter's tag, then calls
         * notifyDataSetChanged so every visible cell is rebound, since no per-item change is
         * reported.
         */
        public void refreshArtistsWithName(String s) {


            objects = event.searchArtistsByName(s,tag);

            notifyDataSetChanged();


        }
        @Override
        public performersGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cast below needs the adapter's context to be an Activity, or it throws
            // ClassCastException; on a screen 1080 px wide each cell becomes 540 by 540.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.performers_grid_list_item, parent, false);
                // square cells, two per screen width
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(metrics);
                int screenWidth = metrics.widthPixels;


                v.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/2, screenWidth/2));






            performersGridViewHolder vh = new performersGridViewHolder(v);


            return vh;
        }

        @Override
        public void onBindViewHolder(performersGridViewHolder holder, int position) {

            final Artist currentArtist = objects.get(position);
            Images img = currentArtist.getImage("GRID_ARTIST_IMAGE");


            // Clearing the drawable when there is no grid image stops a reused holder from still
            // showing the previous artist's picture.
            if (img != null) {
                CustomImageWrapper.displayImage(img.getUri(),holder.imageView);
            }
            else{
                holder.imageView.setImageDrawable(null);
            }

            // The font file name is the configured name plus "-Bold.ttf", so "Foo" loads
            // "Foo-Bold.ttf" from assets; an empty name keeps the default typeface.
            if(context.getResources().getString(R.string.customFontName) != null && !context.getResources().getString(R.string.customFontName).equals("")) {
                holder.textView.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), context.getResources().getString(R.string.customFontName) + "-Bold.ttf"));

            }

            holder.textView.setText(currentArtist.getName());

            // The resource boolean is the default, and a non-null value in the remote
            // configuration overrides it; the text flag and the new-view flag follow the same
            // rule.
            boolean artistScreenImageOverlayEnabled = context.getResources().getBoolean(R.bool.artistScreenImageOverlayEnabled);
            AppConfigurations conf = Utils.getConf();
            if(conf != null && conf.artistScreenImageOverlayEnabled != null){
                artistScreenImageOverlayEnabled = conf.artistScreenImageOverlayEnabled.booleanValue();
            }
            if(!artistScreenImageOverlayEnabled){
                holder.overlay.setVisibility(View.INVISIBLE);
            }

            boolean artistScreenTextEnabled = context.getResources().getBoolean(R.bool.artistScreenTextEnabled);

            if(conf != null && conf.artistScreenTextEnabled != null){
                artistScreenTextEnabled = conf.artistScreenTextEnabled.booleanValue();
            }
            if(!artistScreenTextEnabled){
                holder.textView.setVisibility(View.INVISIBLE);
            }




            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read when the tap happens, not at bind time, so a configuration
                    // that arrives later still picks the screen.
                    boolean perfNewViewEnabled = context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                    AppConfigurations conf = Utils.getConf();
                    if(conf != null && conf.performanceNewViewEnabled != null){
                        perfNewViewEnabled = conf.performanceNewViewEnabled.booleanValue();
                    }
                    Intent intent = null;
                    if (perfNewViewEnabled) {
                        intent = new Intent(context, PerformanceNewViewActivity.class);
                    }
                    else{
                        intent = new Intent(context, PerformanceViewActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The chosen screen gets the artist's id under the "performer_id" key.
                    intent.putExtra("performer_id", currentArtist.getId());
                    context.startActivity(intent);
                }
            });

        }



        @Override
        public int getItemCount() {
            return objects == null ? 0 : objects.size();
        }
    }
