/*
 * Button that loads a font from the app's assets when it is built, picking a bold or regular file
 * by the style it was given. The customFontName string resource gives the font path prefix; when
 * that resource is empty, the bundled Open Sans files are used.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.evlemex.festyvent.R;

public class Button extends AppCompatButton {

    Context context;

    public Button(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public Button(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        init(context);
    }

    public Button(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // Font loading is skipped whenever isInEditMode() is true, as in a layout preview.
        if (!isInEditMode()){
            // Only an exact BOLD style picks the bold file; bold italic, italic and normal all get
            // the regular one. A customFontName of "fonts/Lato" would load "fonts/Lato-Bold.ttf"
            // here.
            if (getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD) {
                if (getResources().getString(R.string.customFontName) != null && !getResources().getString(R.string.customFontName).equals("")) {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.customFontName) + "-Bold.ttf"));
                } else {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "open-sans/OpenSans-Bold.ttf"));
                }
            } else {
                if (getResources().getString(R.string.customFontName) != null && !getResources().getString(R.string.customFontName).equals("")) {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.customFontName) + "-Regular.ttf"));
                } else {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "open-sans/OpenSans-Regular.ttf"));
                }
            }
        }
    }
}
