/*
 * Drives a Scanner through timed cycles of scanning and waiting, using a state machine of
 * INITIALIZED, SCANNING and WAITING. startScan starts the scanner and arms the first alarm. Each
 * alarm tick reaches onAlarm, which posts the state change to the ScanHandler looper; there the
 * scanner is toggled and the next alarm is armed. In foreground mode ticks come from delayed
 * handler posts, and a system alarm is also set at intervals through
 * BeaconService.ScanAlarmBroadcastReceiver; in other modes that system alarm alone delivers ticks.
 * stop and stopScanning return to INITIALIZED, after which late ticks are ignored.
 */
package beacon.scan;

import android.content.Context;
import android.os.SystemClock;

import com.estimote.sdk.service.BeaconService;

import com.estimote.sdk.internal.Preconditions;
import beacon.ScanHandler;

import java.util.concurrent.TimeUnit;

public class HandlerScheduler implements ScanScheduler {

    public final Context context;
    public final ScanHandler handler;
    public final Scanner scanner;
    public final ScanListener callback;
    /**
     * When true, background mode keeps one scan running instead of stopping during wait times.
     */
    public final boolean deferInBackground;

    /**
     * Null until updatePeriods sets it; scheduleAlarm and cancelAlarm then take their
     * non-foreground paths.
     */
    public ScanType scanType;
    public HandlerState state;

    public Runnable alarmTask;
    public ScanPeriodData scanPeriod;

    /**
     * With the starting values -1 and 0, elapsed time minus 0 always exceeds -1, so the first
     * foreground scheduleAlarm sets a system alarm.
     */
    public long lastAlarmTime = -1;
    public long backoffMillis = 0;
    /**
     * Set on each start so deferred background mode can measure how long one scan has run.
     */
    public long lastScanStart;

    public HandlerScheduler(final Context context,
                            final ScanHandler handler,
                            final ScanPeriodData scanPeriod,
                            final Scanner scanner,
                            final boolean deferInBackground,
                            final ScanListener callback) {

        Preconditions.checkNotNull(handler, "handler == null");
        this.handler = handler;
        Preconditions.checkNotNull(context, "context == null");
        this.context = context;
        Preconditions.checkNotNull(scanPeriod, "scanPeriods == null");
        this.scanPeriod = scanPeriod;
        Preconditions.checkNotNull(callback, "callback != null");
        this.callback = callback;
        this.scanner = scanner;
        this.deferInBackground = deferInBackground;
        state = HandlerState.INITIALIZED;
    }

    @Override
    public void updatePeriods(ScanPeriodData scanPeriod, ScanType scanType) {
        // An unchanged period and type leave any armed alarm alone.
        if (scanPeriod.equals(this.scanPeriod) && scanType == this.scanType) {
            return;
        }

        // cancelAlarm runs before scanType is replaced, so it removes the alarm of the old mode,
        // while the new alarm uses the new period's length.
        if (state == HandlerState.SCANNING || state == HandlerState.WAITING) {
            // if we are already scanning, cancel the alarm for the new scan period
            cancelAlarm(context, scanPeriod);
            // then we store new scan type and schedule new alarm
            this.scanType = scanType;
            scheduleAlarm(context, scanPeriod.scanPeriodMillis);
        } else {
            // otherwise we just store new scan type
            this.scanType = scanType;
        }

        //Finally, we just always store new scan periods, for later use.
        this.scanPeriod = scanPeriod;
    }

    @Override
    public synchronized boolean startScan() {
        // Returns true when already running, so repeated calls do not start a second cycle.
        if (state == HandlerState.SCANNING || state == HandlerState.WAITING) {
            // already running
            return true;
        }

        // When the scanner fails to start, nothing is armed and the state stays INITIALIZED.
        if (!scanner.startScan()) {
            return false;
        }
        scheduleAlarm(context, scanPeriod.scanPeriodMillis);

        lastScanStart = SystemClock.elapsedRealtime();
        state = HandlerState.SCANNING;
        return true;
    }

    @Override
    public synchronized void stop() {
        // State is set before cancelAlarm so that its INITIALIZED clause cancels the system alarm
        // in non-foreground mode.
        state = HandlerState.INITIALIZED;
        cancelAlarm(context, scanPeriod);
        scanner.stop();
    }

    @Override
    public synchronized void stopScanning() {
        // Unlike stop, does nothing when already stopped, and calls the scanner's stopScanning
        // rather than stop.
        if (state == HandlerState.INITIALIZED) {
            return;
        }

        state = HandlerState.INITIALIZED;
        cancelAlarm(context, scanPeriod);
        scanner.stopScanning();
    }

