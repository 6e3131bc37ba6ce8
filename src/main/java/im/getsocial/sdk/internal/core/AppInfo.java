package im.getsocial.sdk.internal.core;

/**
 * What the SDK tells the server about the app it runs in.
 */
public final class AppInfo {

    /**
     * SHA-256 of the app's signing certificate, colon-separated uppercase hex; null when it cannot
     * be read.
     */
    public final String signatureFingerprint;

    public AppInfo(final String signatureFingerprint) {
        this.signatureFingerprint = signatureFingerprint;
    }
}
