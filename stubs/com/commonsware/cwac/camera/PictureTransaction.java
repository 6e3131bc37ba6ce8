/*
 * Stand-in for the cwac-camera library (com.commonsware.cwac.camera), which no registry serves:
 * the settings of one picture to take (what to hand back, single shot, flash mode).
 */
package com.commonsware.cwac.camera;

public class PictureTransaction {

    final CameraHost host;
    boolean needBitmap = false;
    boolean needByteArray = true;
    boolean useSingleShotMode;
    String flashMode;

    public PictureTransaction(CameraHost host) {
        this.host = host;
        this.useSingleShotMode = host != null && host.useSingleShotMode();
    }

    public PictureTransaction needBitmap(boolean needBitmap) {
        this.needBitmap = needBitmap;
        return this;
    }

    public PictureTransaction needByteArray(boolean needByteArray) {
        this.needByteArray = needByteArray;
        return this;
    }

    public PictureTransaction useSingleShotMode(boolean useSingleShotMode) {
        this.useSingleShotMode = useSingleShotMode;
        return this;
    }

    public PictureTransaction flashMode(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }
}
