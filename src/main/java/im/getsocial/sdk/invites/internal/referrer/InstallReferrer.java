package im.getsocial.sdk.invites.internal.referrer;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import im.getsocial.sdk.internal.auth.model.AppOpenRequest;
import im.getsocial.sdk.internal.callbacks.AppOpenInfo;

import java.util.HashMap;

/**
 * Gathers what an app-open report carries: the device, and the install referrer data (none is
 * collected on this device).
 */
public final class InstallReferrer {

    private InstallReferrer() {
    }

    public static AppOpenRequest collect(final boolean isNewInstall) {
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        final AppOpenInfo appOpenInfo = new AppOpenInfo();
        appOpenInfo.screenWidth = String.valueOf(metrics.widthPixels);
        appOpenInfo.screenHeight = String.valueOf(metrics.heightPixels);
        appOpenInfo.devicePixelRatio = String.valueOf(metrics.density);
        appOpenInfo.osName = "Android";
        appOpenInfo.osVersion = Build.VERSION.RELEASE;
        appOpenInfo.deviceBrand = Build.BRAND;
        appOpenInfo.deviceModel = Build.MODEL;

        final AppOpenRequest request = new AppOpenRequest();
        request.appOpenInfo = appOpenInfo;
        request.isNewInstall = isNewInstall;
        request.referrerData = new HashMap<>();
        return request;
    }

    /** Called once the server has taken the referrer data; there is none to drop. */
    public static void clear() {
    }
}
