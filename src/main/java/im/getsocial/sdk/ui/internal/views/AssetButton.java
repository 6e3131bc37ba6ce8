package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button of the SDK's views: a title, styled once its colours are set.
 */
public class AssetButton extends Button {

    public AssetButton(final Context context) {
        super(context);
    }

    public AssetButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(final String title) {
        setText(title);
    }

    /** Shows the title on one line, as set, without capitalising it. */
    public void applyStyle() {
        setAllCaps(false);
        setSingleLine(true);
    }
}
