/*
 * Singleton wrapper around the AltBeacon BeaconManager that serves as its own BeaconConsumer by
 * passing binding calls to the stored context. start binds the manager, and its
 * onBeaconServiceConnect installs a range notifier and begins ranging REGION. On API 26 and up,
 * start also registers a system BLE scan that delivers results to BeaconReceiver through a
 * PendingIntent. Ranging results go to one attached Listener, either the nearest beacon or every
 * in-range one, and a run of empty results longer than BEACON_SCAN_TIMEOUT reports that none were
 * found. stop ends ranging and unbinds.
 */
package com.evlemex.festyvent.tools.serv;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.BeaconUtils;
import com.evlemex.festyvent.tools.bus.BluetoothTurningOn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.greenrobot.eventbus.EventBus;

public class BleService implements BeaconConsumer {

    /**
     * Created by the first getInstance call and kept for the life of the process. The context
     * passed to that first call is the one used from then on.
     */
    private static BleService mbleInstance;

    /**
     * AltBeacon layout: bytes 2-3 must match 0215, identifiers are at bytes 4-19, 20-21 and 22-23,
     * and the power value is at byte 24.
     */
    private static final String BEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    private static final long BEACON_SCAN_TIMEOUT = 60000; // report no beacons if none seen for 1 min
    private static final long BEACON_RESCAN_INTERVAL = 5000; // foreground scan period
    private String REGION_NAME = "com.evlemex.festyvent.beacon";
    private String REGION_UUID;
    private Context mContext;
    private BeaconManager mBeaconManager;
    private Listener mListener;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Created by the field initializer, so it posts to the looper of the thread that constructs
     * the singleton. Range callbacks are moved there before they touch the timestamp or the
     * listener.
     */
    private Handler mHandler = new Handler();
    private long mScanBeginTimeStamp;
    private Region REGION;
    private RangeNotifier mRangeNotifier;

    /**
     * Orders by ascending getDistance. signum keeps small differences such as 0.4 m from
     * truncating to 0 when cast to int.
     */
    private Comparator<Beacon> mBeaconComparator = new Comparator<Beacon>() {
        @Override
        public int compare(final Beacon beacon, final Beacon beacon2) {
            return (int) Math.signum(beacon.getDistance() - beacon2.getDistance());
        }
    };

    private BleService(Context context) {
        mContext = context;
        // Configure and initialize BeaconManager.
        REGION_UUID = mContext.getString(R.string.beacon_uuid);
        // Default region built from the beacon_uuid resource, with any major and minor.
        // setProperties can replace it.
        REGION = new Region(REGION_NAME, Identifier.parse(REGION_UUID), null, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        mBeaconManager = BeaconManager.getInstanceForApplication(context);
        mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(BEACON_LAYOUT));
        mBeaconManager.setForegroundScanPeriod(BEACON_RESCAN_INTERVAL); // 5000
        // Foreground scans run back to back with no pause, and updateScanPeriods applies this. A
        // RemoteException is ignored.
        mBeaconManager.setForegroundBetweenScanPeriod(0);
        try {
            mBeaconManager.updateScanPeriods();
        } catch (RemoteException ignored) {

        }
    }

    /**
     * The first call builds the instance. Later calls return that instance and ignore their
     * context.
     */
    public static BleService getInstance(Context context) {
        if (mbleInstance == null) {
            mbleInstance = new BleService(context);
        }

        return mbleInstance;
    }

    /**
     * These fields are read when they are used: onBeaconServiceConnect and stop use REGION, and
     * startInBackground uses REGION_UUID. regionUuid must parse as an Identifier.
     */
    public void setProperties(String regionUuid, String regionName) {
        REGION_NAME = regionName;
        REGION_UUID = regionUuid;

        REGION = new Region(REGION_NAME, Identifier.parse(REGION_UUID), null, null);
    }

