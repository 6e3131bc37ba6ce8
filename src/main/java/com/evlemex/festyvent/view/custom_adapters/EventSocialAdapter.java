/*
 * The socials tab's feed: social posts, month separators and sponsor or AdMob ads, each drawn by
 * its listviewItems view. A tap on a post opens its url; a tap on a sponsor ad opens the sponsor
 * page. When the tab has a header image or text, a header row comes first.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.evlemex.festyvent.view.event.listviewItems.SocialAdView;
import com.evlemex.festyvent.view.event.listviewItems.SocialMonthView;
import com.evlemex.festyvent.view.event.listviewItems.SocialNewItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * With a header, adapter positions are shifted by one: position p shows items[p - 1], so position
 * 3 is items[2]; without a header, position p is items[p].
 */
public class EventSocialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must not equal any SocialItem.ViewTypes value, or onCreateViewHolder would build a header
     * where a feed row belongs.
     */
    private static final int VIEWTYPE_HEADER = 100;
    /**
     * Stable ids must be unique among rows, so no item's getStableId may return this value.
     */
    private static final long HEADER_ID = Long.MIN_VALUE;

    private List<SocialItem> items;
    private Context context;
    private TabOverride tab;

    public EventSocialAdapter(ArrayList<SocialItem> items, Context context) {
        this.items = items != null ? items : new ArrayList<SocialItem>();
        this.context = context;
        // Stable ids let RecyclerView match rows across notifyDataSetChanged, so every position
        // must give a distinct id.
        setHasStableIds(true);
    }

    public void setTab(TabOverride tab) {
        this.tab = tab;
        // Whether a header exists depends on the tab, so the row count itself can change here;
        // that is why the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Only swaps the list; the caller must notify the adapter afterwards, or the RecyclerView
     * keeps the old row count.
     */
    public void setItems(ArrayList<SocialItem> items) {
        this.items = items != null ? items : new ArrayList<SocialItem>();
    }

    /**
     * A header row appears when the tab has either a non-empty image or non-empty text.
     */
    private boolean hasHeader() {
        return tab != null && ((tab.getHeaderImage() != null && !tab.getHeaderImage().isEmpty())
                || (tab.getHeaderText() != null && !tab.getHeaderText().isEmpty()));
    }

    private int headerCount() {
        return hasHeader() ? 1 : 0;
    }

    private SocialItem getItem(int position) {
        return items.get(position - headerCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return VIEWTYPE_HEADER;
        }
        // Feed rows use their item type's enum value as the view type, which onCreateViewHolder
        // and onBindViewHolder both compare against.
        return getItem(position).getType().getValue();
    }

    @Override
    public long getItemId(int position) {
        if (position < headerCount()) {
            return HEADER_ID;
        }
        return getItem(position).getStableId();
    }

    @Override
    public int getItemCount() {
        return items.size() + headerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_HEADER) {
            View header = LayoutInflater.from(context).inflate(R.layout.fragment_locations_list_image_holder, parent, false);
            return new HeaderHolder(header);
        }
        if (viewType == SocialItem.ViewTypes.SOCIAL.getValue()) {
            return new SocialHolder(SocialNewItemView.inflate(parent));
        }
        if (viewType == SocialItem.ViewTypes.AD.getValue()) {
            return new SocialHolder(SocialAdView.inflate(parent));
        }
        if (viewType == SocialItem.ViewTypes.ADMOB.getValue()) {
            SocialAdView adView = SocialAdView.inflate(parent);
            // ADMOB rows reuse the sponsor ad view, switched to AdMob mode once at creation.
            adView.setAdmob();
            return new SocialHolder(adView);
        }
        // Any type not matched above, the month separator included, gets a month view.
        return new SocialHolder(SocialMonthView.inflate(parent));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position, which gives the same value the holder was created
        // for.
        int viewType = getItemViewType(position);

        if (viewType == VIEWTYPE_HEADER) {
            ((HeaderHolder) holder).bindHeader(tab.getHeaderImage(), tab.getHeaderText(), context);
            return;
        }

        // Reached only for feed rows, so the header offset in getItem always applies.
        SocialItem item = getItem(position);

        // ADMOB rows match none of these branches: they keep the view set up at creation and get
        // no click listener.
        if (viewType == SocialItem.ViewTypes.SOCIAL.getValue()) {
            ((SocialNewItemView) holder.itemView).setItem(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the item up again at tap time, because the holder may have moved since
                    // it was bound.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    try {
                        Uri uri = Uri.parse(getItem(pos).getUrl());
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        // no url or no app to open it: the tap does nothing
                    }
                }
            });
        } else if (viewType == SocialItem.ViewTypes.AD.getValue()) {
            ((SocialAdView) holder.itemView).setItem(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Sponsor ads open a performance screen rather than a url.
                    openSponsor(getItem(pos));
                }
            });
        } else if (viewType == SocialItem.ViewTypes.MONTH.getValue()) {
            ((SocialMonthView) holder.itemView).setItem(item);
        }
    }

    private void openSponsor(SocialItem sponsor) {
        // The resource value is the default; a non-null flag in the remote configuration overrides
        // it.
        boolean performanceNewViewEnabled = context.getResources().getBoolean(R.bool.performanceNewViewEnabled);

        AppConfigurations appConfig = Utils.getConf();
        if (appConfig != null && appConfig.performanceNewViewEnabled != null) {
            performanceNewViewEnabled = appConfig.performanceNewViewEnabled;
        }

        Intent intent;
        if (performanceNewViewEnabled) {
            intent = new Intent(context, PerformanceNewViewActivity.class);
        } else {
            intent = new Intent(context, PerformanceViewActivity.class);
        }
        // The sponsor's stable id goes out as the performance id, with type "sponsor" sent
        // alongside it.
        intent.putExtra("performance_id", sponsor.getStableId());
        intent.putExtra("type", "sponsor");
        context.startActivity(intent);
    }

    /**
     * Needs no fields, because each listviewItems view binds its own content through setItem.
     */
    static class SocialHolder extends RecyclerView.ViewHolder {
        SocialHolder(View view) {
            super(view);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private Text description;

        HeaderHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.locations_list_item_header_image);
            description = (Text) view.findViewById(R.id.locations_list_item_header_description);
        }

        void bindHeader(String image, String header, Context context) {
            // GONE removes the image's space, so a header with text only has no blank gap.
            if (image != null && !image.isEmpty()) {
                imageView.setVisibility(View.VISIBLE);
                CustomImageWrapper.displayImage(image, imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            if (header != null && !header.isEmpty()) {
                description.setVisibility(View.VISIBLE);
                description.setText(header);
                // setLetterSpacing exists only from Lollipop on; older devices keep the default
                // spacing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    description.setLetterSpacing(0.08f);
                }
                // Adds 0.8dp of extra line spacing, converted to pixels for this screen's density.
                description.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, context.getResources().getDisplayMetrics()), 1.0f);

                // The colour comes from the resource string unless the remote configuration sets
                // headerTextColor.
                String colour = context.getResources().getString(R.string.headerTextColor);
                AppConfigurations conf = Utils.getConf();
                if (conf != null && conf.headerTextColor != null) {
                    colour = conf.headerTextColor;
                }
                // A malformed colour string falls back to white.
                try {
                    description.setTextColor(Color.parseColor(colour));
                } catch (IllegalArgumentException e) {
                    description.setTextColor(Color.WHITE);
                }
            } else {
                description.setVisibility(View.GONE);
            }
        }
    }
}
