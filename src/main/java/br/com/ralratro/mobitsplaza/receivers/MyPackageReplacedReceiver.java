package br.com.ralratro.mobitsplaza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.nav.GeofenceRegistrar;

/**
 * Broadcast receiver invoked after the app has been updated.
 */
public class MyPackageReplacedReceiver extends BroadcastReceiver {

    /**
     * Unlike BootReceiver, this never restarts beacon monitoring. Only the geofences are
     * registered again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // re-register the geofences after the app has been updated
        GeofenceRegistrar geofenceRegistrar = new GeofenceRegistrar();
        geofenceRegistrar.startGeofencing(context);

    }
}
