/*
 * Forces a 2:1 shape on a linear layout: the measured height is always half the width resolved
 * from the width spec, whatever the height spec asks for.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

public class RectangularLinearLayout extends LinearLayout {

    public RectangularLinearLayout(Context context) {
        super(context);
    }

    public RectangularLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangularLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RectangularLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // The value is a width: for AT_MOST or EXACTLY specs it is the spec size, and for
        // UNSPECIFIED it is the suggested minimum width. An exact 600 px width gives 600 by 300.
        int height = LinearLayout.getDefaultSize(getSuggestedMinimumWidth(),
                widthSpec);

        setMeasuredDimension(height, height / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes w/2 as the height so size-change handling sees the same 2:1 ratio; a width of 600
        // passes 300.
        super.onSizeChanged(w, w / 2, oldw, oldh);
    }
}
