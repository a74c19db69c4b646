package app.nav;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver;

import app.core.ResourceIds;

import com.google.android.gms.common.api.Status;

import d.h.a.c.j.h.b0;

import java.util.ArrayList;
import java.util.List;

public class GeofenceRegistrar implements d.h.a.c.f.l.h_2, d.h.a.c.f.l.c_2.b_2, d.h.a.c.f.l.c_2.c_3 {
	public ArrayList<d.h.a.c.k.b_2> geofences;
	public d.h.a.c.f.l.c_2 client;
	public PendingIntent pendingIntent;
	public Context context;

	/** Cria objeto Geofencing Request. Especifica a lista de geofences a ser adicionada */
	public final d.h.a.c.k.e_2 buildGeofencingRequest() {
		List<b0> list = new ArrayList<>();

		if (geofences != null && !geofences.isEmpty()) {
			for (d.h.a.c.k.b_2 geofence : geofences) {
				if (geofence != null) {
					d.f.a.n.f.b_2.b(geofence, "geofence can't be null.");
					d.f.a.n.f.b_2.b(geofence instanceof b0, "Geofence must be created using Geofence.Builder.");
					list.add((b0) geofence);
				}
			}
		}

		d.f.a.n.f.b_2.b(!list.isEmpty(), "No geofence has been added to this request.");

		return new d.h.a.c.k.e_2(list, 1, "", null);
	}

	@Override
	public void a(d.h.a.c.f.l.g_2 result) {
		Status s = (Status) result;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		try {
			d.h.a.c.f.l.b_2 geofencingClient = d.h.a.c.k.h_2.a(context);
			d.h.a.c.k.e_2 request = buildGeofencingRequest();
			if(pendingIntent == null) {
				Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
				pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			String ns = geofencingClient.b;
			final d.h.a.c.k.e_2 taggedRequest = new d.h.a.c.k.e_2(request.j, request.k, request.l, ns);
			d.h.a.c.f.l.k.s.a_2 callBuilder = new d.h.a.c.f.l.k.s.a_2<>();
			callBuilder.a = new d.h.a.c.k.s(taggedRequest, pendingIntent);
			callBuilder.d_4 = 2424;

			geofencingClient.a(1, callBuilder.a()).a(new d.h.a.c.q.f_2() {
				@Override
				public void a(Object o) {
					Void v = (Void) o;
				}
			});
		}catch(SecurityException e){
			Log.e("geofence", "Invalid location permission. You need to use ACCESS_FINE_LOCATION with geofences", e);
		}
	}

	@Override
	public void onConnectionFailed(d.h.a.c.f.b_2 result) {
		Log.i("geofence", "Connection failed: ConnectionResult.getErrorCode() = " + result.k);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("geofence", "Connection suspended");
	}

	public synchronized void buildGoogleApiClient() {
		d.h.a.c.f.l.c_2.a_2 builder = new d.h.a.c.f.l.c_2.a_2(context);
		d.f.a.n.f.b_2.b(this, "Listener must not be null");
		builder.q.add(this);
		d.f.a.n.f.b_2.b(this, "Listener must not be null");
		builder.r.add(this);
		d.h.a.c.f.l.a_2 api = d.h.a.c.k.h_2.a;
		d.f.a.n.f.b_2.b(api, "Api must not be null");
		builder.j.put(api, null);
		d.h.a.c.f.l.a_2.e_2 baseClientBuilder = api.a;
		d.f.a.n.f.b_2.b(baseClientBuilder, "Base client builder must not be null");
		List scopes = baseClientBuilder.a();
		builder.c.addAll(scopes);
		builder.b.addAll(scopes);
		client = builder.a();
		client.a();
	}

	public void startGeofencing(Context context) {
		boolean perm = b.k.f.a_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
				|| b.k.f.a_2.a(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
				== PackageManager.PERMISSION_GRANTED);

		if (!perm) return;

		this.context = context;
		geofences = new ArrayList<d.h.a.c.k.b_2>();
		pendingIntent = null;

		d.f.a.n.f.b_2.b((Object) "1", (Object) "Request ID can't be set to null");
		double latitude = Double.valueOf(this.context.getString(ResourceIds.latitude_shopping));
		double longitude = Double.valueOf(this.context.getString(ResourceIds.longitude_shopping));
		float radius = Float.valueOf(this.context.getString(ResourceIds.raio_geofence));
		d.f.a.n.f.b_2.b(!(latitude < -90.0) && latitude <= 90.0, "Invalid latitude: " + latitude);
		d.f.a.n.f.b_2.b(!(longitude < -180.0) && longitude <= 180.0, "Invalid longitude: " + longitude);
		d.f.a.n.f.b_2.b(radius > 0.0F, "Invalid radius: " + radius);

		geofences.add(new b0(
				"1",
				1,
				(short)1,
				latitude,
				longitude,
				radius,
				-1,
				0,
				-1));

		buildGoogleApiClient();
	}
}
