/*
 * Handles broadcasts carrying batches of Bluetooth LE scan results and keeps only records whose
 * bytes hold the 0x02 0x15 marker that isBeaconPattern finds. Each match becomes a BeaconSeen that
 * is passed to BeaconUtils.beaconSeen. When the triggerNearestBeacon resource is true, matches are
 * buffered in static fields across calls and findNearest reports one per window. Otherwise every
 * match that BeaconUtils.isBeaconInRange accepts is reported at once.
 */
package com.evlemex.festyvent.tools.serv;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.BeaconUtils;
import com.evlemex.festyvent.tools.bus.BeaconSeen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

/**
 *
 * Simple class to receive callback periodically while scanning
 */
public class BeaconReceiver extends BroadcastReceiver {

    private static final String TAG = "BeaconReceiver";
    /**
     * Static, so the buffer and the window start carry over between onReceive calls. lastUpdate
     * starts at 0, so the first matching scan always opens a fresh window.
     */
    private static ArrayList<ScanResult> collectedScans = new ArrayList<>();
    private static long lastUpdate = 0;


    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing callback type extra yields -1, which marks an intent that is not a scan
        // delivery, and such intents are ignored.
        int cbType = intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1);
        if (cbType != -1) {
            String msg = "Passive background scan callback type: " + cbType;
            ArrayList<ScanResult> scanResults = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
            if (scanResults != null) {

                for (ScanResult scanResult : scanResults) {
                    if (scanResult != null && scanResult.getScanRecord() != null && scanResult.getScanRecord().getBytes() != null) {
                        Pair<Boolean, Integer> pair = isBeaconPattern(scanResult);

                        if (pair.first && context.getResources().getBoolean(R.bool.triggerNearestBeacon)) {

                            // The window depends on the age of lastUpdate. Under 10000 ms the scan
                            // is buffered. Between 10000 and 30000 ms the buffer is flushed
                            // through findNearest and restarted empty, without this scan. At 30000
                            // ms or more a new buffer starts with this scan. Example: matches at
                            // 0, 3 and 7 s are buffered, and one at 12 s reports the nearest of
                            // those three.
                            if (System.currentTimeMillis() - lastUpdate < 10000L) {
                                if (collectedScans != null) {
                                    collectedScans.add(scanResult);
                                }
                            } else if (System.currentTimeMillis() - lastUpdate > 10000L && System.currentTimeMillis() - lastUpdate < 30000L) {
                                findNearest(context);
                                lastUpdate = System.currentTimeMillis();

                                collectedScans = new ArrayList<>();
                            } else {
                                collectedScans = new ArrayList<>();
                                collectedScans.add(scanResult);
                                lastUpdate = System.currentTimeMillis();

                            }

                        } else if (pair.first && BeaconUtils.isBeaconInRange(context, scanResult.getRssi())) {
                            BeaconUtils.beaconSeen(createBeaconFromScanRecord(scanResult.getScanRecord().getBytes(), pair.second), context);
                        }
                    }
                }
            }
        }
    }

    private void findNearest(Context context) {
        if (collectedScans != null && collectedScans.size() > 0) {
            // Sorts the strongest signal first by comparing the second argument's RSSI against the
            // first, so -60 comes before -75.
            Collections.sort(collectedScans, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult bluetoothDevice, ScanResult t1) {
                    return Integer.compare(t1.getRssi(), bluetoothDevice.getRssi());
                }
            });

            ScanResult closestBeacon = null;

            for (ScanResult scanResult : collectedScans) {
                // Takes the first, and therefore strongest, result whose
                // BeaconUtils.calculateAccuracy value is valid. If none is, nothing is
                // reported.
                if (BeaconUtils.calculateAccuracy(scanResult.getRssi()) >= 0) {
                    closestBeacon = scanResult;
                    break;
                }
            }

            if (closestBeacon != null && BeaconUtils.isBeaconInRange(context, closestBeacon.getRssi())) {
                Pair<Boolean, Integer> pair = isBeaconPattern(closestBeacon);
                BeaconUtils.beaconSeen(createBeaconFromScanRecord(closestBeacon.getScanRecord().getBytes(), pair.second), context);
            }
        }
    }

    /**
     * start is the marker offset from isBeaconPattern. The UUID is the 16 bytes at start+4, major
     * is the big-endian pair at start+20 and minor the pair at start+22. With start 5 this reads
     * bytes 9 to 28, a range isBeaconPattern has already bounds-checked.
     */
    private static BeaconSeen createBeaconFromScanRecord(byte[] bytes, int start) {
        byte[] uuidBytes = new byte[16];
        System.arraycopy(bytes, start + 4,
                uuidBytes, 0, 16);
        UUID uuid = bytesToUuid(uuidBytes);

        int major = byteArrayToInteger(Arrays.copyOfRange(bytes, start + 20, start + 22));
        int minor = byteArrayToInteger(Arrays.copyOfRange(bytes, start + 22, start + 24));

        String msg = uuid.toString() + " " + major + " " + minor;

        return new BeaconSeen(uuid.toString(), major, minor);
    }

    /**
     * Tries offsets 2 through 5 and accepts the first where bytes i+2 and i+3 are 0x02 and 0x15
     * and the record has at least i+24 bytes. When none matches, the loop ends with i at 6 and the
     * flag false, so callers use the offset only when the flag is true.
     */
    private static Pair<Boolean, Integer> isBeaconPattern(final ScanResult result) {
        final byte[] scanRecord = result.getScanRecord().getBytes();

        boolean condition = false;
        int i = 2;

        while (i <= 5) {
            if (i + 24 <= scanRecord.length
                    && (scanRecord[i + 2] & 0xff) == 0x02
                    && (scanRecord[i + 3] & 0xff) == 0x15) {
                condition = true;
                break;
            }
            i++;
        }

        return new Pair<>(condition, i);
    }

    private static UUID bytesToUuid(byte[] bytes) {
        // Formats the bytes as uppercase hex and splits them 8-4-4-4-12 for UUID.fromString. It
        // expects exactly 16 bytes, because fewer make substring throw.
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String uuid = new String(hexChars);

        return UUID.fromString(uuid.substring(0, 8) + "-" +
                uuid.substring(8, 12) + "-" +
                uuid.substring(12, 16) + "-" +
                uuid.substring(16, 20) + "-" +
                uuid.substring(20, 32));
    }

    /**
     * Conversion of a 2-bytes value in a big Endian format into an integer
     * @param byteArray
     * @return integer conversion of byte array in Big Endian format
     */
    private static int byteArrayToInteger(byte[] byteArray) {
        // Each byte is masked to 0-255, so the result is unsigned: {0x01, 0x02} gives 258 and
        // {0xFF, 0xFF} gives 65535 rather than a negative number.
        int value = 0;
        for (int i = 0; i < byteArray.length; i++) {
            int shift = (byteArray.length - 1 - i) * 8;
            value += (byteArray[i] & 0x000000FF) << shift;
        }
        return value;
    }
}
