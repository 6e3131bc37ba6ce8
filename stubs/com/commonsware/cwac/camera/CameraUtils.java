/*
 * Stand-in for the cwac-camera library (com.commonsware.cwac.camera), which no registry serves:
 * camera parameter helpers.
 */
package com.commonsware.cwac.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    // the first of the wanted flash modes that the camera supports, or null
    public static String findBestFlashModeMatch(Camera.Parameters params, String... modes) {
        List<String> supported = params.getSupportedFlashModes();
        if (supported == null) {
            return null;
        }
        for (String mode : modes) {
            if (supported.contains(mode)) {
                return mode;
            }
        }
        return null;
    }
}
