package beacon.scan;

import android.bluetooth.BluetoothDevice;


/*
 * Alternates scan and wait periods of a Scanner
 */
public interface ScanScheduler {

    boolean startScan();

    void stop();

    void stopScanning();

    /**
     * New timings arrive together with whether they apply in foreground or background.
     */
    void updatePeriods(ScanPeriodData scanPeriod, ScanType scanType);

    void onAlarm(AlarmType alarmType);

    enum ScanType {
        FOREGROUND,
        BACKGROUND
    }

    enum AlarmType {
        HANDLER_ALARM,
        SYSTEM_ALARM
    }

    /**
     * Callbacks through which scan output and failures reach the caller.
     */
    interface ScanListener {

        // one advertisement packet seen by the scanner
        void onScanResult(BluetoothDevice device, int rssi, ScanRecordData record, long timestamp);

        // a scan period ended
        void onScanStateChanged();

        void onScanFailed(int errorCode);
    }
}
