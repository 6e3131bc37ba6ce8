/*
 * A tag label built from an inflated layout that holds a Text view. setText changes the label, and
 * setChecked switches between two color schemes by swapping the same pair of colors between the
 * background and the text.
 */
package com.evlemex.festyvent.view.individualViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.Text;

public class TagView extends LinearLayout {
    private Text textView;
    private LinearLayout container;
    private boolean checked = false;

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates tab_tag_text into this view so its tagText and tag_view_container children can be
     * looked up immediately.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_tag_text, this);
        textView = (Text) findViewById(R.id.tagText);
        container = (LinearLayout) findViewById(R.id.tag_view_container);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    /**
     * Changes only colors: checked fills the background with the accent color and draws the text
     * in white, and unchecked reverses the pair.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            this.textView.setBackgroundColor(Color.parseColor("#bb1843"));
            this.textView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            this.textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            this.textView.setTextColor(Color.parseColor("#bb1843"));
        }
    }
}
