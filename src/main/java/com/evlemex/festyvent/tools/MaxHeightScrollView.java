/*
 * ScrollView with a height cap. Each measure pass hands the parent class an AT_MOST spec of
 * maxHeight, so the view grows with its content up to that many pixels and scrolls beyond it. The
 * cap comes from the first attribute of the MaxHeightScrollView styleable, or defaults to 200
 * pixels.
 */
package com.evlemex.festyvent.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evlemex.festyvent.R;

public class MaxHeightScrollView extends ScrollView{
	
	private int maxHeight;
	
	public MaxHeightScrollView(Context context){
		super(context);
		// Raw pixels, not density-independent units.
		maxHeight = 200;
	}
	
	public MaxHeightScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context, attrs);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
	    init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	    super(context, attrs, defStyleAttr, defStyleRes);
	    init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
	    if (attrs != null) {
	        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
	        // Index 0 is the first attribute declared in the styleable. The value is 200 pixels
	        // when that attribute is unset.
	        maxHeight = a.getDimensionPixelSize(0, 200);
	        a.recycle();
	    }
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded entirely, so even an exact height set in the
        // layout is replaced by at most maxHeight.
        int height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, height);
    }
	
}
