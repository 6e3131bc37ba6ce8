/*
 * Fills a grid with square images of 100 dp per side, one per sponsor, showing each sponsor's
 * SPONSOR_LOGO image. Tapping an image opens PerformanceViewActivity in sponsor mode for that
 * sponsor. Cells are recycled, with only the image and click listener bound again for each
 * position.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private List<Sponsors> lsSponsors;
    private Context context;
    private int imageSize;

    public ImageGridAdapter(Context context, List<Sponsors> lsSponsors) {
        this.context = context;
        this.lsSponsors = lsSponsors;
        // Computed once from the display density and shared by every cell.
        imageSize = getImageViewSize();
    }

    @Override
    public int getCount() {
        return lsSponsors.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the Sponsors object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ImageView imgView;

        // Only new cells get size, scale and padding; recycled cells already carry them.
        if (view == null) {
            imgView = new ImageView(context);
            imgView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setPadding(0, 0, 0, 0);
        }
        else {
            imgView = (ImageView) view;
        }


        Images sponsorLogo = lsSponsors.get(position).getImage("SPONSOR_LOGO");
        // A sponsor without a logo image passes a null URI to CustomImageWrapper.
        CustomImageWrapper.displayImage(sponsorLogo != null ? sponsorLogo.getUri() : null, imgView);
        // The listener is replaced on each bind so a recycled cell opens the sponsor now at its
        // position.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PerformanceViewActivity.class);
                // The sponsor's id goes under "performance_id", and "type" marks it as a sponsor.
                intent.putExtra("performance_id", lsSponsors.get(position).getId());
                intent.putExtra("type","sponsor");
                context.startActivity(intent);
            }
        });

        return imgView;
    }

    private int getImageViewSize() {
        // Converts 100 dp to pixels and truncates: a density of 1.5 gives 150 px, and a density of
        // 2.0 gives 200 px.
        int size = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
        return size;
    }
}
