/*
 * Compares the installed versionName with the latest and last-supported Android versions from an
 * AppVersion and shows a blocking or a dismissible update dialog. checkForUpdate is the entry
 * point: an install older than the last supported version gets showMustUpdatePopup; otherwise one
 * older than the latest gets showUpdatePopup. The dismissible dialog is limited to once per 24
 * hours by a timestamp in the sharedPrefs preferences file. Both dialogs need a live activity on
 * its main thread.
 */
package com.evlemex.festyvent.tools;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppVersion;

public class UpdateManagerUtils {

    /**
     * The gate stores the new timestamp before the dialog is built, so the day counts from this
     * call.
     */
    private static void showUpdatePopup(final AppCompatActivity activity) {
        if (!checkIfPopupTooFrequent(activity)) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogBlackButtons);
        alertDialogBuilder.setTitle("Update");
        alertDialogBuilder
                .setMessage(R.string.new_version_available)
                .setCancelable(false)
                .setNegativeButton(R.string.update_later,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton("Go to playstore",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = activity.getPackageName();
                                try {
                                    // The market scheme opens the Play Store app; if nothing
                                    // handles it, the same package's web page is opened instead.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * No frequency gate here, so this dialog appears on every check while the install stays below
     * the last supported version.
     */
    private static void showMustUpdatePopup(final AppCompatActivity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogBlackButtons);
        alertDialogBuilder.setTitle("Update");
        alertDialogBuilder
                .setMessage(R.string.app_version_no_longer_supported)
                .setCancelable(false)
                .setNegativeButton(R.string.close_app,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                activity.finishAndRemoveTask();
                            }
                        })
                .setPositiveButton("Go to playstore",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = activity.getPackageName();
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    public static void checkForUpdate(AppCompatActivity activity, AppVersion appVersion) {
        PackageInfo pInfo = null;
        try {
            // If the lookup fails, pInfo stays null and the check returns without any dialog.
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pInfo == null || appVersion == null || appVersion.getAndroid() == null) {
            return;
        }

        String installedVersion = pInfo.versionName;
        String latestVersion = appVersion.getAndroid().getLatestVersion();
        String lastSupportedVersion = appVersion.getAndroid().getLastSupportedVersion();

        // The last-supported test runs first, so an install below both versions gets only the
        // blocking dialog. For example, installed 1.2.0 against supported 1.3 gives -1 and stops
        // there, while 1.5 passes that test and gets the optional dialog for latest 2.0.
        if (lastSupportedVersion == null || latestVersion == null || installedVersion == null) {
            return;
        }

        // must update: installed version is no longer supported
        if (compareVersionNames(installedVersion, lastSupportedVersion) == -1) {
            showMustUpdatePopup(activity);
            return;
        }

        // can update: a newer release is available
        if (compareVersionNames(installedVersion, latestVersion) == -1) {
            showUpdatePopup(activity);
            return;
        }
    }

    /**
     * Returns true when the popup may be shown and records the current time in that case; it
     * returns false for the next 86,400,000 ms.
     */
    private static boolean checkIfPopupTooFrequent(AppCompatActivity activity) {
        long currentTime = System.currentTimeMillis();
        SharedPreferences sharedPrefs = activity.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        long lastPopupTime = sharedPrefs.getLong("lastUpdatePopup", 0);
        // A missing key reads as 0 and passes. For example, a popup stored at 09:00 blocks until
        // just after 09:00 the next day.
        if (lastPopupTime == 0 || currentTime - (1000 * 60 * 60 * 24) > lastPopupTime) {
            sharedPrefs.edit().putLong("lastUpdatePopup", currentTime).apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1, 0 or 1 and compares the dot-separated parts as integers, so 1.10 ranks above
     * 1.9.
     */
    private static int compareVersionNames(String version1, String version2) {
        int comparisonResult = 0;

        String[] version1Splits = version1.split("\\."); // splitting into major.minor.bugfix
        String[] version2Splits = version2.split("\\.");
        int maxLengthOfVersionSplits = Math.min(version1Splits.length, version2Splits.length);

        for (int i = 0; i < maxLengthOfVersionSplits; i++) {
            // A part that is not a plain integer, such as 2-beta, throws NumberFormatException out
            // to checkForUpdate's caller.
            Integer thisPart = Integer.valueOf(version1Splits[i]);
            Integer thatPart = Integer.valueOf(version2Splits[i]);
            if (thisPart < thatPart) {
                comparisonResult = -1;
                break;
            }
            if (thisPart > thatPart) {
                comparisonResult = 1;
                break;
            }
        }
        // If versions have the same splits such as 1.1 and 1.1.0 then compare length
        if (0 == comparisonResult && version1Splits.length != version2Splits.length) {
            // When the shared parts are equal, the longer string wins, so an install named 1.1 is
            // offered 1.1.0.
            comparisonResult = (version1Splits.length > version2Splits.length) ? 1 : -1;
        }

        return comparisonResult;
    }
}
