/*
 * Renders a month header row in the social timeline by showing a SocialItem's text in a bold
 * label. The constructor inflates the layout into itself and finds the label once, so setItem only
 * swaps the text.
 */
package com.evlemex.festyvent.view.event.listviewItems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.tools.Text;

public class SocialMonthView extends RelativeLayout {
    Text mMonth;

    public SocialMonthView(Context context) {
        this(context, null);
    }

    public SocialMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.adapter_timeline_list_item_month, this, true);
        setupChildren();
    }

    /**
     * The cast requires the wrapper layout's root to be a SocialMonthView. The row is returned
     * unattached, for the caller to add.
     */
    public static SocialMonthView inflate(ViewGroup parent) {
        SocialMonthView item = (SocialMonthView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_timeline_list_item_month_wrapper, parent, false);
        return item;
    }

    private void setupChildren() {
        mMonth = (Text) findViewById(R.id.timeline_list_item_month);
        mMonth.makeBold();
    }

    public void setItem(SocialItem item) {
        mMonth.setText(item.getText());
    }
}
