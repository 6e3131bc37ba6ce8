/*
 * A title-less dialog with a transparent window that shows one artist: the name, an image and the
 * list of that artist's performances. Tapping the header layout opens a performance screen for the
 * artist, and the close image dismisses the dialog. For both hiding the name and choosing the new
 * or old performance screen, a resource boolean gives the default. AppConfigurations from
 * Utils.getConf overrides it when both the configuration and its field are non-null.
 */
package com.evlemex.festyvent.view.event.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.PerformersPerformancesListAdapter;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PerformerDialog extends Dialog implements android.view.View.OnClickListener {

    Context context;
    RelativeLayout layout;
    ImageView dialog_item_bgn, dialog_item_close;

    Text dialog_item_title;
    ListView dialog_list;
    PerformersPerformancesListAdapter performersPerformancesListAdapter;

    /**
     * Set once in the constructor and read by setContent and onClick; getName is called on it, so
     * it must not be null.
     */
    Artist artist;

    /**
     * One listener instance is passed to every image load made by this dialog.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public PerformerDialog(Context context, Artist artist) {
        super(context);
        this.context = context;
        this.artist = artist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, since requesting features
        // after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_performer);
        layout = (RelativeLayout) findViewById(R.id.dialog_performers_list_item_layout);
        dialog_item_bgn = (ImageView) findViewById(R.id.dialog_performers_list_item_image);
        dialog_item_close = (ImageView) findViewById(R.id.dialog_performers_list_item_close);

        dialog_item_title = (Text) findViewById(R.id.dialog_performers_list_item_title);
        dialog_list = (ListView) findViewById(R.id.dialog_performers_performances_list);

        layout.setOnClickListener(this);
        dialog_item_close.setOnClickListener(this);

        // The window background becomes transparent, so only the drawn views of the layout are
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContent();
    }

    public void setContent() {


        // Resource default first; the configuration value replaces it only when present, e.g.
        // resource true with conf.hidePerformanceName = false shows the title.
        boolean hidePerformanceName = this.context.getResources().getBoolean(R.bool.hidePerformanceName);

        AppConfigurations conf = Utils.getConf();
        if (conf != null) {
            Boolean b = conf.hidePerformanceName;
            if (b != null) hidePerformanceName = b.booleanValue();
        }

        if (hidePerformanceName) {
            dialog_item_title.setVisibility(View.GONE);
        } else {
            dialog_item_title.setVisibility(View.VISIBLE);
        }

        dialog_item_title.setText(artist.getName());

        // Image choice is ARTIST_CELL first, then BACKGROUND_IMAGE; if both are missing the image
        // view is left as it is.
        Images image = artist.getImage("ARTIST_CELL");

        if (image == null) {
            image = artist.getImage("BACKGROUND_IMAGE");
        }

        if (image != null) {
            CustomImageWrapper.displayImage(image.getUri(), dialog_item_bgn, animateFirstListener);
        }

        // The adapter receives this dialog along with the context and artist.
        performersPerformancesListAdapter = new PerformersPerformancesListAdapter(context, artist, this);
        dialog_list.setAdapter(performersPerformancesListAdapter);

        //Limit height to 4.5 rows if there are more than 4 rows
        if (performersPerformancesListAdapter.getCount() > 4) {
            // A row at position 1 is measured with unspecified width and height (measure(0, 0))
            // and taken as the height of all rows. For example, a 120 px row gives 120 × 4.5 = 540
            // px of list height, so half a row shows below the fourth.
            View tempView = performersPerformancesListAdapter.getView(1, null, dialog_list);
            tempView.measure(0, 0);

            double x = tempView.getMeasuredHeight() * 4.5;
            int h = (int) x;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            dialog_list.setLayoutParams(params);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_performers_list_item_layout:
                // Same resource-then-configuration override as in setContent, here choosing which
                // screen opens.
                boolean newViewEnabled = this.context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                AppConfigurations conf = Utils.getConf();
                if (conf != null) {
                    Boolean b = conf.performanceNewViewEnabled;
                    if (b != null) newViewEnabled = b.booleanValue();
                }

                Intent myIntent;
                if (newViewEnabled) {
                    myIntent = new Intent(context, PerformanceNewViewActivity.class);
                } else {
                    myIntent = new Intent(context, PerformanceViewActivity.class);
                }

                // With FLAG_ACTIVITY_NEW_TASK, startActivity also works when the dialog's context
                // is not an Activity.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target screen is keyed by the artist id under "performer_id".
                myIntent.putExtra("performer_id", artist.getId());
                context.startActivity(myIntent);

                break;

            case R.id.dialog_performers_list_item_close:
                this.dismiss();
                break;

        }

    }

    /**
     * The adapter is created in setContent, so this works only after the dialog has been created
     * (shown).
     */
    public void refreshUser() {
        performersPerformancesListAdapter.refreshUser();
    }
}
