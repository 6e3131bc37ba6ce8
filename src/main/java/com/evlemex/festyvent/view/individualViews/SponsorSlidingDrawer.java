/*
 * A sliding drawer that shows a grid of sponsors and, on its handle, a strip that animates in and
 * out. showHandle schedules the show animation three seconds later. When that animation ends, a
 * hide runnable is queued to run six seconds later; if the drawer is still closed, it animates the
 * strip away and sets it GONE, which lets showHandle act again. Opening the drawer logs a view
 * event to Firebase Analytics and Flurry and flips the arrow icon. Closing flips the icon back and
 * schedules the same hide. setSponsorsSource must be called before init, which builds the grid
 * adapter from that source.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.SponsorGridAdapter;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SponsorSlidingDrawer extends SlidingDrawer implements SlidingDrawer.OnDrawerOpenListener,
        SlidingDrawer.OnDrawerCloseListener {

    public enum SponsorsSource {
        SERIES,
        EVENT
    }

    private SponsorsSource mSponsorsSource;
    private Context context;
    private LinearLayout handle, handle_content, content;
    private GridView grv;
    private ImageView handle_image;
    private Handler handler;
    /**
     * Hides the handle strip only when the drawer is closed and the strip is visible; otherwise it
     * does nothing, so an open drawer keeps the strip.
     */
    private Runnable myhideRunnable = new Runnable() {
        public void run() {
            if (!isOpened() && handle_content.getVisibility() == View.VISIBLE) {
                final Animation hide_toasters = AnimationUtils.loadAnimation(context, R.anim.hide_sponsors);
                hide_toasters.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Setting GONE when the animation ends is what re-enables showHandle,
                        // which acts only on a GONE strip.
                        handle_content.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                handle_content.setVisibility(VISIBLE);
                handle_content.setVisibility(INVISIBLE);
                handle_content.setAnimation(hide_toasters);
                hide_toasters.start();
            }
        }
    };
    /**
     * Makes the strip visible with the show animation and, when it ends, queues the hide six
     * seconds later on the strip's own message queue.
     */
    private Runnable myShowRunnable = new Runnable() {
        public void run() {
            final Animation show_toasters = AnimationUtils.loadAnimation(context, R.anim.show_sponsors);
            show_toasters.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handle_content.postDelayed(myhideRunnable, 6000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            handle_content.setVisibility(VISIBLE);
            handle_content.setAnimation(show_toasters);
            show_toasters.start();
        }
    };

    /**
     * Only the XML-inflation constructor is provided. The Handler is bound to the looper of the
     * thread that creates the drawer.
     */
    public SponsorSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new Handler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = (LinearLayout) getHandle();
        handle_image = (ImageView) handle.findViewById(R.id.handle_image);
        handle_content = (LinearLayout) handle.findViewById(R.id.handle_content);
        content = (LinearLayout) getContent();
        grv = (GridView) content.findViewById(R.id.drawer_grid_sponsors);
        this.setOnDrawerCloseListener(this);
        this.setOnDrawerOpenListener(this);
        this.handle_content.setVisibility(GONE);
    }

    /**
     * Uses the current mSponsorsSource, which stays null unless setSponsorsSource was called
     * first.
     */
    public void init() {
        SponsorGridAdapter adapter = new SponsorGridAdapter(context, mSponsorsSource, null);
        grv.setAdapter(adapter);
    }

    public void showHandle() {
        // Removing pending show callbacks first means repeated calls within three seconds still
        // produce only one show. Nothing happens while the strip is VISIBLE or INVISIBLE.
        if (handle_content.getVisibility() == GONE) {
            handler.removeCallbacks(myShowRunnable);
            handler.postDelayed(myShowRunnable, 3000);
        }
    }

    @Override
    public void onDrawerOpened() {
        this.handle_image.setImageResource(android.R.drawable.arrow_down_float);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the Sponsor/Merch Toaster");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sponsor/Merch Toaster");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SPONSORS");
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, params);
        FlurryAgent.logEvent("Looking at the Sponsors page toaster");
    }


    @Override
    public void onDrawerClosed() {
        // The hide is posted on the strip's own queue, so showHandle's removeCallbacks on handler
        // does not cancel it.
        this.handle_content.postDelayed(myhideRunnable, 6000);
        this.handle_image.setImageResource(android.R.drawable.arrow_up_float);
    }

    /**
     * Each enum constant is stored as itself; the grid picks up the change only on the next init
     * call.
     */
    public void setSponsorsSource(SponsorsSource source) {
        switch (source) {
            case SERIES:
                this.mSponsorsSource = SponsorsSource.SERIES;
                break;
            case EVENT:
                this.mSponsorsSource = SponsorsSource.EVENT;
                break;
        }
    }
}
