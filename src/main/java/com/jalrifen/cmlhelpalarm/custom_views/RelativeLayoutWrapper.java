/*
 * RelativeLayout that adds no behaviour: its four constructors only forward to the superclass, and
 * performClick only delegates.
 */
package com.jalrifen.cmlhelpalarm.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutWrapper extends RelativeLayout {

    public RelativeLayoutWrapper(Context context) {
        super(context);
    }

    public RelativeLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RelativeLayoutWrapper(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Delegates unchanged, so click listeners and accessibility events follow RelativeLayout
     * exactly.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
