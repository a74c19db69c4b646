/*
 * Turns a geofencing broadcast into a one-time WorkManager job. It reads the event's transition
 * and error code, derives an error flag, packs all three into input Data, and enqueues a
 * GeofenceWorker that reads the same keys back.
 */
package br.com.ralratro.mobitsplaza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.WorkManager;

import br.com.ralratro.mobitsplaza.services.GeofenceWorker;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // Any error code other than -1 counts as an error; the worker also treats a missing or
        // non-Boolean flag as an error.
        boolean geofenceHasError = geofencingEvent.getErrorCode() != -1;

        // GeofenceWorker.doWork reads these three key names back, so renaming one here means
        // renaming it there too.
        Map<String, Object> map = new HashMap<>();
        map.put("geofencing_event_error_code",geofencingEvent.getErrorCode());
        map.put("geofencing_event_transition",geofenceTransition);
        map.put("geofencing_event_has_error",geofenceHasError);

        WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(GeofenceWorker.class);
        Data inputData = new Data(map);
        Data.toByteArrayInternal(inputData);

        builder.setInputData(inputData);

        OneTimeWorkRequest request = (OneTimeWorkRequest) builder.build();
        WorkManager.getInstance(context).beginWith(request).enqueue();

    }

}
