/*
 * Edit text that replaces its typeface with one of two bundled asset fonts. The font is chosen
 * once, at construction, from the style of the typeface the widget already has.
 */
package com.jalrifen.cmlhelpalarm.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CEditText extends AppCompatEditText {

    public CEditText(Context context) {
        super(context);
        init();
    }

    public CEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public CEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        Typeface tf;
        // Only an exactly bold style picks the bold file. Italic, bold italic or no typeface at
        // all fall back to the regular file.
        if(getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD)
            tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/gt-pressura-Bold.ttf");
        else
            tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/gt-pressura-regular.ttf");
        // Each instance loads its font file from assets again.
        setTypeface(tf);
    }
}
