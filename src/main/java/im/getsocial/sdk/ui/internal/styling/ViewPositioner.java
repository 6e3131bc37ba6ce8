package im.getsocial.sdk.ui.internal.styling;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Places views relative to each other and follows the device's layout direction.
 */
public final class ViewPositioner {

    /** Where a view goes relative to its anchor. */
    public enum Placement {
        AFTER
    }

    private ViewPositioner() {
    }

    /** Moves the view in its LinearLayout to sit right after the anchor (no move when they are the same view). */
    public static void position(final View view, final View anchor, final Placement placement) {
        if (view == anchor || !(view.getParent() instanceof LinearLayout) || view.getParent() != anchor.getParent()) {
            return;
        }
        LinearLayout parent = (LinearLayout) view.getParent();
        parent.removeView(view);
        parent.addView(view, parent.indexOfChild(anchor) + 1);
    }

    public static void applyLayoutDirection(final View view) {
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
    }
}
