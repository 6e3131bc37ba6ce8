/*
 * Stand-in for the cwac-camera library (com.commonsware.cwac.camera), which no registry serves:
 * the callbacks through which CameraFragment hands back the pictures it takes.
 */
package com.commonsware.cwac.camera;

import android.graphics.Bitmap;

public interface CameraHost {

    enum RecordingHint {
        STILL_ONLY, ANY
    }

    boolean useSingleShotMode();

    void saveImage(PictureTransaction xact, Bitmap bitmap);

    void saveImage(PictureTransaction xact, byte[] image);
}