    @Override
    public void onAlarm(AlarmType alarmType) {

        if (state == HandlerState.INITIALIZED) {
            // ignore ticks after scanning was stopped
            return;
        }

        // System alarm ticks do nothing in foreground mode; only handler ticks advance the cycle
        // there.
        if (alarmType == AlarmType.SYSTEM_ALARM && scanType == ScanType.FOREGROUND) {
            return;
        }

        // Work runs on the handler's looper thread; once the handler is stopped, no tick is
        // handled and no further alarm is armed from here.
        if (!handler.stopped) {
            handler.looperHandler.post(new Runnable() {
                @Override
                public void run() {
                    // In deferred background mode the scan keeps running and restarts only after
                    // it has run longer than scan plus wait plus 7000 ms, e.g. 10000 + 5000 + 7000
                    // = 22000 ms; the alarm is re-armed for another scan period either way.
                    if (deferInBackground && scanType == ScanType.BACKGROUND) {
                        if (state == HandlerState.SCANNING) {
                            if (lastScanStart != -1) {
                                long runningTime = SystemClock.elapsedRealtime() - lastScanStart;
                                if (runningTime > scanPeriod.scanPeriodMillis + scanPeriod.waitTimeMillis + 7000) {
                                    // restart a scan that has been running too long
                                    scanner.stopScanning();
                                    scanner.startScan();
                                    lastScanStart = SystemClock.elapsedRealtime();
                                    callback.onScanStateChanged();
                                }
                            }
                        }
                        scheduleAlarm(context, scanPeriod.scanPeriodMillis);
                    } else if (state == HandlerState.SCANNING) {
                        // At the end of a scan period the listener is notified. With a nonzero
                        // wait the scanner stops and the state switches to WAITING; with a zero
                        // wait the scan runs on into the next period.
                        callback.onScanStateChanged();
                        if (scanPeriod.waitTimeMillis != 0L) {
                            scanner.stopScanning();
                            state = HandlerState.WAITING;
                            scheduleAlarm(context, scanPeriod.waitTimeMillis);
                        } else {
                            scheduleAlarm(context, scanPeriod.scanPeriodMillis);
                        }
                    } else if (state == HandlerState.WAITING) {
                        // At the end of a wait, scanning resumes for a full scan period.
                        scanner.startScan();
                        state = HandlerState.SCANNING;
                        scheduleAlarm(context, scanPeriod.scanPeriodMillis);
                    }
                }
            });
        }
    }

    public final void scheduleAlarm(Context context, long nextScanDelay) {
        // Each call stores a new Runnable, so cancelAlarm removes only the most recent handler
        // post.
        if (scanType == ScanType.FOREGROUND) {
            alarmTask = new Runnable() {
                @Override
                public void run() {
                    onAlarm(AlarmType.HANDLER_ALARM);
                }
            };

            if (!handler.stopped) {
                handler.looperHandler.postDelayed(alarmTask, nextScanDelay);
            }

            // If it was way too long since the last check or we have never set system alarm, use that mechanism too
            if (lastAlarmTime == 0L || SystemClock.elapsedRealtime() - backoffMillis > lastAlarmTime) {
                lastAlarmTime = SystemClock.elapsedRealtime();
                // The interval is four full cycles capped at 10 s: (1100 + 0) × 4 gives 4400 ms,
                // while (6000 + 0) × 4 = 24000 becomes 10000. No new system alarm is set until
                // that much time has passed since the last one.
                backoffMillis = Math.min((scanPeriod.scanPeriodMillis + scanPeriod.waitTimeMillis) * 4, TimeUnit.SECONDS.toMillis(10));
                BeaconService.ScanAlarmBroadcastReceiver.scheduleAlarm(context, backoffMillis);
            }
        } else {
            // Outside foreground mode the system alarm delivers the tick after the given delay.
            BeaconService.ScanAlarmBroadcastReceiver.scheduleAlarm(context, nextScanDelay);
        }
    }

    public final void cancelAlarm(Context context, ScanPeriodData nextPeriodData) {
        //Cancels an alarm
        if (scanType == ScanType.FOREGROUND) {
            // In foreground mode only the pending handler post is removed.
            handler.looperHandler.removeCallbacks(alarmTask);
        } else if ((scanPeriod.scanPeriodMillis != nextPeriodData.scanPeriodMillis) && (state == HandlerState.SCANNING)
                || (state == HandlerState.INITIALIZED)) {
            // In other modes the system alarm is cancelled only when stopping, or when the scan
            // length changes while SCANNING; a change in wait time alone keeps it.
            BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
        }
    }

    /**
     * INITIALIZED means stopped; SCANNING and WAITING alternate while a cycle runs.
     */
    public enum HandlerState {
        INITIALIZED,
        SCANNING,
        WAITING,
    }
}
