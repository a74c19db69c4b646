package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowApplication;

import app.model2.Shop;
import app.nav.GeofenceRegistrar;
import br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver;
import mallserver.MallServer;

/** J33: the mall's geofence, registered where the app registers it, and its enter transition as Play services hands it over. */
@RunWith(PlazaTestRunner.class)
public class GeofenceTest {

    @Test
    public void arrivingAtTheMallShowsItsStoreAlertAndTheTapOpensTheStore() throws Exception {
        phoneWithToken("geo-token-1");

        // the phone starts: the app registers the mall's circle with Play services, as far as their client call
        AppRun.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppRun.idle();
        boolean location = false;
        for (GoogleApiClient client : GoogleApiClient.getAllClients()) location |= client.hasApi(LocationServices.API);
        assertTrue("a Play services client for the location API", location);

        Notification alert = enter(1);
        assertEquals("A Livraria Paulista está a poucos passos: venha conhecer os lançamentos.", Hosts.text(alert));
        List<Intent> opened = Hosts.tap(alert);
        Intent store = opened.get(opened.size() - 1);
        assertTrue(Hosts.screen(store), Hosts.screen(store).endsWith(".LojaActivity"));
        assertEquals(1, ((Shop) store.getParcelableExtra("loja")).shopId);
        assertEquals("padrao", store.getStringExtra("area"));
        assertTrue(Hosts.screen(opened.get(0)), Hosts.screen(opened.get(0)).endsWith(".DestaquesActivity"));
    }

    /** A phone on which the app may use the location, and whose FCM token Firebase has handed to the app. */
    static void phoneWithToken(String token) throws Exception {
        MallServer.start();
        // Android names the app's process after its package, as its manifest names no other (WorkManager runs work there only)
        ShadowApplication.setProcessName(AppRun.app().getPackageName());
        AppRun.app().getApplicationInfo().processName = AppRun.app().getPackageName();
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Hosts.fcm(Hosts.newToken(token));
        long end = System.currentTimeMillis() + 5000;
        while (RalratroPlazaApplication.loadGcmToken(AppRun.app()) == null && System.currentTimeMillis() < end) AppRun.run(50);
    }

    /**
     * Play services' enter transition of the mall's circle, handed to the app's receiver as Play services hands it (the
     * geofence that the app's registrar builds, marshalled), then the notifications once there are {@code count}.
     */
    static Notification enter(int count) throws Exception {
        GeofenceRegistrar registrar = new GeofenceRegistrar();
        registrar.startGeofencing(AppRun.app());
        Geofence mall = registrar.buildGeofencingRequest().getGeofences().get(0);
        assertTrue(mall.toString(), mall.toString().contains("-23.561700, -46.656000 500m"));
        Parcel parcel = Parcel.obtain();
        ((Parcelable) mall).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        parcel.recycle();
        Location where = new Location("fused");
        where.setLatitude(-23.5618);
        where.setLongitude(-46.6561);
        AppRun.app().sendBroadcast(new Intent(AppRun.app(), GeofenceBroadcastReceiver.class)
                .putExtra("gms_error_code", -1)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", where));
        List<Notification> shown = Hosts.notifications(count);
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }
}
