/*
 * Applies fixed styles to notification row views: size, weight and colour for titles, body text
 * and dates, background and text colours for three button kinds, divider colours, read and unread
 * row backgrounds, margins converted from dp through DensityHelper, and avatar loading through
 * Glide with the context given at creation. Every method changes the view in place and returns
 * nothing, so order only matters when two calls set the same property.
 */
package im.getsocial.sdk.ui.internal.styling;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import im.getsocial.sdk.ui.internal.display.DensityHelper;
import im.getsocial.sdk.ui.internal.views.AssetButton;

/**
 * Gives the SDK's notification rows their look: text sizes and colours, button colours, margins.
 */
public final class ViewStyler {

    /**
     * PRIMARY serves twice: as the primary button background and as the default button's text
     * colour.
     */
    private static final int PRIMARY = Color.rgb(0x1e, 0x88, 0xe5);
    private static final int SECONDARY = Color.rgb(0xe0, 0xe0, 0xe0);
    private static final int UNREAD_BACKGROUND = Color.rgb(0xe3, 0xf2, 0xfd);

    /**
     * Read only when loading avatars; a styler keeps this context for its whole lifetime.
     */
    private final Context context;

    private ViewStyler(final Context context) {
        this.context = context;
    }

    /**
     * A new styler on each call; an instance holds no state besides the context.
     */
    public static ViewStyler forContext(final Context context) {
        return new ViewStyler(context);
    }

    public void setTopMargin(final View view, final int dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Margins exist only on MarginLayoutParams, so with other or missing params nothing
        // changes; setLayoutParams is called again so the new margin is laid out. Example: 12 dp
        // at density 3.0 sets a 36 px top margin.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = DensityHelper.getInstance().dpToPx(dp);
            view.setLayoutParams(params);
        }
    }

    public void stylePrimaryButton(final AssetButton button) {
        button.setBackgroundColor(PRIMARY);
        button.setTextColor(Color.WHITE);
    }

    public void styleSecondaryButton(final AssetButton button) {
        button.setBackgroundColor(SECONDARY);
        button.setTextColor(Color.BLACK);
    }

    public void styleDefaultButton(final AssetButton button) {
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(PRIMARY);
    }

    /** Spaces the second button of a pair from the first. */
    public void styleButtonPair(final View first, final View second) {
        ViewGroup.LayoutParams params = second.getLayoutParams();
        // Only the second view changes: its left margin, not a start margin, becomes 8 dp, that is
        // 16 px at density 2.0.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = DensityHelper.getInstance().dpToPx(8);
            second.setLayoutParams(params);
        }
    }

    public void styleDivider(final View divider, final boolean highlighted) {
        // Highlighted dividers take PRIMARY, the others SECONDARY.
        divider.setBackgroundColor(highlighted ? PRIMARY : SECONDARY);
    }

    public void styleTitle(final TextView view) {
        // The one-argument setTextSize takes scaled pixels, so these sizes follow the user's font
        // scale.
        view.setTextSize(16);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(Color.BLACK);
    }

    public void styleText(final TextView view) {
        view.setTextSize(14);
        view.setTypeface(Typeface.DEFAULT);
        view.setTextColor(Color.DKGRAY);
    }

    /**
     * Unlike title and text, the date keeps whatever typeface the view already had.
     */
    public void styleDate(final TextView view) {
        view.setTextSize(12);
        view.setTextColor(Color.GRAY);
    }

    /**
     * Read and unread styles both set the row background, so whichever runs last wins.
     */
    public void applyUnreadStyle(final View row) {
        row.setBackgroundColor(UNREAD_BACKGROUND);
    }

    public void applyReadStyle(final View row) {
        row.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Glide loads the url asynchronously into the view, tied to the stored context.
     */
    public void loadAvatar(final String url, final ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public void styleMoreButton(final boolean visible, final AssetButton button) {
        // Hidden buttons use GONE rather than INVISIBLE, so they take no space in the row.
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