    @Override
    public void onBeaconServiceConnect() {
        if (mRangeNotifier != null) {
            mBeaconManager.removeRangeNotifier(mRangeNotifier);
        }
        mRangeNotifier = new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(final Collection<Beacon> beacons, Region region) {
                // Posted to mHandler, so the timestamp and listener work run on the handler's
                // thread rather than the thread delivering ranging results.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (beacons.size() > 0) {

                            // Any sighting restarts the timeout clock.
                            mScanBeginTimeStamp = System.currentTimeMillis();

                            // With triggerNearestBeacon true, only the beacon with the smallest
                            // distance is considered, and only if its RSSI passes isBeaconInRange.
                            // Otherwise every in-range beacon is passed on through
                            // notifyNearestBeacon.
                            if (mContext.getResources().getBoolean(R.bool.triggerNearestBeacon)) {
                                final Beacon nearestBeacon = Collections.min(beacons,
                                        mBeaconComparator);
                                if (BeaconUtils.isBeaconInRange(mContext, nearestBeacon.getRssi())) {
                                    notifyNearestBeacon(nearestBeacon);
                                }

                            } else {
                                for (Beacon beacon : beacons) {
                                    if (BeaconUtils.isBeaconInRange(mContext, beacon.getRssi())) {
                                        notifyNearestBeacon(beacon);
                                    }
                                }
                            }
                        } else {
                            // Empty results report nothing until BEACON_SCAN_TIMEOUT has passed
                            // since start or the last sighting, and after that every empty
                            // callback reports. Example: with the last sighting at 0 s, an empty
                            // callback at 30 s stays silent and one at 61 s calls
                            // onNoBeaconsDetected.
                            if (System.currentTimeMillis() - mScanBeginTimeStamp >= BEACON_SCAN_TIMEOUT) {
                                notifyNearestBeaconNotFound();
                            }
                        }
                    }
                });
            }
        };
        mBeaconManager.addRangeNotifier(mRangeNotifier);
        try {
            mBeaconManager.startRangingBeaconsInRegion(REGION);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * BeaconConsumer methods are routed to mContext, so the manager can bind its scanning service
     * without this class being a Context.
     */
    @Override
    public Context getApplicationContext() {
        return mContext;
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        return mContext.bindService(intent, serviceConnection, flags);
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        mContext.unbindService(serviceConnection);
    }

    /**
     * Binding completes later, and ranging starts in onBeaconServiceConnect.
     */
    public void start() {
        mBeaconManager.bind(this);

        if (Build.VERSION.SDK_INT >= 26) {
            startInBackground();
        }

        // Starts the timeout clock, so a start with no sightings reports none after
        // BEACON_SCAN_TIMEOUT.
        mScanBeginTimeStamp = System.currentTimeMillis();
    }

    public void startInBackground() {
        //iBeacon data: prefix + UUID + major + minor + power = 2 + 16 + 2 + 2 + 1 bytes

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();

        int manufacturerId = 0x4c; // Apple
        byte[] manufacturerData = new byte[]{
                0, 0,                   // prefix
                0, 0, 0, 0, 0, 0, 0, 0, // UUID
                0, 0, 0, 0, 0, 0, 0, 0, // UUID
                0, 0,                   // Major
                0, 0,                   // Minor
                0                       // TxPower
        };
        // REGION_UUID, with its hyphens removed, is decoded into bytes 2 to 17 of manufacturerData
        // below, the positions this mask selects.
        byte[] mask = new byte[]{
                0, 0,                   // Any prefix matches
                1, 1, 1, 1, 1, 1, 1, 1, // UUID must match
                1, 1, 1, 1, 1, 1, 1, 1, // UUID must match
                0, 0,                   // Any Major matches
                0, 0,                   // Any Minor matches
                0                       // Any TxPower matches
        };

        //create uuid
        byte[] uuid = hexStringToByteArray(REGION_UUID.replace("-", ""));

        //set uuid to byte array with manufacturerData
        System.arraycopy(uuid, 0, manufacturerData, 2, 16);

        //create filter
        final ScanFilter iBeaconFilterMatchAny = new ScanFilter.Builder()
                .setManufacturerData(manufacturerId,
                        manufacturerData,
                        mask)
                .build();

        List<ScanFilter> filters = new ArrayList<ScanFilter>();
        filters.add(iBeaconFilterMatchAny);

        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = null;
        if (bluetoothManager != null) {
            adapter = bluetoothManager.getAdapter();
        }

        Intent intent = new Intent(mContext, BeaconReceiver.class);
        intent.putExtra("o-scan", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and results from this
        // scan arrive as broadcasts to BeaconReceiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Without a BluetoothManager or an adapter, nothing is started or prompted.
        if (adapter != null) {
            // When Bluetooth is off or there is no LE scanner, the user is prompted instead, and
            // no scan is registered on this call.
            if (!adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
                //prompt user for bluetooth, at most once a day
                SharedPreferences sharedPrefs = mContext.getSharedPreferences(
                        "sharedPrefs", Context.MODE_PRIVATE);
                long lastTime = sharedPrefs.getLong("last_bluetooth_popup", 0);

                // 86400000 ms is 24 h, measured from the stored last popup time. That time
                // defaults to 0, so the first check always passes.
                if (System.currentTimeMillis() - lastTime > 86400000L) {
                    // Returns before recording the time when beacon finding should not start, so a
                    // later call can still prompt.
                    if (!FestyventApplication.shouldBeaconFindingStart()) {
                        return;
                    }
                    // Recorded before the dialog is shown, so a dialog that fails to show still
                    // counts toward the daily limit.
                    sharedPrefs.edit().putLong("last_bluetooth_popup", System.currentTimeMillis()).apply();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.please_enable_bluetooth);
                    builder.setMessage(R.string.enable_bluetooth_to_receive_notifications);
                    final BluetoothAdapter finalBluetoothAdapter = adapter;
                    builder.setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finalBluetoothAdapter.enable();
                            // Posted sticky, so subscribers that register later still learn that
                            // Bluetooth is being turned on.
                            EventBus.getDefault().postSticky(new BluetoothTurningOn());
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface arg0) {
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.BLACK));
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.BLACK));
                        }
                    });
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        // the dialog may fail to show, e.g. BadTokenException
                    }
                }
            } else {
                // Registers a low-power, UUID-filtered scan whose matches are delivered through
                // the PendingIntent to BeaconReceiver.
                adapter.getBluetoothLeScanner().startScan(filters, settings, pendingIntent);
            }
        }
    }


    /**
     * Decodes pairs of hex digits, high nibble first, so "0A1F" gives {0x0A, 0x1F}. The string
     * must have an even length, because an odd length makes charAt(i + 1) throw.
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Stops ranging REGION and unbinds. A RemoteException while stopping is ignored, so unbind
     * still runs.
     */
    public void stop() {
        try {
            mBeaconManager.stopRangingBeaconsInRegion(REGION);
        } catch (RemoteException ignored) {
        }
        mBeaconManager.unbind(this);
    }

    private void stopInBackground() {
    }

    public void attachListener(Listener listener) {
        mListener = listener;
    }

    public void detachListener() {
        mListener = null;
    }

    /**
     * Listener calls are skipped when none is attached. attachListener replaces the listener and
     * detachListener clears it.
     */
    private void notifyNearestBeacon(Beacon nearestBeacon) {
        if (mListener != null) {
            mListener.onNearestBeaconDetected(nearestBeacon);
        }
    }

    private void notifyNearestBeaconNotFound() {
        if (mListener != null) {
            mListener.onNoBeaconsDetected();
        }
    }

    public interface Listener {
        void onNearestBeaconDetected(Beacon beacon);

        void onNoBeaconsDetected();
    }
}
