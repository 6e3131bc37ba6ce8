/*
 * The map's genre filter: one toggle chip per genre, laid out by the caller's grid. A tap flips
 * the genre's selected flag, redraws the chip (filled with the theme's primary colour when
 * selected, outlined when not) and tells the listener, which recounts the selection and refilters
 * the markers.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.custom_serializable_models.Genre;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.tools.Text;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Works directly on the caller's Genre objects: the list is kept by reference, so flipped
 * selections stay visible in the caller's list for the listener to count.
 */
public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.GenreHolder> {

    private List<Genre> genres;
    private Context context;
    private OnGenreItemClick listener;
    private int primaryColour;
    private int textColour;

    public GenresAdapter(ArrayList<Genre> genres, Context context, OnGenreItemClick listener) {
        this.genres = genres != null ? genres : new ArrayList<Genre>();
        this.context = context;
        this.listener = listener;

        // The theme comes from the sticky SingleEvent at construction; with no event, both colours
        // use their fixed fallbacks.
        Theme theme = null;
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        if (event != null) {
            theme = event.getTheme();
        }
        primaryColour = parseColour(theme != null ? theme.getPrimaryColour() : null, "#0393c4");
        textColour = parseColour(theme != null ? theme.getTextColour() : null, "#ffffff");
    }

    /**
     * Null or malformed colour strings fall back to the given hex value.
     */
    private static int parseColour(String colour, String fallback) {
        try {
            return Color.parseColor(colour);
        } catch (Exception e) {
            return Color.parseColor(fallback);
        }
    }

    @Override
    public GenreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_genres, parent, false);
        final GenreHolder holder = new GenreHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the genre at tap time; a tap while a layout change is underway
                // (NO_POSITION) is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Genre genre = genres.get(position);
                // Flips the flag in the shared Genre, then rebinds only this chip so its fill and
                // text colour update.
                genre.setSelected(!genre.isSelected());
                notifyItemChanged(position);

                // The listener runs after the flip, so any recount it makes already sees the new
                // state.
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GenreHolder holder, int position) {
        Genre genre = genres.get(position);
        boolean selected = genre.isSelected();

        float density = context.getResources().getDisplayMetrics().density;
        // A fresh drawable per bind keeps chips from sharing one mutable background whose fill
        // would change for all of them.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()));
        // The stroke is about 1dp but never under 1px: density 0.75 rounds to 1px and density
        // 2.625 to 3px.
        background.setStroke(Math.max(1, Math.round(density)), primaryColour);
        background.setColor(selected ? primaryColour : Color.TRANSPARENT);

        holder.name.setBackground(background);
        holder.name.setText(genre.getGenre());
        // Selected chips show theme text on a primary fill; unselected ones show primary text on a
        // transparent fill.
        holder.name.setTextColor(selected ? textColour : primaryColour);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    static class GenreHolder extends RecyclerView.ViewHolder {
        private Text name;

        GenreHolder(View view) {
            super(view);
            name = (Text) view.findViewById(R.id.genre_item_name);
        }
    }
}
