/*
 * Sends a single latency record to the Play services telemetry logger under the "mlkit:vision"
 * API. It skips sending while the last logged time is within 30 minutes. Attempts are serialised
 * on the instance, and the failure listener receives the instance and the attempt time.
 */
package app.data.codec;

import android.content.Context;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLogging;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class LatencyLogThrottle {
    /**
     * A value of -1 means no log time has been recorded yet.
     */
    public final AtomicLong lastLogTime = new AtomicLong(-1);

    public final TelemetryLoggingClient logger;


    public LatencyLogThrottle(Context context, String tag) {
        TelemetryLoggingOptions.Builder builder = TelemetryLoggingOptions.builder();
        builder.setApi("mlkit:vision");
        TelemetryLoggingOptions options = builder.build();
        this.logger = TelemetryLogging.getClient(context, options);
    }

    public final void logIfDue(int level, int event, long duration, long param) {
        synchronized (this) {
            // elapsedRealtime is monotonic and keeps counting during deep sleep, so changes to the
            // wall clock don't move the 30-minute window.
            long now = SystemClock.elapsedRealtime();
            // Logs at most once every 30 minutes.
            if (this.lastLogTime.get() == -1 || now - this.lastLogTime.get() > TimeUnit.MINUTES.toMillis(30)) {
                // The four arguments are wrapped in one MethodInvocation inside a TelemetryData
                // record whose first argument is 0.
                this.logger.log(new TelemetryData(0, Arrays.asList(new MethodInvocation(level, event, 0, duration, param, null, null, 0)))).addOnFailureListener(new LatencyCallback(this, now));
            }
        }
    }
}
