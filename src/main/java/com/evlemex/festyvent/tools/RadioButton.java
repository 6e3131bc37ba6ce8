/*
 * Radio button that, once created, replaces its typeface with one loaded from the app's font
 * assets. It keeps bold if the inflated style was bold and otherwise uses regular. When the custom
 * font name resource is not empty, it names the file; otherwise the bundled Open Sans files are
 * used.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.evlemex.festyvent.R;

public class RadioButton extends AppCompatRadioButton {
    public RadioButton(Context context, AttributeSet attrs,int defStyle)
    {
        super(context,attrs,defStyle);
        init(context);
    }

    public RadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public RadioButton(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context){
        // Asset fonts are skipped in the layout editor's edit mode.
        if(!isInEditMode()) {
            Typeface face;
            // A missing typeface counts as regular. For a font name resource of "X", the files
            // loaded are "X-Regular.ttf" and "X-Bold.ttf".
            if(getTypeface() == null || getTypeface().getStyle() != Typeface.BOLD) {
                if(!getResources().getString(R.string.customFontName).equals("")){
                    face = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.customFontName) + "-Regular.ttf");
                } else {
                    face = Typeface.createFromAsset(getContext().getAssets(), "open-sans/OpenSans-Regular.ttf");
                }
            } else {
                if(!getResources().getString(R.string.customFontName).equals("")){
                    face = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.customFontName) + "-Bold.ttf");
                } else {
                    face = Typeface.createFromAsset(getContext().getAssets(), "open-sans/OpenSans-Bold.ttf");
                }
            }
            setTypeface(face);
        }
    }
}
