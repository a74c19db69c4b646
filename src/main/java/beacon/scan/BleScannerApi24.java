/*
 * Adds a change check to updateSettings so that repeated calls with the same period, background
 * flag and region flag neither rebuild settings nor restart a running scan; the flags of each call
 * are recorded afterwards.
 */
package beacon.scan;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.N)
public class BleScannerApi24 extends BleScanner {

    public boolean lastInAnyRegion;
    public boolean lastBackground;

    public BleScannerApi24(Context context, ScanPeriodData scanPeriod, ScanScheduler.ScanListener callback) {
        super(context, scanPeriod, callback);
    }

    /**
     * When BleScanner's constructor calls this override, scanPeriod is still null, so the first
     * call always reaches the base logic.
     */
    @Override
    public void updateSettings(ScanPeriodData scanPeriod, boolean isBackground, boolean isInAnyRegion) {
        // update settings only if something changed
        if (this.scanPeriod == null
                || !this.scanPeriod.equals(scanPeriod)
                || this.lastBackground != isBackground
                || this.lastInAnyRegion != isInAnyRegion) {
            super.updateSettings(scanPeriod, isBackground, isInAnyRegion);
        }

        this.lastBackground = isBackground;
        this.lastInAnyRegion = isInAnyRegion;
    }

}
