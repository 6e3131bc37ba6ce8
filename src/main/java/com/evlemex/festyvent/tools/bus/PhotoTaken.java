/*
 * Event wrapping one Bitmap in a public field that receivers read directly.
 */
package com.evlemex.festyvent.tools.bus;

import android.graphics.Bitmap;

public class PhotoTaken {
    public Bitmap photo;

    public PhotoTaken(Bitmap photo){
        this.photo = photo;
    }
}
