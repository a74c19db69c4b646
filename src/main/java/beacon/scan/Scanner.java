package beacon.scan;

import beacon.filter.ScanFilterSet;

/*
 * A Bluetooth LE scanner driven by a ScanScheduler
 */
public interface Scanner {

    /**
     * Period, background state and region state are passed together in a single update.
     */
    void updateSettings(ScanPeriodData scanPeriod, boolean isBackground, boolean isInAnyRegion);

    boolean startScan();

    void stop();

    void stopScanning();

    void flushPendingResults();

    void setFilters(ScanFilterSet filterSet);
}
