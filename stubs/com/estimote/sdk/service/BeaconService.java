// Stand-in for the legacy Estimote SDK's com.estimote.sdk.service.BeaconService (no registry serves it): only its scan alarm receiver, which the scan schedulers set and cancel; no scanning service runs behind it.
package com.estimote.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class BeaconService {

    public static class ScanAlarmBroadcastReceiver extends BroadcastReceiver {

        public static void scheduleAlarm(Context context, long delayMillis) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, alarmIntent(context));
        }

        public static void cancelAlarm(Context context) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent(context));
        }

        private static PendingIntent alarmIntent(Context context) {
            Intent intent = new Intent(context, ScanAlarmBroadcastReceiver.class);
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // no scanning service to wake in the stand-in
        }
    }
}
