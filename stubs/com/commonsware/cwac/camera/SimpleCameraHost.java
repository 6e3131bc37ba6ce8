/*
 * Stand-in for the cwac-camera library (com.commonsware.cwac.camera), which no registry serves:
 * a camera host with plain defaults; JPEG bytes handed to it are saved in the pictures folder.
 */
package com.commonsware.cwac.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SimpleCameraHost implements CameraHost {

    private final Context ctxt;

    public SimpleCameraHost(Context ctxt) {
        this.ctxt = ctxt.getApplicationContext();
    }

    public boolean useFullBleedPreview() {
        return false;
    }

    public RecordingHint getRecordingHint() {
        return RecordingHint.ANY;
    }

    public boolean useFrontFacingCamera() {
        return false;
    }

    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    public boolean mirrorFFC() {
        return false;
    }

    @Override
    public boolean useSingleShotMode() {
        return false;
    }

    // the largest picture size the camera supports
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        Camera.Size result = null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            if (result == null || size.width * size.height > result.width * result.height) {
                result = size;
            }
        }
        return result;
    }

    @Override
    public void saveImage(PictureTransaction xact, Bitmap bitmap) {
        // a bitmap is only of use to hosts that override this
    }

    @Override
    public void saveImage(PictureTransaction xact, byte[] image) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String name = "Photo_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File photo = new File(dir, name);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            FileOutputStream out = new FileOutputStream(photo);
            try {
                out.write(image);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not save the picture to " + photo, e);
        }
        MediaScannerConnection.scanFile(ctxt, new String[] {photo.getPath()},
                new String[] {"image/jpeg"}, null);
    }
}
