package br.com.ralratro.mobitsplaza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;

import br.com.ralratro.mobitsplaza.services.GeofenceWorker;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import d.h.a.c.j.h.b0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        GeofencingEvent geofencingEvent = null;
        if (intent != null) {
            int errorCode = intent.getIntExtra("gms_error_code", -1);
            int transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
            // only enter, exit and dwell are valid transitions
            if (transition != 1 && transition != 2 && transition != 4) {
                transition = -1;
            }
            ArrayList<Geofence> geofences = null;
            ArrayList<?> serializedGeofences = (ArrayList<?>) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
            if (serializedGeofences != null) {
                geofences = new ArrayList<>(serializedGeofences.size());
                int size = serializedGeofences.size();
                for (int i = 0; i < size; i++) {
                    byte[] bytes = (byte[]) serializedGeofences.get(i);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    b0 geofence = b0.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                    geofences.add(geofence);
                }
            }
            Location triggeringLocation = (Location) intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
            geofencingEvent = new GeofencingEvent(errorCode, transition, geofences, triggeringLocation);
        }

        int geofenceTransition = geofencingEvent.b;
        boolean geofenceHasError = geofencingEvent.a != -1;

        Map<String, Object> map = new HashMap<>();
        map.put("geofencing_event_error_code",geofencingEvent.a);
        map.put("geofencing_event_transition",geofenceTransition);
        map.put("geofencing_event_has_error",geofenceHasError);

        WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(GeofenceWorker.class);
        Data inputData = new Data(map);
        Data.toByteArrayInternal(inputData);

        builder.mWorkSpec.e = inputData;

        OneTimeWorkRequest request = (OneTimeWorkRequest) builder.a();
        WorkManagerImpl.getInstance(context).a(request).a();

    }

}
