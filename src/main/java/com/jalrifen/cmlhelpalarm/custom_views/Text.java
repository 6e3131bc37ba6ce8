/*
 * Text view that swaps its typeface for a bundled asset font when it is constructed. It uses the
 * bold file when the inherited style is exactly bold and the regular file otherwise.
 */
package com.jalrifen.cmlhelpalarm.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Text extends AppCompatTextView {

    public Text(Context context) {
        super(context);
        init(context);
    }
    public Text(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    public Text(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context){
        // In the layout editor preview, no asset font is loaded and the inherited typeface stays.
        if(!isInEditMode()) {
            Typeface tf;
            // Bold italic is not equal to bold, so it gets the regular file.
            if(getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD)
                tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/gt-pressura-Bold.ttf");
            else tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/gt-pressura-regular.ttf");
            setTypeface(tf);
        }
    }
}
