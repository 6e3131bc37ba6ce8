/*
 * Renders one social post row in the newer timeline style: author name, network logo, a dated time
 * line, optional HTML text and an optional image. The constructor inflates the layout into itself
 * and caches its children, and setItem fills them in a fixed order for each item. The name is set
 * in layers, each later step overriding the earlier one: a resource default, then the configured
 * default, then a parsed twitter handle, then the item's own name.
 */
package com.evlemex.festyvent.view.event.listviewItems;

import android.content.Context;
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
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class SocialNewItemView extends RelativeLayout {

    private Text name;
    private Text description;
    private Text time;

    private ImageView logo;
    private ImageView imageView;

    private LinearLayout contentWrapper;

    public SocialNewItemView(Context context) {
        this(context, null);
    }

    public SocialNewItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialNewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.adapter_timeline_list_item_social_new, this, true);
        setupChildren();
    }

    /**
     * The cast requires the wrapper layout's root to be a SocialNewItemView. The row is returned
     * unattached, for the caller to add.
     */
    public static SocialNewItemView inflate(ViewGroup parent) {
        SocialNewItemView item = (SocialNewItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_timeline_list_item_social_new_wrapper, parent, false);
        return item;
    }

    private void setupChildren() {
        this.name = (Text) findViewById(R.id.social_name);
        this.description = (Text) findViewById(R.id.social_description);
        this.time = (Text) findViewById(R.id.social_time);
        this.logo = (ImageView) findViewById(R.id.social_icon);
        this.contentWrapper = (LinearLayout) findViewById(R.id.social_content_wrapper);
        this.imageView = (ImageView) findViewById(R.id.social_image);
    }

    public void setItem(SocialItem item) {

        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
        Calendar cal = Calendar.getInstance();
        cal.setTime(item.getDate());
        // Builds a string such as "05 March at 14:30", with the month spelled out in the default
        // locale.
        String itemDate = new SimpleDateFormat("dd MMMM").format(cal.getTime()) + " at " + new SimpleDateFormat("HH:mm").format(cal.getTime());
        // On a 12-hour device the time part becomes "2:30PM", giving "05 March at 2:30PM".
        if (!DateFormat.is24HourFormat(getContext())) {
            itemDate = new SimpleDateFormat("dd MMMM").format(cal.getTime()) + " at " + new SimpleDateFormat("h:mma").format(cal.getTime());
        }

        if (!itemDate.isEmpty()) {
            time.setText(itemDate);
        }

        if(item.getText() != null && item.getText().length() > 0) {
            description.setText(Html.fromHtml(item.getText()));
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        // Cancels a load still pending for this view from a previous item before deciding whether
        // to show an image, so a recycled row cannot get a stale picture.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        if(item.getImage() != null && !item.getImage().isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            CustomImageWrapper.displayImage(item.getImage(), imageView, true);
        } else {
            imageView.setVisibility(View.GONE);
        }

        AppConfigurations conf = Utils.getConf();
        String defaultName = getResources().getString(R.string.fbDefaultName);
        // The configured default name replaces the resource string only when both the
        // configuration and its field are non-null.
        if (conf != null && conf.fbDefaultName != null) {
            defaultName = conf.fbDefaultName;
        }
        this.name.setText(defaultName);

        // Hashtag items reuse the twitter logo. Unknown icons log an error and clear the logo, so
        // a recycled row drops the previous one.
        switch (item.getIcon()) {
            case "twitter":
                logo.setImageResource(R.drawable.timeline_twitter);
                break;
            case "instagram":
                logo.setImageResource(R.drawable.timeline_instagram);
                break;
            case "fb":
                logo.setImageResource(R.drawable.timeline_facebook);
                break;
            case "hashtag":
                logo.setImageResource(R.drawable.timeline_twitter);
                break;
            default:
                Log.e("TimelineListAdapter", "Icon not recognised");
                logo.setImageDrawable(null);
                break;
        }

        // Twitter handles arrive wrapped; keep the part after '@' minus the trailing character
        if (item.getIcon().equals("twitter") && item.getHandle() != null) {
            // For a handle such as "(@festy)", splitting on '@' yields "(" and "festy)", and
            // trimming the last character leaves "festy". A handle without '@' gives a single
            // part, and the name stays as set above.
            String[] parts = item.getHandle().split("@");
            if (parts.length >= 2) {
                name.setText(parts[1].substring(0, parts[1].length() - 1));
            }
        }

        // A non-empty item name overrides every name set above, including the twitter handle.
        if (item.getName() != null && !item.getName().isEmpty()) {
            name.setText(item.getName());
        }

    }

}
