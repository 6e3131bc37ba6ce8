/*
 * Carries one Android Bitmap, kept by reference at construction and read through getImageBitmap.
 */
package com.evlemex.festyvent.tools.bus;

import android.graphics.Bitmap;

public class GetSocialShareImage {

    private Bitmap imageBitmap;

    public GetSocialShareImage(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }
}
