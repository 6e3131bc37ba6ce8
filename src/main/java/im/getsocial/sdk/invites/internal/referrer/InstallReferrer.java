package im.getsocial.sdk.invites.internal.referrer;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import im.getsocial.sdk.internal.auth.model.AppOpenRequest;
import im.getsocial.sdk.internal.callbacks.AppOpenInfo;
import im.getsocial.sdk.internal.model.ReferrerSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers what an app-open report carries: the device and the install referrer data collected so
 * far, which is kept until the server has taken it.
 */
public final class InstallReferrer {

    private static final Map<ReferrerSource, Map<String, String>> referrerData = new HashMap<>();

    private InstallReferrer() {
    }

    public static synchronized AppOpenRequest collect(final boolean isNewInstall) {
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
        request.referrerData = new HashMap<>(referrerData);
        return request;
    }

    public static synchronized void clear() {
        referrerData.clear();
    }
}
