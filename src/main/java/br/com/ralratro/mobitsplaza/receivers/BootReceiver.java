/*
 * On any broadcast it receives, it starts beacon monitoring through the application object if
 * AppHelper reports offers accepted, then registers geofences with a new GeofenceRegistrar whether
 * or not offers were accepted.
 */
package br.com.ralratro.mobitsplaza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.AppHelper;

import app.nav.GeofenceRegistrar;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppHelper.isOffersAccepted(context)) {
            ((RalratroPlazaApplication) context.getApplicationContext()).startBeaconMonitoring();
        }
        GeofenceRegistrar geofenceRegistrar = new GeofenceRegistrar();
        geofenceRegistrar.startGeofencing(context);
    }
}
