/*
 * Runs the same scan-and-wait state machine over a Scanner, with a minimum period for background
 * scanning. updatePeriods replaces a background period whose scan plus wait does not exceed 6000
 * ms with a 6000 ms scan and the same wait. For any period that fails isPeriodValid, onAlarm
 * leaves the scanner running through wait times while the state still alternates. Alarm ticks,
 * from handler posts in foreground mode or from the system alarm in
 * BeaconService.ScanAlarmBroadcastReceiver, reach onAlarm, which does its work on the ScanHandler
 * looper. Deferred background mode flushes batched results instead of restarting an overlong scan.
 */
package beacon.scan;

import android.content.Context;
import android.os.SystemClock;

import app.util.support.LogUtil;
import com.estimote.sdk.service.BeaconService;

import com.estimote.sdk.internal.Preconditions;
import beacon.ScanHandler;

import java.util.concurrent.TimeUnit;

public class NougatScheduler implements ScanScheduler {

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
    public SchedulerState state;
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

    public NougatScheduler(final Context context,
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
        state = SchedulerState.INITIALIZED;
    }

    @Override
    public synchronized boolean startScan() {
        // Returns true when already running, so repeated calls do not start a second cycle.
        if (state == SchedulerState.SCANNING || state == SchedulerState.WAITING) {
            // already running
            return true;
        }

        // When the scanner fails to start, nothing is armed and the state stays INITIALIZED.
        if (!scanner.startScan()) {
            return false;
        }

        scheduleAlarm(context, scanPeriod.scanPeriodMillis);
        lastScanStart = SystemClock.elapsedRealtime();
        state = SchedulerState.SCANNING;
        return true;
    }

    @Override
    public synchronized void stop() {
        // State is set before cancelAlarm so that its INITIALIZED clause cancels the system alarm
        // in non-foreground mode.
        state = SchedulerState.INITIALIZED;
        cancelAlarm(context, scanPeriod);
        scanner.stop();
    }

    @Override
    public void updatePeriods(ScanPeriodData scanPeriod, ScanType scanType) {
        // An unchanged period and type leave any armed alarm alone; the comparison uses the
        // caller's period, before any replacement below.
        if (scanPeriod.equals(this.scanPeriod) && scanType == this.scanType) {
            return;
        }

        String message = "Setting scan periods: " + scanPeriod.toString()
                + " new scan type = " + scanType;

        // For example, 1100 + 0 = 1100 does not exceed 6000, so a background period of 1100/0
        // becomes 6000/0; foreground periods are kept as given.
        if (scanType == ScanType.BACKGROUND && !isPeriodValid(scanPeriod)) {
            LogUtil.logWarning(
                    "Scan period is too short for Android Nougat. Changed scan time to 6000 ms," +
                            " and wait time to " + scanPeriod.waitTimeMillis + " ms. Nougat allows only max 5 possible scan start/stops per 30s.");

            scanPeriod = new ScanPeriodData(6000L, scanPeriod.waitTimeMillis);
        }

        // cancelAlarm runs before scanType is replaced, so it removes the alarm of the old mode,
        // while the new alarm uses the possibly replaced period's length.
        if (state == SchedulerState.SCANNING || state == SchedulerState.WAITING) {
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
    public synchronized void stopScanning() {
        // Unlike stop, does nothing when already stopped, and calls the scanner's stopScanning
        // rather than stop.
        if (state == SchedulerState.INITIALIZED) {
            return;
        }
        state = SchedulerState.INITIALIZED;
        cancelAlarm(context, scanPeriod);
        scanner.stopScanning();
    }


    @Override
    public void onAlarm(AlarmType alarmType) {

        if (state == SchedulerState.INITIALIZED) {
            // ignore ticks after scanning was stopped
            return;
        }

        // System alarm ticks do nothing in foreground mode; only handler ticks advance the cycle
        // there.
        if (alarmType == AlarmType.SYSTEM_ALARM && scanType == ScanType.FOREGROUND) {
            return;
        }

        String message = "Scheduler received alarm tick. Type = " + alarmType;

        // Work runs on the handler's looper thread; once the handler is stopped, no tick is
        // handled and no further alarm is armed from here.
        if (!handler.stopped) {
            handler.looperHandler.post(new Runnable() {
                @Override
                public void run() {
                    // In deferred background mode the scan is never stopped. After it has run
                    // longer than scan plus wait plus 7000 ms, e.g. 10000 + 5000 + 7000 = 22000
                    // ms, held results are flushed and the clock resets, so the next flush waits
                    // that long again.
                    if (deferInBackground && scanType == ScanType.BACKGROUND) {
                        if (state == SchedulerState.SCANNING) {
                            if (lastScanStart != -1) {
                                long runningTime = SystemClock.elapsedRealtime() - lastScanStart;
                                if (runningTime > scanPeriod.scanPeriodMillis + scanPeriod.waitTimeMillis + 7000) {
                                    // flush the results of a scan running too long
                                    scanner.flushPendingResults();
                                    lastScanStart = SystemClock.elapsedRealtime();
                                    callback.onScanStateChanged();
                                }
                            }
                        }
                        scheduleAlarm(context, scanPeriod.scanPeriodMillis);
                    } else if (state == SchedulerState.SCANNING) {
                        // At the end of a scan period the listener is notified. With a nonzero
                        // wait the state becomes WAITING; with a zero wait the scan runs on into
                        // the next period.
                        callback.onScanStateChanged();
                        if (scanPeriod.waitTimeMillis != 0) {
                            // For a period that fails isPeriodValid the scanner keeps running, but
                            // the state still becomes WAITING and the wait alarm is armed.
                            if (isScanAllowed(NougatScheduler.this, scanPeriod)) {
                                LogUtil.logWarning("Scheduler stopping scan");
                                scanner.stopScanning();
                            }
                            state = SchedulerState.WAITING;
                            scheduleAlarm(context, scanPeriod.waitTimeMillis);
                        } else {
                            scheduleAlarm(context, scanPeriod.scanPeriodMillis);
                        }
                    } else if (state == SchedulerState.WAITING) {
                        // The start is skipped under the same test that skipped the stop, so the
                        // scanner is not started a second time.
                        if (isScanAllowed(NougatScheduler.this, scanPeriod)) {
                            LogUtil.logWarning("Scheduler starting scan");
                            scanner.startScan();
                        }
                        state = SchedulerState.SCANNING;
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
        if (scanType == ScanType.FOREGROUND) {
            // In foreground mode only the pending handler post is removed.
            handler.looperHandler.removeCallbacks(alarmTask);
        } else if ((scanPeriod.scanPeriodMillis != nextPeriodData.scanPeriodMillis) && (state == SchedulerState.SCANNING)
                || (state == SchedulerState.INITIALIZED)) {
            // In other modes the system alarm is cancelled only when stopping, or when the scan
            // length changes while SCANNING; a change in wait time alone keeps it.
            BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
        }
    }

    /**
     * INITIALIZED means stopped; SCANNING and WAITING alternate while a cycle runs.
     */
    public enum SchedulerState {
        INITIALIZED,
        SCANNING,
        WAITING,
    }

    public final boolean isPeriodValid(ScanPeriodData scanPeriod) {
        // The test is strictly greater, so a period summing to exactly 6000 ms, such as 6000/0, is
        // not valid.
        return scanPeriod.scanPeriodMillis + scanPeriod.waitTimeMillis > 6000L;
    }

    public static boolean isScanAllowed(NougatScheduler scheduler, ScanPeriodData period) {
        // Static form of isPeriodValid, called from the Runnable posted in onAlarm.
        return scheduler.isPeriodValid(period);
    }
}
