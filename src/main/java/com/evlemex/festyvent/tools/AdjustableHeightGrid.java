/*
 * Replaces the parent's height constraint with a very large AT_MOST limit before measuring, so the
 * grid takes the full height of its content.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/*
 * Class to show all GridView elements, without having the need to scroll.
 */
public class AdjustableHeightGrid extends GridView {
    public AdjustableHeightGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableHeightGrid(Context context) {
        super(context);
    }

    public AdjustableHeightGrid(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Shifting right by two keeps the size within the 30 bits a MeasureSpec holds for size,
        // because the top two bits carry the mode; a larger value would corrupt it.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
