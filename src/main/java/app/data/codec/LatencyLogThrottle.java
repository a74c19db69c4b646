package app.data.codec;

import android.content.Context;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import d.h.a.c.f.n.n;
import d.h.a.c.f.n.s;
import d.h.a.c.f.n.t;
import d.h.a.c.f.n.u;
import d.h.a.c.f.n.w.d_2;

public final class LatencyLogThrottle {
    public final AtomicLong lastLogTime = new AtomicLong(-1);

    public final t logger;


    public LatencyLogThrottle(Context context, String tag) {
        u.a_2 builder = u.b();
        builder.a = "mlkit:vision";
        u options = builder.a();
        this.logger = new d_2(context, options);
    }

    public final void logIfDue(int level, int event, long duration, long param) {
        synchronized (this) {
            long now = SystemClock.elapsedRealtime();
            // Logs at most once every 30 minutes.
            if (this.lastLogTime.get() == -1 || now - this.lastLogTime.get() > TimeUnit.MINUTES.toMillis(30)) {
                ((d_2) this.logger).a(new s(0, Arrays.asList(new n(level, event, 0, duration, param, null, null, 0)))).a(new LatencyCallback(this, now));
            }
        }
    }
}
