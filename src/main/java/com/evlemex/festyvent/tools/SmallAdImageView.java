/*
 * Image view that ignores the measured height and makes its height a fixed fraction of its width,
 * so the ad keeps the same shape at any width.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class SmallAdImageView extends AppCompatImageView {
    public SmallAdImageView(Context context) {
        super(context);
    }

    public SmallAdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallAdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width comes from the spec via getDefaultSize, and height is width times the ratio, cut
        // to an int; a width of 1000 px gives 271 px.
        double aspectRatio = 0.2711864406779661;
        int width = ImageView.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = (int) (width * aspectRatio);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        double aspectRatio = 0.2711864406779661;
        // The incoming height is replaced by the same ratio-based value so the superclass sees
        // what onMeasure set; both methods must use the same ratio.
        h = (int) (w * aspectRatio);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
