/*
 * Registers one circular, enter-only geofence with the location services geofencing client, taking
 * its centre and radius from string resources. startGeofencing checks permissions, stores the
 * context, rebuilds the geofence list and starts a GoogleApiClient connection. onConnected then
 * builds the request from the shared geofences field and adds it with a broadcast PendingIntent.
 * The public fields carry state between these steps, so startGeofencing must run before the
 * connection callback, which relies on context being set.
 */
package app.nav;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver;

import app.core.ResourceIds;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public class GeofenceRegistrar implements ResultCallback<Result>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	public ArrayList<Geofence> geofences;
	public GoogleApiClient client;
	public PendingIntent pendingIntent;
	public Context context;

	/** Cria objeto Geofencing Request. Especifica a lista de geofences a ser adicionada */
	public final GeofencingRequest buildGeofencingRequest() {
		GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

		// Null list entries are skipped, so only built geofences reach the builder.
		if (geofences != null && !geofences.isEmpty()) {
			for (Geofence geofence : geofences) {
				if (geofence != null) {
					builder.addGeofence(geofence);
				}
			}
		}

		// INITIAL_TRIGGER_ENTER gives a device that is already inside a geofence at registration
		// an immediate enter transition.
		return builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).build();
	}

	@Override
	public void onResult(Result result) {
		Status s = (Status) result;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		try {
			GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
			GeofencingRequest request = buildGeofencingRequest();
			// An existing PendingIntent is reused, and startGeofencing clears it so that each run
			// creates a new one. With request code 0 and FLAG_UPDATE_CURRENT there is a single
			// broadcast intent to GeofenceBroadcastReceiver, and its extras are replaced if it
			// already exists.
			if(pendingIntent == null) {
				Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
				pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			geofencingClient.addGeofences(request, pendingIntent).addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void o) {
					Void v = o;
				}
			});
		}catch(SecurityException e){
			// addGeofences throws SecurityException when location permission is missing at call
			// time, and it is logged here instead of propagated.
			Log.e("geofence", "Invalid location permission. You need to use ACCESS_FINE_LOCATION with geofences", e);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i("geofence", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("geofence", "Connection suspended");
	}

	/**
	 * Registers this object for both connection callbacks, so connect() leads asynchronously to
	 * onConnected or onConnectionFailed. synchronized serializes callers on this instance.
	 */
	public synchronized void buildGoogleApiClient() {
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
		builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);
		builder.addApi(LocationServices.API);
		client = builder.build();
		client.connect();
	}

	public void startGeofencing(Context context) {
		// Fine location is always required, while background location is checked only on API 29
		// (Q) and later. For example, on API 28 a granted fine permission passes without the
		// background check.
		boolean perm = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
				== PackageManager.PERMISSION_GRANTED);

		// Without permission nothing is stored or registered, so fields from an earlier run stay
		// as they were.
		if (!perm) return;

		this.context = context;
		geofences = new ArrayList<Geofence>();
		// Cleared so that onConnected creates a new PendingIntent using the current context.
		pendingIntent = null;

		// Double.valueOf and Float.valueOf throw NumberFormatException if these resources are not
		// numeric.
		double latitude = Double.valueOf(this.context.getString(ResourceIds.latitude_shopping));
		double longitude = Double.valueOf(this.context.getString(ResourceIds.longitude_shopping));
		float radius = Float.valueOf(this.context.getString(ResourceIds.raio_geofence));

		// A single geofence with request id "1" that reacts to enter transitions and never
		// expires. The list is recreated on every call, so geofences do not accumulate.
		geofences.add(new Geofence.Builder()
				.setRequestId("1")
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
				.setCircularRegion(
				latitude,
				longitude,
				radius)
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.build());

		// Must come after the field setup above, because onConnected reads context, geofences and
		// pendingIntent.
		buildGoogleApiClient();
	}
}
