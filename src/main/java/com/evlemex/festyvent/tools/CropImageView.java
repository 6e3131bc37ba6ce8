/*
 * An image view that scales its drawable to fill the whole view, cropping the overflow, and shows
 * a chosen part of that overflow through fractional offsets. The image matrix is rebuilt in
 * setFrame each time the view's frame is assigned.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {

    public CropImageView(Context context) {
        super(context);
        setup();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Fraction of the drawable's overflow to skip on each axis: 0 shows the left or top edge, 1
     * the right or bottom edge, 0.5 centres it.
     */
    float mWidthPercent = 0.0f;
    float mHeightPercent = 0.0f;

    /**
     * Takes effect only at the next setFrame; this method does not request a new layout.
     */
    public void setOffset(float widthPercent, float heightPercent) {
        mWidthPercent = widthPercent;
        mHeightPercent = heightPercent;
    }

    private void setup() {
        // MATRIX scale type is required, or the matrix built in setFrame would be ignored.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Matrix matrix = getImageMatrix();
        float scale;
        int viewWidth = (r - l) - getPaddingLeft() - getPaddingRight();
        int viewHeight = (b - t) - getPaddingTop() - getPaddingBottom();
        int drawableWidth = 0;
        int drawableHeight = 0;
        if (getDrawable() != null) {
            drawableWidth = getDrawable().getIntrinsicWidth();
            drawableHeight = getDrawable().getIntrinsicHeight();
        }

        // Compares aspect ratios by cross-multiplying; a relatively wider drawable is fitted to
        // the height so its width overflows. Example: drawable 400x200 in a 100x100 view gives
        // 40000 > 20000, so scale = 100/200 = 0.5.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }
        float viewWidthScaled = (float) viewWidth / scale;
        float viewHeightScaled = (float) viewHeight / scale;
        // Continuing the example: viewWidthScaled = 200 drawable pixels, and with an offset of 0.5
        // the start is (400 - 200) * 0.5 = 100, so drawable columns 100 to 300 are shown.
        float adjustViewWidth = (float) (drawableWidth - viewWidthScaled) * mWidthPercent;
        float adjustViewHeight = (float) (drawableHeight - viewHeightScaled) * mHeightPercent;

        // Maps the chosen source rectangle, in drawable pixels, onto the full padded content area.
        matrix.setRectToRect(new RectF(
                adjustViewWidth,
                adjustViewHeight,
                adjustViewWidth + viewWidthScaled,
                adjustViewHeight + viewHeightScaled),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.FILL);

        setImageMatrix(matrix);

        return super.setFrame(l, t, r, b);
    }

}
