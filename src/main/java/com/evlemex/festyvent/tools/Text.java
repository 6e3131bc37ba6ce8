/*
 * Text view that swaps in fonts loaded from assets when it is created. If the customFontName
 * string resource is non-empty, it loads that name with a "-Bold.ttf" or "-Regular.ttf" suffix;
 * otherwise it falls back to the bundled Open Sans files. makeBold follows the same rule, while
 * makeItalic and makeLight always use Open Sans.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evlemex.festyvent.R;

public class Text extends AppCompatTextView {
	Context context;

	public Text(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public Text(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The XML attributes reach the super constructor first, so init can see a bold textStyle
		// through getTypeface.
		init(context);
	}

	public Text(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Each call creates a new Typeface from assets; nothing is cached.
	 */
	public void makeBold() {
		Typeface boldTypeface = getResources().getString(R.string.customFontName) != null && !getResources().getString(R.string.customFontName).equals("") ?
			Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.customFontName) + "-Bold.ttf")
			: Typeface.createFromAsset(getContext().getAssets(),
				"open-sans/OpenSans-Bold.ttf");
		setTypeface(boldTypeface);
	}
	public void makeItalic() {
		Typeface italicTypeface = Typeface.createFromAsset(getContext().getAssets(),
				"open-sans/OpenSans-Italic.ttf");
		setTypeface(italicTypeface);
	}
	public void makeLight() {
		Typeface lightTypeface = Typeface.createFromAsset(getContext().getAssets(),
				"open-sans/OpenSans-Light.ttf");
		setTypeface(lightTypeface);
	}
	/**
	 * Skipped in the layout editor preview, where asset fonts are not loaded. Bold is chosen only
	 * when the current typeface's style is exactly BOLD, so bold-italic gets the regular file.
	 */
	private void init(Context c) {
		// Set the font according to the text style specified
		if (!this.isInEditMode()) {
			Typeface myTypeface;
			if (getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD) {
				myTypeface = getResources().getString(R.string.customFontName) != null && !getResources().getString(R.string.customFontName).equals("") ?
					Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.customFontName) + "-Bold.ttf")
					: Typeface.createFromAsset(getContext().getAssets(),
						"open-sans/OpenSans-Bold.ttf");
			} else {
				myTypeface = getResources().getString(R.string.customFontName) != null && !getResources().getString(R.string.customFontName).equals("") ?
						Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.customFontName) + "-Regular.ttf")
					: Typeface.createFromAsset(getContext().getAssets(),
						"open-sans/OpenSans-Regular.ttf");
			}
			setTypeface(myTypeface);
		}
	}
}
