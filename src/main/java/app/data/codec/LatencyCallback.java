package app.data.codec;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * When a latency log fails, its time is kept so that the next log waits out the interval.
 */
public final class LatencyCallback implements OnFailureListener {
    public final LatencyLogThrottle throttle;
    public final long time;

    public LatencyCallback(LatencyLogThrottle throttle, long time) {
        this.throttle = throttle;
        this.time = time;
    }

    @Override
    public final void onFailure(Exception e) {
        // The attempt time is recorded even though the log failed, so the throttle still counts
        // it.
        throttle.lastLogTime.set(time);
    }
}
