/*
 * Renders one social post row in the timeline: a post time, an optional image, a network icon, an
 * optional handle and optional HTML text. The constructor inflates the row layout into itself and
 * caches its children once. setItem then refills every part for each item, and each branch sets
 * visibility both ways, so a recycled list row carries nothing over from its last item.
 */
package com.evlemex.festyvent.view.event.listviewItems;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.tools.SquareImageView;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SocialItemView extends RelativeLayout {

    Text mPostTime;
    Text mText;
    Text mTextHandle;
    LinearLayout mTextLay;
    ImageView mSmallImage;
    ImageView mImageView;

    public SocialItemView(Context context) {
        this(context, null);
    }

    public SocialItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.adapter_timeline_list_item_social, this, true);
        setupChildren();
    }

    /**
     * The cast requires the wrapper layout's root to be a SocialItemView. The row is returned
     * unattached, for the caller's list to add.
     */
    public static SocialItemView inflate(ViewGroup parent) {
        SocialItemView item = (SocialItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_timeline_list_item_social_wrapper, parent, false);
        return item;
    }

    private void setupChildren() {
        mPostTime = (Text) findViewById(R.id.times_list_item_hour);
        mPostTime.makeBold();
        mSmallImage = (ImageView) findViewById(R.id.timiline_media_list_thumbnail);
        mImageView = (SquareImageView) findViewById(R.id.timeline_list_item_image);
        mTextLay = (LinearLayout) findViewById(R.id.timeline_list_item_text_layout);
        mText = (Text) findViewById(R.id.timeline_list_item_text);
        mTextHandle = (Text) findViewById(R.id.timeline_list_item_text_handle);
    }

    public void setItem(SocialItem item) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(item.getDate());
        // Formats the weekday, the day, a newline, then the 24-hour time, for example "Tue 05"
        // over "14:30". The formatter uses the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EE dd'\n'HH:mm");
        String itemDate = simpleDateFormat.format(cal.getTime());
        // When the device uses 12-hour time the string is rebuilt, so the same moment shows "Tue
        // 05" over "2:30PM".
        if (!DateFormat.is24HourFormat(getContext())) {
            simpleDateFormat = new SimpleDateFormat("EE dd'\n'h:mma");
            itemDate = simpleDateFormat.format(cal.getTime());
        }
        mPostTime.setText(itemDate);

        // Cancels any image load still pending for this view from a previous item, so a late
        // download cannot land in a reused row.
        ImageLoader.getInstance().cancelDisplayTask(mImageView);
        if(item.getImage() != null && item.getImage().length() > 0) {
            mImageView.setVisibility(View.VISIBLE);
            CustomImageWrapper.displayImage(item.getImage(), mImageView, true);
        } else {
            mImageView.setVisibility(View.GONE);
        }

        // Only twitter shows the bold handle; every other case hides it. An unknown icon logs an
        // error and clears the icon rather than keeping the previous row's.
        switch (item.getIcon()) {
            case "twitter":
                mSmallImage.setImageResource(R.drawable.timeline_twitter);
                mTextHandle.setText(item.getHandle());
                mTextHandle.makeBold();
                mTextHandle.setVisibility(VISIBLE);
                break;
            case "instagram":
                mSmallImage.setImageResource(R.drawable.timeline_instagram);
                mTextHandle.setVisibility(GONE);
                break;
            case "fb":
                mSmallImage.setImageResource(R.drawable.timeline_facebook);
                mTextHandle.setVisibility(GONE);
                break;
            case "tumblr":
                mSmallImage.setImageResource(R.drawable.timeline_tumblr);
                mTextHandle.setVisibility(GONE);
                break;
            default:
                Log.e("TimelineListAdapter", "Icon not recognised");
                mSmallImage.setImageDrawable(null);
                mTextHandle.setVisibility(GONE);
                break;
        }

        // With a non-empty custom font name, the text uses <name>-Regular.ttf and the handle uses
        // <name>-Bold.ttf from assets. Typeface.createFromAsset throws if a file is missing, and
        // the fonts are loaded anew on every call.
        if(getResources().getString(R.string.customFontName) != null && getResources().getString(R.string.customFontName).equals("") == false) {
            mText.setTypeface(Typeface.createFromAsset(this.getResources().getAssets(),getResources().getString(R.string.customFontName)+"-Regular.ttf"));
            mTextHandle.setTypeface(Typeface.createFromAsset(this.getResources().getAssets(),getResources().getString(R.string.customFontName)+"-Bold.ttf"));
        }

        if(item.getText() != null && item.getText().length() > 0) {
            // The post text is parsed as HTML, so tags and entities are rendered rather than shown
            // raw.
            mText.setText(Html.fromHtml(item.getText()));
            mTextLay.setVisibility(View.VISIBLE);
        } else {
            mTextLay.setVisibility(View.GONE);
        }

    }

}
