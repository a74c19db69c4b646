// Stand-in for the legacy Estimote SDK's com.estimote.sdk.BeaconManager (no registry serves it). There is no radio: the
// beacons that the phone hears are those placed in IN_RANGE (a test places them, as a phone carried through the mall
// hears them). connect() reports the service ready; while a region is monitored and Bluetooth is on, each scan period
// reports the region's entry and exit to the monitoring listener, and while a region is ranged, the beacons in range
// that belong to it to the ranging listener.
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.estimote.sdk.internal.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeaconManager {

    private static final String TAG = "BeaconManager";
    /** How often the stand-in scans, as the SDK's default foreground scan period. */
    public static final long SCAN_PERIOD_MILLIS = 1000;
    /** The beacons whose advertisements reach the phone now. */
    public static final List<Beacon> IN_RANGE = new CopyOnWriteArrayList<>();

    /** monitored region id -> the region, and whether the phone is inside it */
    private final Map<String, Region> monitoredRegions = new LinkedHashMap<>();
    private final Map<String, Boolean> inside = new LinkedHashMap<>();
    private final Map<String, Region> rangedRegions = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            scanOnce();
            handler.postDelayed(this, SCAN_PERIOD_MILLIS);
        }
    };
    private boolean connected;
    private MonitoringListener monitoringListener;
    private RangingListener rangingListener;

    public BeaconManager(Context context) {
        Preconditions.checkNotNull(context, "context cannot be null");
    }

    public void connect(ServiceReadyCallback callback) {
        Preconditions.checkNotNull(callback, "callback cannot be null");
        connected = true;
        // Reports the service ready at once, before connect returns. The SDK does this only after
        // its scanning service is bound.
        callback.onServiceReady();
    }

    public boolean isConnected() {
        return connected;
    }

    public void startMonitoring(Region region) {
        if (!isConnected()) {
            Log.w(TAG, "Not starting monitoring, not connected to service");
            return;
        }
        Preconditions.checkNotNull(region, "region cannot be null");
        if (monitoredRegions.containsKey(region.getIdentifier())) {
            Log.w(TAG, "Region already monitored but that's OK: " + region);
        }
        if (monitoredRegions.isEmpty()) handler.postDelayed(scan, SCAN_PERIOD_MILLIS);
        monitoredRegions.put(region.getIdentifier(), region);
    }

    public void startRanging(Region region) {
        Preconditions.checkNotNull(region, "region cannot be null");
        // Ranging scans only while some region is monitored, since only startMonitoring posts the
        // scan. In the SDK, ranging scans on its own.
        rangedRegions.put(region.getIdentifier(), region);
    }

    public void setMonitoringListener(MonitoringListener listener) {
        this.monitoringListener = Preconditions.checkNotNull(listener, "listener cannot be null");
    }

    public void setRangingListener(RangingListener listener) {
        this.rangingListener = Preconditions.checkNotNull(listener, "listener cannot be null");
    }

    /** One scan period: what the radio heard, for each monitored region (nothing while Bluetooth is off). */
    private void scanOnce() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean radio = adapter != null && adapter.isEnabled();
        for (Region region : new ArrayList<>(monitoredRegions.values())) {
            List<Beacon> heard = heard(region, radio);
            boolean wasInside = Boolean.TRUE.equals(inside.put(region.getIdentifier(), !heard.isEmpty()));
            if (monitoringListener != null && !wasInside && !heard.isEmpty()) monitoringListener.onEnteredRegion(region, heard);
            if (monitoringListener != null && wasInside && heard.isEmpty()) monitoringListener.onExitedRegion(region);
        }
        for (Region region : new ArrayList<>(rangedRegions.values())) {
            if (rangingListener != null) rangingListener.onBeaconsDiscovered(region, heard(region, radio));
        }
    }

    private static List<Beacon> heard(Region region, boolean radio) {
        List<Beacon> heard = new ArrayList<>();
        for (Beacon beacon : IN_RANGE) {
            if (radio && region.matches(beacon)) heard.add(beacon);
        }
        return heard;
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }
}
