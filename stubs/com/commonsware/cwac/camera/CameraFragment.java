/*
 * Stand-in for the cwac-camera library (com.commonsware.cwac.camera), which no registry serves.
 * There is no camera device here: the fragment shows a plain dark view as its preview, and
 * takePicture() hands back a plain grey picture (960x720, or 720x960 when the view is upright)
 * through the host's saveImage callbacks. The preview runs while the fragment is resumed and
 * stops after a single-shot picture until restartPreview().
 */
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;

public class CameraFragment extends Fragment {

    private static final int PICTURE_LONG_SIDE = 960;
    private static final int PICTURE_SHORT_SIDE = 720;

    private CameraHost host;
    private View preview;
    private boolean previewing;
    private boolean takingPicture;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preview = new View(getActivity());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        previewing = true;
    }

    @Override
    public void onPause() {
        previewing = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        preview = null;
        super.onDestroyView();
    }

    public CameraHost getCameraHost() {
        if (host == null) {
            host = new SimpleCameraHost(getActivity());
        }
        return host;
    }

    public void setCameraHost(CameraHost host) {
        this.host = host;
    }

    public void restartPreview() {
        if (isResumed()) {
            previewing = true;
        }
    }

    public void takePicture(final PictureTransaction xact) {
        if (!previewing) {
            throw new IllegalStateException("Preview mode must have started before you can take a picture");
        }
        if (takingPicture) {
            throw new IllegalStateException("Cannot take picture while a picture is being taken");
        }
        takingPicture = true;
        if (xact.useSingleShotMode) {
            previewing = false;
        }
        // The picture size comes only from the view's shape in this stub; the transaction's flash
        // mode and the host's getPictureSize are ignored, while cwac-camera applies the flash mode
        // and asks the host for the size.
        boolean upright = preview != null && preview.getHeight() > preview.getWidth();
        final int width = upright ? PICTURE_SHORT_SIDE : PICTURE_LONG_SIDE;
        final int height = upright ? PICTURE_LONG_SIDE : PICTURE_SHORT_SIDE;
        // The host's saveImage calls run on the main thread in this stub, while cwac-camera makes
        // them from a background thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                takingPicture = false;
                CameraHost target = xact.host != null ? xact.host : getCameraHost();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.GRAY);
                if (xact.needByteArray) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    target.saveImage(xact, jpeg.toByteArray());
                }
                if (xact.needBitmap) {
                    target.saveImage(xact, bitmap);
                }
            }
        });
    }
}
