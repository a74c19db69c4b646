/*
 * Wraps the Android Bluetooth LE scanner behind the Scanner interface, holding the adapter, scan
 * settings and hardware filter list that each start of a scan passes to the platform. The
 * constructor checks for BLE and for offloaded batching. On a device without BLE it leaves the
 * adapter, settings builder and callback null. updateSettings and setFilters only change stored
 * state and then call restartIfScanning, because settings and filters are read only when startScan
 * hands them to the platform scanner. startScan and stopScanning are synchronized and keep the
 * scanning flag in step with the platform scan. Results go to a BleScanCallback built over this
 * instance.
 */
package beacon.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.estimote.sdk.internal.Preconditions;
import beacon.scan.ScanFlag;
import app.util.support.LogUtil;
import beacon.ScanFilterBuilder;
import beacon.filter.ScanFilterSet;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleScanner implements Scanner {

    public final Context context;
    public final BluetoothAdapter adapter;
    public final ScanScheduler.ScanListener callback;
    public final ScanSettings.Builder settingsBuilder;
    public final ScanCallback scanCallback;
    public final List<ScanFilter> filters = new ArrayList<>();

    public BluetoothLeScanner scanner;
    public ScanPeriodData scanPeriod;
    public Integer pendingScanId;

    public boolean scanning;
    /**
     * When true, setFilters keeps the current filter list unchanged.
     */
    public boolean filtersDisabled;
    public long lastScanTime;
    public boolean batchingSupported;

    //BleScanner constructor
    public BleScanner(final Context context, final ScanPeriodData scanPeriod, final ScanScheduler.ScanListener callback) {

        // Ensure values are not null
        Preconditions.checkNotNull(context, "context == null");
        this.context = context;
        Preconditions.checkNotNull(callback, "callback == null");
        this.callback = callback;

        // Check if device supports Bluetooth LE
        PackageManager pm = context.getPackageManager();
        // Without the BLE feature every platform object stays null and updateSettings is never
        // called, so scanPeriod also stays null; the methods that touch these objects test
        // adapter, settingsBuilder or scanCallback first.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            adapter = null;
            scanner = null;
            settingsBuilder = null;
            scanCallback = null;
            LogUtil.logInfo("No Bluetooth LE on this device.");
            return;
        }

        //Get Bluetooth adapter and boolean indicating if batch scanning is supported
		adapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		boolean supportsBatchScanning;
        // Catches a NullPointerException from the device checks, for instance when Build.MODEL is
        // null and toLowerCase throws, and then treats batching as unsupported.
        try {

            supportsBatchScanning = adapter != null && adapter.isOffloadedScanBatchingSupported();

            // turn off batch scanning when the flag disables it
            if (supportsBatchScanning && ScanFlag.DISABLE_BATCH_SCANNING.isEnabled(context)) {
                supportsBatchScanning = false;
            }

            // turn off batch scanning on Samsung SM-G models
            if ("samsung".compareToIgnoreCase(Build.MANUFACTURER) == 0
                    && Build.MODEL.toLowerCase().startsWith("sm-g")) {
                supportsBatchScanning = false;
            }

        } catch (NullPointerException npe) {
            supportsBatchScanning = false;
        }

        this.batchingSupported = supportsBatchScanning;

        if (adapter != null)
            scanner = adapter.getBluetoothLeScanner();

        settingsBuilder = new ScanSettings.Builder();
        // Starts in background mode and outside any region; scanning is still false here, so the
        // restart at the end of updateSettings does nothing even though scanCallback is not yet
        // assigned.
        updateSettings(scanPeriod, true, false);

        scanCallback = new BleScanCallback(this);
    }

    //Update the settings of the scanner.
    @Override
    public void updateSettings(ScanPeriodData scanPeriod, boolean isBackground, boolean isInAnyRegion) {
        String message = "Updating scan settings: " + scanPeriod.toString()
                + " bg mode = " + isBackground
                + " isInAnyRegion = " + isInAnyRegion;

        // Stored before the BLE check so the period is kept even on devices without BLE.
        this.scanPeriod = scanPeriod;

		if (settingsBuilder == null) {
			//Bluetooth LE not supported on this device
			return;
		}

        // Update report delay
        if (batchingSupported && !isInAnyRegion) {
            settingsBuilder.setReportDelay(scanPeriod.scanPeriodMillis);
        } else {
            settingsBuilder.setReportDelay(0);
        }

        // Update callback type
        settingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);

        // Update scan mode: balanced in background, low latency in foreground
        settingsBuilder.setScanMode(isBackground ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_LATENCY);

        // The builder is read only in startScan, so a running scan must restart to pick up the new
        // settings.
        restartIfScanning();
    }

    @Override
    public synchronized boolean startScan() {

        // Refuses a second start while running, so the same callback is never registered for two
        // platform scans.
        if (scanning) {
            return false;
        }

        if (adapter == null) {
            // no BLE on this device
            return false;
        }

        if (isBluetoothOff()) {
            return false;
        }

        // The platform returns no LE scanner while Bluetooth is off, so it may still be null from
        // construction and is fetched again here.
        if (scanner == null) {
            scanner = adapter.getBluetoothLeScanner();
        }

        if (scanner == null) {
            return false;
        }

        // Any platform exception is reported to the listener with code -1 and leaves scanning
        // false.
        try {
            pendingScanId = null;
            scanner.startScan(filters, settingsBuilder.build(), scanCallback);
        } catch (Exception e) {
            LogUtil.logException("Bluetooth is off, not starting scanning", e);
            callback.onScanFailed(-1);
            return false;
        }

        // Set only after a successful start, so a failed start can be retried.
        scanning = true;
        return true;
    }

    @Override
    public void stop() {
        stopScanning();
    }

    @Override
    public void flushPendingResults() {
        // With batching the platform holds results for up to the report delay; flushing hands them
        // to scanCallback now.
        if (batchingSupported && scanCallback != null) {
            scanner.flushPendingScanResults(scanCallback);
        }
    }

    public final boolean isBluetoothOff() {
        try {
            // Off means no adapter, disabled, or any state other than STATE_ON, such as turning on
            // or off; an exception from the adapter yields false, so callers carry on as if it
            // were on.
            return (adapter == null) || !adapter.isEnabled() || adapter.getState() != BluetoothAdapter.STATE_ON;
        } catch (Exception e) {
            // adapter errors are not treated as Bluetooth being off
            return false;
        }
    }

    /**
     * Stop then start so new settings and filters reach the platform; does nothing when no scan is
     * running.
     */
    public final void restartIfScanning() {
        if (scanning) {
            stopScanning();
            startScan();
        }
    }

    //This method returns the ScanRecordData from the ScanRecord
    public final ScanRecordData parseRecord(ScanRecord scanRecord) {
        // Parses the raw advertisement bytes rather than the platform's parsed fields.
        return ScanRecordData.fromBytes(scanRecord.getBytes());
    }

    /**
     * Filters are replaced only when the adapter is on and supports offloaded filtering, neither
     * the flag nor filtersDisabled turns filtering off, and the device is not a listed model.
     * Because && binds tighter than ||, the Motorola clause passes for other makers or for
     * Motorola models outside the four prefixes. Otherwise the current list is kept.
     */
    @Override
    public void setFilters(ScanFilterSet filterSet) {
        // hardware filtering is skipped on some Motorola and Samsung models
        if (adapter != null
                && !isBluetoothOff()
                && adapter.isOffloadedFilteringSupported()
                && !ScanFlag.DISABLE_HARDWARE_FILTERING.isEnabled(context)
                && !filtersDisabled
                && ("motorola".compareToIgnoreCase(Build.MANUFACTURER) != 0
                        || !Build.MODEL.toLowerCase().startsWith("motoe")
                        && !Build.MODEL.toLowerCase().startsWith("xt1526")
                        && !Build.MODEL.toLowerCase().startsWith("xt1021")
                        && !Build.MODEL.toLowerCase().startsWith("xt0000"))
                && ("samsung".compareToIgnoreCase(Build.MANUFACTURER) != 0
                        || !Build.MODEL.toLowerCase().startsWith("sm-g90"))
                ) {

            // The list is shared with startScan, which passes it to the platform on the next
            // start; clearing first keeps filters from an earlier set from remaining.
            filters.clear();
            List<ScanFilter> builtFilters = ScanFilterBuilder.buildFilters(filterSet);
            filters.addAll(builtFilters);

            String message = "Filters updated: " + filters.size() + " filters";

            restartIfScanning();
        }
    }

    @Override
    public synchronized void stopScanning() {
        try {
            // Asks the platform to stop only when a scan was started and Bluetooth is on; any
            // exception from the platform calls is logged and does not propagate.
            if (scanning && scanner != null && adapter != null && !isBluetoothOff()) {
                if (adapter.getState() != BluetoothAdapter.STATE_ON) {
                    // adapter is not on, nothing to stop
                } else {
                    // Flushes first so batched results held by the platform reach the callback
                    // before the scan ends.
                    flushPendingResults();
                    scanner.stopScan(scanCallback);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("BluetoothAdapter throws unexpected exception", e);
        }

        // Cleared even when the stop was skipped or threw, so the next startScan is not refused.
        scanning = false;
    }
}
