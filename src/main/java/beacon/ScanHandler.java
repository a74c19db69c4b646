package beacon;

import android.os.Handler;
import android.os.Looper;

/*
 * The looper thread that runs the scan schedulers' alarms
 */
public class ScanHandler {

    public final Handler looperHandler;
    /**
     * This is volatile so that a stop set on one thread is seen by the schedulers before they post
     * to the looper.
     */
    public volatile boolean stopped;

    public ScanHandler(Looper looper) {
        this.looperHandler = new Handler(looper);
    }
}
