/*
 * Camera preview fragment built on the CWAC CameraFragment, fixed to the front or back lens by a
 * creation argument. Its inner host sets the library up for still, single-shot, full-bleed capture
 * and caps the picture width. It records the flash mode chosen when preview parameters are set,
 * and hands each captured Bitmap to the app by posting a PhotoTaken EventBus event.
 */
package com.evlemex.festyvent.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;

import com.evlemex.festyvent.tools.bus.PhotoTaken;
import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraUtils;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;

import org.greenrobot.eventbus.EventBus;

public class MyCameraFragment extends CameraFragment {
	private static final String KEY_USE_FRONT =
			"com.evlemex.festyvent.view.camera.USE_FRONT";
	private boolean isFront;
    /**
     * Written by the host during adjustPreviewParameters and read by the activity through
     * getFlashModeParam.
     */
    String flashMode = null;

    static MyCameraFragment newInstance(boolean useFront) {
		MyCameraFragment f=new MyCameraFragment();
		Bundle args=new Bundle();

		args.putBoolean(KEY_USE_FRONT, useFront);
		f.setArguments(args);

		return(f);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CameraHost h = new MyCameraHost(getActivity());

		// Missing arguments and a missing key both mean the front camera.
		isFront = true; //default to front facing camera

		if (getArguments() != null) {
			isFront = getArguments().getBoolean(KEY_USE_FRONT, true);
		}
		
		setCameraHost(h);

	}

	public boolean isFront() {
		return(isFront);
	}

    public String getFlashModeParam() {
        if(flashMode != null)
            return flashMode;
        // While flashMode is null, for example before preview parameters have been adjusted,
        // captures use flash off.
        return "off";
    }
	private class MyCameraHost extends SimpleCameraHost {
		
		public MyCameraHost(Context _ctxt) {
			super(_ctxt);
		}

        @Override
        public boolean useFullBleedPreview() {
            return(true);
        }

        @Override
		public RecordingHint getRecordingHint() {
			return(RecordingHint.STILL_ONLY);
		}

		@Override
		public boolean useFrontFacingCamera() {
			return(isFront);
		}

        //flash modes are only set here
		@Override
		public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
            // Prefers red-eye flash, then auto, from the modes the device supports.
            flashMode = CameraUtils.findBestFlashModeMatch(parameters, Camera.Parameters.FLASH_MODE_RED_EYE, Camera.Parameters.FLASH_MODE_AUTO);
            String msg = "Flash mode found to be: "+flashMode;
            return (super.adjustPreviewParameters(parameters));
		}

		@Override
		public boolean mirrorFFC() {
			return (true);
		}

        @Override
        public boolean useSingleShotMode() {
            return(true);
        }

        // picks the widest supported picture size narrower than 1024 pixels
        @Override
        public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
            // Example: widths 640, 1280, 800, 1920 take 640, skip 1280 (not under 1024), take 800
            // (wider and under 1024), skip 1920, and return 800. If no width is under 1024, the
            // result stays null.
            Camera.Size result=null;

            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                if(result != null && size.width<=result.width)
                    continue;
                if (size.width < 1024) {
                    result=size;
                }
            }
            return (result);
        }

		@Override
		public void saveImage(PictureTransaction xact, Bitmap bitmap) {
			EventBus eb = EventBus.getDefault();
			PhotoTaken pht = new PhotoTaken(bitmap);
			// Posted non-sticky, so only a subscriber registered at that moment receives the
			// photo; CameraActivity is registered only while started.
			eb.post(pht);
		}
	}
}
