/*
 * Scans for BLE advertisements that carry service data under SERVICE_UUID. It keeps a map, keyed
 * by device address, of the origin and QR code that each beacon advertises. Scan results arrive on
 * the scanner callback and are applied on the main looper through a Handler. There a lost match or
 * unusable data removes the entry, and new or changed text replaces it. Listeners are told only
 * when the map actually changes, and getDetectedBeacons hands out a snapshot copy.
 */
package com.ts.mobile.sdk.control;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;

import com.ts.common.internal.core.logger.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds BLE beacons that advertise a QR code. A beacon's service data under {@link #SERVICE_UUID}
 * is UTF-8 text "origin\nqr code"; the beacon is known by its device address.
 */
public class BleQrBeaconDetector {

    public static final ParcelUuid SERVICE_UUID = ParcelUuid.fromString("6e2a0b8c-3f4d-4b8e-9a61-51d0c7e4a0f1");
    private static final String TAG = Log.getLogTag(BleQrBeaconDetector.class);

    public interface Listener {
        void onDetectedQrsChanged(BleQrBeaconDetector detector);
    }

    public static class DetectedBeacon {
        private final String mBeaconDeviceId;
        private final String mOrigin;
        private final String mQrCode;

        DetectedBeacon(String beaconDeviceId, String origin, String qrCode) {
            mBeaconDeviceId = beaconDeviceId;
            mOrigin = origin;
            mQrCode = qrCode;
        }

        public String getBeaconDeviceId() { return mBeaconDeviceId; }

        public String getOrigin() { return mOrigin; }

        public String getQrCode() { return mQrCode; }
    }

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    /**
     * Insertion-ordered, so beacons are listed in the order first seen; replacing an existing key
     * keeps its place. Changed only on the main looper.
     */
    private final Map<String, DetectedBeacon> mBeacons = new LinkedHashMap<>();
    private final List<Listener> mListeners = new ArrayList<>();

    private final ScanCallback mCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            byte[] data = record != null ? record.getServiceData(SERVICE_UUID) : null;
            String id = result.getDevice().getAddress();
            // The limit of 2 keeps any further newlines inside the QR code, so "web\nA\nB" gives
            // origin "web" and code "A\nB".
            String[] parts = data != null ? new String(data, StandardCharsets.UTF_8).split("\n", 2) : null;
            // Parsing happens on the scan thread, but every map change and listener call happens
            // on the main looper.
            mHandler.post(() -> {
                DetectedBeacon old = mBeacons.get(id);
                // Data with no newline splits into one part and is treated like a lost beacon, so
                // an unusable advertisement drops that device's earlier entry.
                if (callbackType == ScanSettings.CALLBACK_TYPE_MATCH_LOST || parts == null || parts.length < 2) {
                    if (mBeacons.remove(id) != null) {
                        notifyListeners();
                    }
                } else if (old == null || !old.mOrigin.equals(parts[0]) || !old.mQrCode.equals(parts[1])) {
                    mBeacons.put(id, new DetectedBeacon(id, parts[0], parts[1]));
                    notifyListeners();
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "BLE scan failed: " + errorCode);
        }
    };

    public BleQrBeaconDetector(Context context, BluetoothAdapter adapter) {
        mAdapter = adapter;
        // The handler is bound to the main looper so scan results are applied on the UI thread.
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * Starts scanning; without a scanner (Bluetooth off) or the scan permission nothing is found.
     */
    public void start() {
        try {
            BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
            if (scanner == null) {
                Log.d(TAG, "no BLE scanner, Bluetooth is off");
                return;
            }
            // An empty data array with an empty mask places no condition on the bytes, so the
            // filter only requires service data under SERVICE_UUID.
            ScanFilter filter = new ScanFilter.Builder().setServiceData(SERVICE_UUID, new byte[0], new byte[0]).build();
            scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), mCallback);
        } catch (SecurityException e) {
            Log.e(TAG, "BLE scan not permitted", e);
        }
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * A copy, so callers cannot change the map and get a stable snapshot.
     */
    public Collection<DetectedBeacon> getDetectedBeacons() {
        return new ArrayList<>(mBeacons.values());
    }

    private void notifyListeners() {
        // Iterates over a copy so a listener may add or remove listeners from inside its callback.
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onDetectedQrsChanged(this);
        }
    }
}
