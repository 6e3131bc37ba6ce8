/*
 * List adapter that shows the artists of a SingleEvent, one PerformerItemView per row, reusing
 * recycled rows when the list supplies them. The artist list is fetched once, in the constructor,
 * and getCount and getView both read it.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.view.event.listviewItems.PerformerItemView;

import java.util.ArrayList;

public class PerformersListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    ArrayList<Artist> artists = new ArrayList<>();

    public PerformersListAdapter(Context context, SingleEvent singleEvent) {
        this.context = context;
        // Replaces the initial empty list with the event's artists.
        artists = singleEvent.getAllArtists(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the Artist, so callers that need the
        // artist must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast relies on every recycled row coming from this adapter, which holds because only
        // one view type is produced.
        PerformerItemView performerItemView = (PerformerItemView) convertView;

        if (performerItemView == null) {
            performerItemView = PerformerItemView.inflate(parent);
        }
        
        // Rebinds on every call, since a recycled row still shows the artist it was last given.
        performerItemView.setItem(artists.get(position));

        return performerItemView;
    }



}
