/*
 * ImageView whose height is always derived from its measured width by a fixed ratio, whatever
 * height the layout asks for.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MediumAdImageView extends AppCompatImageView {

	private static final double screenRatio = 0.5423;

	public MediumAdImageView(Context context) {
		super(context);
	}

	public MediumAdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MediumAdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Measuring the width first and then setting the image view height by multiplying with a numeric value

		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// For example, a width of 1000 gives 1000 * 0.5423 = 542.3, which truncates to a height of
		// 542.
		int height = (int) (width * screenRatio);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the ratio-derived height to the superclass, so size-change handling sees the same
		// height onMeasure set.
		super.onSizeChanged(w, (int) (w * screenRatio), oldw, oldh);
	}
}
