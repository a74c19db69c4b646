/*
 * Runnable that clears its ScanHolder's result slot when run.
 */
package beacon.scan;

import beacon.compat.Api18Compat;

public class ScanResultCleanupTask implements Runnable {

    public final ScanHolder holder;

    public ScanResultCleanupTask(ScanHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ScanHolder holder = this.holder;
        Api18Compat previous = holder.result;
        // Only the result slot is cleared; the handler is left untouched.
        holder.result = null;
    }
}
