/*
 * One shared instance converts dp to pixels with the system display density, rounding to the
 * nearest whole pixel.
 */
package im.getsocial.sdk.ui.internal.display;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to the screen's pixels.
 */
public final class DensityHelper {

    private static final DensityHelper INSTANCE = new DensityHelper();

    private DensityHelper() {
    }

    public static DensityHelper getInstance() {
        return INSTANCE;
    }

    public int dpToPx(final float dp) {
        // Example: 8 dp at density 2.0 gives 16 px; 5 dp at density 1.5 gives 7.5, which rounds to
        // 8.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
