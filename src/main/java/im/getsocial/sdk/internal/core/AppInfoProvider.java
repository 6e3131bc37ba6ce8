/*
 * Builds AppInfo from the application context that ViewInjector holds. The first signing
 * certificate in the package info is hashed with SHA-256 and written as uppercase hex pairs joined
 * by colons. With no context, no signatures, a failed package lookup or no SHA-256 digest, the
 * fingerprint is null.
 */
package im.getsocial.sdk.internal.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import im.getsocial.sdk.internal.callbacks.injection.ViewInjector;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads the app's details from the package manager.
 */
public final class AppInfoProvider {

    /**
     * Without an application context, or when the package manager names no signature, the
     * fingerprint is null.
     */
    public AppInfo getAppInfo() {
        return new AppInfo(signatureFingerprint(ViewInjector.appContext()));
    }

    private static String signatureFingerprint(final Context context) {
        if (context == null) {
            return null;
        }
        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            final Signature[] signatures = packageInfo.signatures;
            // Only signatures[0] is hashed; any further signatures are not used.
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            final StringBuilder fingerprint = new StringBuilder();
            for (final byte b : digest) {
                // The colon goes before every pair except the first: 32 digest bytes give 32
                // pairs, 31 colons and 95 characters.
                if (fingerprint.length() > 0) {
                    fingerprint.append(':');
                }
                // %02X prints a Byte as unsigned, so a byte of -1 becomes "FF" rather than a
                // negative number.
                fingerprint.append(String.format("%02X", b));
            }
            return fingerprint.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
