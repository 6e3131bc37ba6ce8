/*
 * Collapsible cell with a title row and a scrollable body text. Tapping the title row shows or
 * hides the body and swaps the arrow icon, with isVisible tracking which state it is in. The title
 * and body strings are picked once, at construction, from the view's tag.
 */
package com.jalrifen.cmlhelpalarm.custom_views;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrifen.cmlhelpalarm.R;

public class ExpandableCell extends LinearLayout {

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Starts as false, so the first tap always shows the body, whatever visibility the layout
     * gives it at first.
     */
    private boolean isVisible = false;
    private ImageView arrow;
    private Text content, title;
    private RelativeLayout titleWrapper;

    public ExpandableCell(Context context) {
        super(context);
        this.mContext = context;
        inflate();
        bindViews();
    }

    public ExpandableCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflate();
        bindViews();
    }

    public ExpandableCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflate();
        bindViews();
    }

    public ExpandableCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        inflate();
        bindViews();
    }

    private void inflate() {
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        layoutInflater.inflate(R.layout.expandable_cell, this, true);
    }

    private void bindViews(){
        content = findViewById(R.id.content_text);
        arrow = findViewById(R.id.arrow);
        title = findViewById(R.id.title);
        titleWrapper = findViewById(R.id.title_wrapper);

        titleWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVisible) {
                    // Collapsing switches to the downward arrow, and expanding switches to the
                    // left arrow.
                    arrow.setImageDrawable(mContext.getDrawable(R.drawable.arrow_downwards));
                    content.setVisibility(GONE);
                } else {
                    arrow.setImageDrawable(mContext.getDrawable(R.drawable.arrow_left));
                    content.setVisibility(VISIBLE);
                }
                // Flipped after the branch, so the check above always reads the state from before
                // the tap.
                isVisible = !isVisible;
            }
        });

        // Lets long body text scroll inside its own bounds.
        content.setMovementMethod(new ScrollingMovementMethod());
        // A null tag throws NullPointerException here, so the tag has to come from layout
        // attributes. Values other than "1", "2" or "3" leave both texts untouched by this code.
        switch ((String) getTag()) {
            case "1":
                title.setText(mContext.getString(R.string.expandable_title_1));
                content.setText(mContext.getString(R.string.expandable_content_1));
                break;
            case "2":
                title.setText(mContext.getString(R.string.expandable_title_2));
                content.setText(mContext.getString(R.string.expandable_content_2));
                break;
            case "3":
                title.setText(mContext.getString(R.string.expandable_title_3));
                content.setText(mContext.getString(R.string.expandable_content_3));
                break;
        }
    }
}
