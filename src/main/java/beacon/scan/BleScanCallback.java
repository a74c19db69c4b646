/*
 * Adapts Android's LE ScanCallback to the owning BleScanner. Single and batched results share one
 * delivery path, which stamps the scanner's lastScanTime and hands the parsed record to the
 * scanner's listener. Scan failures are passed straight on.
 */
package beacon.scan;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleScanCallback extends ScanCallback {

    public final BleScanner scanner;

    public BleScanCallback(BleScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        deliver(result);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            deliver(result);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        scanner.callback.onScanFailed(errorCode);
    }

    public final void deliver(ScanResult result) {
        // A result without an advertisement record is dropped and leaves lastScanTime unchanged.
        if (result.getScanRecord() == null) {
            return;
        }
        scanner.lastScanTime = System.currentTimeMillis();
        scanner.callback.onScanResult(result.getDevice(), result.getRssi(),
                scanner.parseRecord(result.getScanRecord()), scanner.lastScanTime);
    }
}
