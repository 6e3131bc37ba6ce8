/*
 * Keeps the text size between a minimum of 8sp and the largest size set, choosing it during layout
 * rather than when the text changes. The constructors and setTextSize record that largest size,
 * and changes to text, size or bounds set needsResize. onLayout then runs a binary search between
 * the two sizes, testing each candidate with fits. fits measures a copy of the paint, either as
 * one line or through a StaticLayout. The result is applied with super.setTextSize so the stored
 * maximum is not overwritten.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text size (down to a minimum) until the text fits its bounds.
 * The size set in the layout or with setTextSize is the largest size used.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float DEFAULT_MIN_TEXT_SIZE_SP = 8f;
    /**
     * The search stops once the candidate range is at most half a pixel wide.
     */
    private static final float PRECISION_PX = 0.5f;

    /**
     * In pixels, and the upper end of the search. Only init and the overridden setTextSize change
     * it, never the search itself.
     */
    private float maxTextSize;
    private float minTextSize;
    /**
     * Set by any change that can alter the fit; cleared only once resizeText actually has a
     * positive width to work with.
     */
    private boolean needsResize;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The superclass constructor has already applied the layout's text size, so this reads the
        // XML size (or the default) in pixels.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // Stops the range from inverting, e.g. a 6sp maximum makes the minimum 6sp too, so the
        // text is never enlarged.
        if (minTextSize > maxTextSize) {
            minTextSize = maxTextSize;
        }
        needsResize = true;
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The superclass converts the unit first, so getTextSize returns pixels, e.g. 20sp at
        // density 2 gives a 40px maximum.
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        needsResize = true;
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsResize = true;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A layout pass with unchanged dimensions does not force a new search.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs before super.onLayout so the layout of this pass already uses the chosen size.
        if (changed || needsResize) {
            // Compound padding includes any compound drawables, so the text width excludes them.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    availableHeight(bottom - top));
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /** Height the text may use; 0 (no limit) when the view grows with its text. */
    private int availableHeight(int viewHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // 0 tells fits to ignore height. A wrap-content view grows with its text, so only width or
        // line count can force shrinking.
        if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return 0;
        }
        // Negative room is clamped to 0, which fits also reads as no height limit.
        return Math.max(viewHeight - getCompoundPaddingBottom() - getCompoundPaddingTop(), 0);
    }

    private void resizeText(int width, int height) {
        // needsResize stays true here, so the next layout with a real width retries.
        if (width <= 0 || maxTextSize <= 0) {
            return;
        }
        needsResize = false;
        CharSequence text = getText();
        TransformationMethod method = getTransformationMethod();
        if (text != null && method != null) {
            // Measures the text as shown, e.g. after an all-caps or password transformation, since
            // that is what must fit.
            text = method.getTransformation(text, this);
        }
        float size = maxTextSize;
        // Empty text, or text that fits at the maximum, keeps the maximum without searching.
        if (text != null && text.length() > 0 && !fits(text, size, width, height)) {
            float low = Math.min(minTextSize, maxTextSize);
            float high = maxTextSize;
            // If no candidate fits, the minimum is used even though the text still overflows.
            size = low;
            // Example with max 40px and min 16px: 28 fits, so low is 28. 34 does not, so high is
            // 34. It halves on until the range is at most 0.5px, so size ends as the largest
            // tested size that fit.
            while (high - low > PRECISION_PX) {
                float middle = (low + high) / 2f;
                if (fits(text, middle, width, height)) {
                    size = middle;
                    low = middle;
                } else {
                    high = middle;
                }
            }
        }
        // Goes through super so maxTextSize stays at the user's size, and skips the call when the
        // size is unchanged.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        // A copy, so trying sizes never alters the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        int maxLines = getMaxLines();
        // Single-line text is checked by its unwrapped width and one line's full font height
        // (bottom minus top).
        if (maxLines == 1) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            int lineHeight = metrics.bottom - metrics.top;
            return paint.measureText(text, 0, text.length()) <= width && (height <= 0 || lineHeight <= height);
        }
        // Wraps at the given width with the view's own spacing and padding settings, so line count
        // and height match what will be drawn.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // A non-positive getMaxLines value puts no line limit on the check here.
        if (maxLines > 0 && layout.getLineCount() > maxLines) {
            return false;
        }
        return height <= 0 || layout.getHeight() <= height;
    }
}
