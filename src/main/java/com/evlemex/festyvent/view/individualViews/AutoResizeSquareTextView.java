/*
 * Text view that only adds the two standard view constructors to AutoResizeTextView; its onMeasure
 * passes both specs straight to the parent, so it measures exactly as the parent does.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.util.AttributeSet;

import com.evlemex.festyvent.tools.AutoResizeTextView;

public class AutoResizeSquareTextView extends AutoResizeTextView {
    public AutoResizeSquareTextView(Context context) {
        super(context);
    }

    public AutoResizeSquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
