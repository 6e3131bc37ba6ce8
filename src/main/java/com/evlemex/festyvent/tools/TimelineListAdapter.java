/*
 * Feeds a list view with timeline rows built from SocialItem objects, choosing one of four row
 * views from each item's type: a social post, a native ad slot, a sponsor ad, or, for any other
 * type, a month header. getItemViewType and getViewTypeCount tell the list which rows may share
 * recycled views, and getView relies on that to cast convertView straight to the matching class.
 * Tapping a social row opens its URL, and tapping a sponsor row opens a performance screen.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.evlemex.festyvent.view.event.listviewItems.SocialAdView;
import com.evlemex.festyvent.view.event.listviewItems.SocialMonthView;
import com.evlemex.festyvent.view.event.listviewItems.SocialNewItemView;

import java.util.ArrayList;
import java.util.List;

public class TimelineListAdapter extends BaseAdapter {

    /**
     * The constructor and setObjects store the caller's list itself, not a copy.
     */
    List<SocialItem> objects = new ArrayList<>();
    String TAGNAME = "EventTimelineAdapter";
    private Context context;
    public TimelineListAdapter(Context context, ArrayList<SocialItem> objects) {

        this.context = context;
        this.objects = objects;
    }

    @Override
    public int getItemViewType(int position) {
        // The list view uses this as an index into its recycled-view pools, so each type's
        // getValue must lie between 0 and getViewTypeCount() - 1.
        return (objects.get(position).getType().getValue());
    }

    @Override
    public int getViewTypeCount() {
        return SocialItem.ViewTypes.values().length;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the SocialItem, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        // Because hasStableIds is true, each getStableId must be unique and must stay with its
        // item across setObjects calls.
        return objects.get(position).getStableId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        RelativeLayout layout;

        // The casts below hold because the list view only passes back a convertView made for this
        // position's view type; null means a fresh row must be inflated.
        if(objects.get(pos).getType() == SocialItem.ViewTypes.SOCIAL) {
            layout = (SocialNewItemView) convertView;
            if(layout == null) {
                layout = SocialNewItemView.inflate(parent);
            }
            ((SocialNewItemView) layout).setItem(objects.get(pos));
            // The listener is reset on every bind, so a recycled row opens the URL of the item it
            // now shows.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null URL or a missing handler app throws here, and the catch only logs it,
                    // so the tap does nothing visible.
                    try {
                        Uri uri = Uri.parse(objects.get(pos).getUrl());
                        String sightTag = String.valueOf(uri);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(i);
                    } catch (Exception e) {
                        Log.e(TAGNAME, "Could not open social item link", e);

                    }
                }
            });
        }
        else if(objects.get(pos).getType() == SocialItem.ViewTypes.ADMOB) {
            layout = (SocialAdView) convertView;
            // setAdmob runs only on first inflation; a recycled ad row is returned without being
            // set up again.
            if(layout == null) {
                layout = SocialAdView.inflate(parent);
                ((SocialAdView) layout).setAdmob();
            }
        }
        else if(objects.get(pos).getType() == SocialItem.ViewTypes.AD) {
            layout = (SocialAdView) convertView;
            if (layout == null) {
                layout = SocialAdView.inflate(parent);
            }
            ((SocialAdView) layout).setItem(objects.get(pos));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The resource value is the default, and a non-null performanceNewViewEnabled
                    // in the current configuration overrides it. For example, resource true with
                    // config false opens PerformanceViewActivity.
                    boolean performanceNewViewEnabled = context.getResources().getBoolean(R.bool.performanceNewViewEnabled);

                    AppConfigurations appConfig = Utils.getConf();
                    if(appConfig != null && appConfig.performanceNewViewEnabled != null) {
                        performanceNewViewEnabled = appConfig.performanceNewViewEnabled;
                    }

                    Intent intent;
                    if(performanceNewViewEnabled){
                        intent = new Intent(context, PerformanceNewViewActivity.class);
                        intent.putExtra("performance_id", objects.get(pos).getStableId());
                        intent.putExtra("type", "sponsor");
                    } else {
                        intent = new Intent(context, PerformanceViewActivity.class);
                        intent.putExtra("performance_id", objects.get(pos).getStableId());
                        intent.putExtra("type", "sponsor");
                    }
                    context.startActivity(intent);
                }
            });
        } else {
            layout = (SocialMonthView) convertView;
            if(layout == null) {
                layout = SocialMonthView.inflate(parent);
            }
            ((SocialMonthView) layout).setItem(objects.get(pos));

        }

        return layout;
    }


    /**
     * Replaces the list and redraws; like any adapter change, this must run on the main thread.
     */
    public void setObjects(ArrayList<SocialItem> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }
}
