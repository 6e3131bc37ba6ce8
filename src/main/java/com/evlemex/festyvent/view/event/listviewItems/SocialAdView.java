/*
 * Renders one sponsor row in the social timeline, either as a sponsor image or as an AdMob native
 * express ad. The constructor inflates the row layout into itself and caches its children, so
 * setItem and setAdmob can fill them later. setItem shows one of three sponsor image views, chosen
 * by the ad role. setAdmob hides all three and adds a freshly sized ad view to the wrapper.
 */
package com.evlemex.festyvent.view.event.listviewItems;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class SocialAdView extends RelativeLayout {

    ImageView sponsor_logo;
    ImageView sponsor_logo_large;
    ImageView sponsor_logo_medium;
    LinearLayout sponsor_wrapper;
    Text textView;
    NativeExpressAdView mNativeExpressAdView;
    Context context;

    public SocialAdView(Context context) {
        this(context, null);
    }

    public SocialAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing attachToRoot as true puts the layout's views under this view, which lets
        // setupChildren find them by id right away.
        LayoutInflater.from(context).inflate(R.layout.adapter_timeline_list_item_ad, this, true);
        setupChildren();
    }

    public static SocialAdView inflate(ViewGroup parent) {
        // The cast holds only if the wrapper layout's root element is a SocialAdView. With
        // attachToRoot false that root comes back without being added to parent, so the caller
        // adds it.
        SocialAdView item = (SocialAdView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_timeline_list_item_ads_wrapper, parent, false);
        return item;
    }

    private void setupChildren() {
        sponsor_logo = (ImageView) findViewById(R.id.timeline_list_sponsor_item_image);
        sponsor_logo_large = (ImageView) findViewById(R.id.timeline_list_sponsor_item_large);
        sponsor_logo_medium = (ImageView) findViewById(R.id.timeline_list_sponsor_item_medium);
        sponsor_wrapper = (LinearLayout) findViewById(R.id.times_list_item_linear_wrapper);
        textView = (Text) findViewById(R.id.times_list_item_hour);
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by the density scale, which is densityDpi over the 160 dpi baseline. At 480 dpi
        // the scale is 3, so 1080 px gives 360 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public void setAdmob() {

        sponsor_logo.setVisibility(GONE);
        sponsor_logo_large.setVisibility(GONE);
        sponsor_logo_medium.setVisibility(GONE);

        mNativeExpressAdView = new NativeExpressAdView(context);
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;

        RelativeLayout.LayoutParams wrapper = (RelativeLayout.LayoutParams)sponsor_wrapper.getLayoutParams();
        // The width left for the ad is the screen width minus the wrapper's side margins, in dp. A
        // 1080 px screen with 48 px margins on each side at 480 dpi gives 984 px, which is 328 dp.
        float availableWidth = convertPixelsToDp(screenWidth - wrapper.leftMargin - wrapper.rightMargin, context);

        // AdSize takes dp; the width is truncated to an int and the height is fixed at 150.
        mNativeExpressAdView.setAdSize(new AdSize((int)availableWidth,150));

        mNativeExpressAdView.setAdUnitId(context.getResources().getString(R.string.admob_native));

        AdRequest.Builder builder = new AdRequest.Builder();
        sponsor_wrapper.addView(mNativeExpressAdView);
        mNativeExpressAdView.loadAd(builder.build());
    }

    public void setItem(SocialItem item) {

        // The item must be a Sponsors instance, or this cast throws.
        Images ads = ((Sponsors) item).getAds();

        this.sponsor_logo.setVisibility(GONE);
        this.sponsor_logo_large.setVisibility(GONE);
        this.sponsor_logo_medium.setVisibility(GONE);

        ImageView currentSponsor = null;
        // Only these three roles show an image. Any other role leaves all three views hidden and
        // skips the image load.
        switch (ads.getRole()) {
            case "SPONSOR_ADSMALL":
                currentSponsor = this.sponsor_logo;
                break;
            case "SPONSOR_ADFULL":
                currentSponsor = this.sponsor_logo_large;
                break;
            case "SPONSOR_ADMEDIUM":
                currentSponsor = this.sponsor_logo_medium;
                break;
        }
        if (currentSponsor != null) {
            currentSponsor.setVisibility(VISIBLE);
            CustomImageWrapper.displayImage(ads.getUri(), currentSponsor, true);
        }
    }

}
