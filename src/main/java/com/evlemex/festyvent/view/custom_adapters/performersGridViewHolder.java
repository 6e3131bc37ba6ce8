/*
 * Holds the image, label and overlay views of one performer grid cell. They are looked up by id
 * once, when the holder is made, so an adapter in this package can bind them directly without
 * further lookups.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.Text;

public class performersGridViewHolder extends RecyclerView.ViewHolder {

    protected ImageView imageView;
    protected Text textView;
    protected View overlay;

    public performersGridViewHolder(View listItemView) {
        super(listItemView);

        this.imageView = (ImageView) listItemView.findViewById(R.id.performers_grid_list_item_image);
        this.textView = (Text) listItemView.findViewById(R.id.performers_grid_list_item_text);
        this.overlay = listItemView.findViewById(R.id.performers_grid_list_item_overlay);

    }
}
