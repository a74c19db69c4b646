// Stand-in for the legacy Estimote SDK's com.estimote.sdk.BeaconManager (no registry serves it). It does not scan: connect() reports the service ready, the manager keeps the monitored region and the listeners, and beacons reach the ranging listener only when something feeds them through deliverBeacons().
package com.estimote.sdk;

import android.content.Context;
import android.util.Log;

import com.estimote.sdk.internal.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconManager {

    private static final String TAG = "BeaconManager";

    private final Set<String> monitoredRegionIds = new HashSet<>();
    private boolean connected;
    private MonitoringListener monitoringListener;
    private RangingListener rangingListener;

    public BeaconManager(Context context) {
        Preconditions.checkNotNull(context, "context cannot be null");
    }

    public void connect(ServiceReadyCallback callback) {
        Preconditions.checkNotNull(callback, "callback cannot be null");
        connected = true;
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
        if (monitoredRegionIds.contains(region.getIdentifier())) {
            Log.w(TAG, "Region already monitored but that's OK: " + region);
        }
        monitoredRegionIds.add(region.getIdentifier());
    }

    public void setMonitoringListener(MonitoringListener listener) {
        this.monitoringListener = Preconditions.checkNotNull(listener, "listener cannot be null");
    }

    public void setRangingListener(RangingListener listener) {
        this.rangingListener = Preconditions.checkNotNull(listener, "listener cannot be null");
    }

    /** Hands beacons seen in a monitored region to the ranging listener (the stand-in has no scanner of its own). */
    public void deliverBeacons(Region region, List<Beacon> beacons) {
        if (rangingListener != null && monitoredRegionIds.contains(region.getIdentifier())) {
            rangingListener.onBeaconsDiscovered(region, new ArrayList<>(beacons));
        }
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
