package im.getsocial.sdk.internal.callbacks;

/**
 * What the device tells about itself when the app opens; sent as the request's fingerprint.
 */
public final class AppOpenInfo {

    public String screenWidth;
    public String screenHeight;
    public String devicePixelRatio;
    public String osName;
    public String osVersion;
    public String deviceBrand;
    public String deviceModel;
}
