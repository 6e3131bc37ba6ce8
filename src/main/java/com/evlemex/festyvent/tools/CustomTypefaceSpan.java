package com.evlemex.festyvent.tools;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that draws its text with the given Typeface (e.g. one loaded from assets),
 * faking bold or italic when the old style asked for it and the new typeface lacks it.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (typeface != null) {
            applyTypeface(paint, typeface);
        } else {
            super.updateDrawState(paint);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (typeface != null) {
            applyTypeface(paint, typeface);
        } else {
            super.updateMeasureState(paint);
        }
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface old = paint.getTypeface();
        int oldStyle = old != null ? old.getStyle() : Typeface.NORMAL;
        int missing = oldStyle & ~typeface.getStyle();
        if ((missing & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missing & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
