/*
 * Tests the mall's geofence from registration to the screens its alerts open. Each test first
 * readies a phone with a fresh FCM token. Then enter() fakes Play services' enter transition for
 * the geofence that the app's own registrar builds, and waits for the resulting notifications.
 * Notifications build up across arrivals within a test, so every enter() call passes the running
 * total it expects, and the newest alert is read under the id held in GeofenceWorker.contador. The
 * test that raises the server's required version saves the old value in minimumVersion, and the
 * @After method puts it back.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonObject;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import app.model.Event;
import app.model.Coupon;
import app.model.Promotion;
import app.model.Shop;
import app.nav.GeofenceRegistrar;
import br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver;
import br.com.ralratro.mobitsplaza.services.GeofenceWorker;
import mallserver.MallServer;

/** The mall's geofence, registered where the app registers it, and its enter transition as Play services hands it over. */
@RunWith(PlazaTestRunner.class)
public class GeofenceTest {

    @Test
    public void arrivingAtTheMallShowsItsStoreAlertAndTheTapOpensTheStore() throws Exception {
        phoneWithToken("geo-token-1");

        // the phone starts: the app registers the mall's circle with Play services, as far as their client call
        AppRun.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the boot broadcast's work run before looking for the Play services clients it
        // creates.
        AppRun.idle();
        boolean location = false;
        // The or-assignment over all live clients passes if any one of them was built with the
        // location API.
        for (GoogleApiClient client : GoogleApiClient.getAllClients()) location |= client.hasApi(LocationServices.API);
        assertTrue("a Play services client for the location API", location);

        // Waits until one notification exists and returns the last one in the manager's list: the
        // store alert.
        Notification alert = enter(1);
        assertEquals("A Livraria Paulista está a poucos passos: venha conhecer os lançamentos.", Hosts.text(alert));
        List<Intent> opened = Hosts.tap(alert);
        // The tap's intents run from the bottom of the stack to its top, so the last one is the
        // store screen. The first one, checked below, is the home beneath it.
        Intent store = opened.get(opened.size() - 1);
        assertTrue(Hosts.screen(store), Hosts.screen(store).endsWith(".LojaActivity"));
        assertEquals(1, ((Shop) store.getParcelableExtra("loja")).shopId);
        assertEquals("padrao", store.getStringExtra("area"));
        assertTrue(Hosts.screen(opened.get(0)), Hosts.screen(opened.get(0)).endsWith(".DestaquesActivity"));
    }

    @Test
    public void eachAlertOpensItsOwnScreenUntilThereIsNoneLeft() throws Exception {
        phoneWithToken("geo-token-2");
        // The return value is ignored here; this call only moves the server's alerts on to the
        // next one.
        enter(1); // the store's alert comes first

        // Each arrival adds one notification, so the expected totals run 2, 3, 4 and 5 for the
        // promotion, coupon, event and plain-text alerts.
        Intent promo = top(2, "Compre e Ganhe: nas compras acima de R$ 300 ganhe uma caneca.");
        assertTrue(Hosts.screen(promo), Hosts.screen(promo).endsWith(".PromocaoActivity"));
        assertEquals(31, ((Promotion) promo.getParcelableExtra("promocao")).id);

        Intent coupon = top(3, "Seu cupom de 10% em livros está esperando.");
        assertTrue(Hosts.screen(coupon), Hosts.screen(coupon).endsWith(".VerCupomActivity"));
        assertEquals(41, ((Coupon) coupon.getParcelableExtra("cupom")).offerId);
        // Only the coupon screen is checked for this flag, which tells it that a notification
        // opened it.
        assertTrue(coupon.getBooleanExtra("veioDePush", false));

        Intent event = top(4, "Hoje tem Festival de Inverno na praça central.");
        assertTrue(Hosts.screen(event), Hosts.screen(event).endsWith(".EventoActivity"));
        assertEquals(21, ((Event) event.getParcelableExtra("evento")).eventId);

        Intent text = top(5, "Bem-vindo ao Ralratro Plaza!");
        assertTrue(Hosts.screen(text), Hosts.screen(text).endsWith(".DestaquesActivity"));
        assertEquals("Bem-vindo ao Ralratro Plaza!", text.getStringExtra("textoNotificacao"));

        // the server has no other alert on for this phone (the summer sale is over): nothing more is shown
        enter(6);
        // enter(6) gives up after its 5 s wait when no sixth alert comes. The extra run makes sure
        // none arrives late. With a count of 0, notifications() returns at once.
        AppRun.run(1500);
        assertEquals(5, Hosts.notifications(0).size());
    }

    @Test
    public void withBluetoothOffTheArrivalAsksForItAndARequiredUpdateComesBeforeTheAlert() throws Exception {
        phoneWithToken("geo-token-3");
        AppRun.app().getSharedPreferences(AppRun.app().getString(R.string.shared_pref_prefix), 0).edit()
                .putBoolean("aceitarOfertasGerais", true).commit(); // the user has accepted the mall's offers
        // Bluetooth is turned off so that the arrival also posts the Bluetooth notification
        // checked below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // MallServer.start() gives access to the server's JSON data, which this line edits in
        // place. The old required version is saved first so that restoreServer can put it back.
        JsonObject versao = MallServer.start().data.getAsJsonObject("config").getAsJsonObject("versao");
        minimumVersion = versao.get("obrigatoria").getAsString();
        // Raises the required version so that the arrival yields the required-update notification
        // asserted below.
        versao.addProperty("obrigatoria", "9.0");

        enter(2);
        // The update notification is the latest one and sits under the counter's id. The Bluetooth
        // prompt uses the fixed id 9999.
        Notification update = notification(GeofenceWorker.contador);
        assertEquals(versao.get("mensagem_obrigatoria").getAsString(), Hosts.text(update));
        List<Intent> opened = Hosts.tap(update);
        // The tap opens two intents: the splash screen first, then a view intent for the server's
        // update URL.
        assertTrue(Hosts.screen(opened.get(0)), Hosts.screen(opened.get(0)).endsWith(".SplashActivity"));
        assertEquals(Intent.ACTION_VIEW, opened.get(1).getAction());
        assertEquals(versao.get("url").getAsString(), opened.get(1).getDataString());

        Notification bluetooth = notification(9999);
        assertEquals(AppRun.app().getString(R.string.fulllab_mensagem_notificacao_bluetooth), Hosts.text(bluetooth));
        // Tapping only records the intents, so the first one is started here to show its screen
        // and dialog.
        AppRun.start(Hosts.tap(bluetooth).get(0));
        List<String> asked = new ArrayList<>();
        // Only dialogs still showing count, which leaves out any shown earlier and already
        // dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) asked.addAll(AppRun.texts(d.getWindow().getDecorView()));
        assertTrue(asked.toString(), asked.contains("Bluetooth desligado"));
        assertTrue(asked.toString(), asked.contains(AppRun.app().getString(R.string.fulllab_mensagem_dialog_bluetooth)));
    }

    @After
    public void restoreServer() throws Exception {
        // JUnit makes a new instance for each test, so this field is null in every test that left
        // the version untouched.
        if (minimumVersion != null) {
            MallServer.start().data.getAsJsonObject("config").getAsJsonObject("versao").addProperty("obrigatoria", minimumVersion);
        }
    }

    private String minimumVersion;

    /**
     * Looks the notification up by its id in the shadow manager, giving null if none was posted
     * under it.
     */
    private static Notification notification(int id) {
        return shadowOf((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The next arrival's alert shows its text: the screen on top of those that its notification's tap opens. */
    private static Intent top(int shown, String text) throws Exception {
        // shown is the total number of notifications expected after this arrival, not the alert's
        // position in the server's list.
        enter(shown);
        Notification n = notification(GeofenceWorker.contador);
        assertEquals(text, Hosts.text(n));
        List<Intent> opened = Hosts.tap(n);
        return opened.get(opened.size() - 1);
    }

    /** A phone on which the app may use the location, and whose FCM token Firebase has handed to the app. */
    static void phoneWithToken(String token) throws Exception {
        // Starts the local mall server, or reuses it; the returned handle is not needed here.
        MallServer.start();
        // Android names the app's process after its package, as its manifest names no other (WorkManager runs work there only)
        ShadowApplication.setProcessName(AppRun.app().getPackageName());
        // The application info's process name is set as well, to the same package name.
        AppRun.app().getApplicationInfo().processName = AppRun.app().getPackageName();
        // Background location is granted along with fine and coarse location.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Hands the token over the way FCM does, so that the app's messaging service stores it.
        Hosts.fcm(Hosts.newToken(token));
        // Runs the app 50 ms at a time for up to 5 s until it has stored the token. If it never
        // does, the loop ends quietly and later assertions fail instead.
        long end = System.currentTimeMillis() + 5000;
        while (RalratroPlazaApplication.loadGcmToken(AppRun.app()) == null && System.currentTimeMillis() < end) AppRun.run(50);
    }

    /**
     * Play services' enter transition of the mall's circle, handed to the app's receiver as Play services hands it (the
     * geofence that the app's registrar builds, marshalled), then the notifications once there are {@code count}.
     */
    static Notification enter(int count) throws Exception {
        // Runs the app's own registrar so that the geofence sent below is exactly the one the app
        // builds.
        GeofenceRegistrar registrar = new GeofenceRegistrar();
        registrar.startGeofencing(AppRun.app());
        Geofence mall = registrar.buildGeofencingRequest().getGeofences().get(0);
        // The geofence's text pins its center and its 500 m radius.
        assertTrue(mall.toString(), mall.toString().contains("-23.561700, -46.656000 500m"));
        // Play services carries each geofence in the intent as the marshalled bytes of its parcel,
        // so it is written, marshalled, and the parcel recycled.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) mall).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        parcel.recycle();
        // The triggering point lies about 0.0001 degree from the center in each axis, well inside
        // the 500 m circle.
        Location where = new Location("fused");
        where.setLatitude(-23.5618);
        where.setLongitude(-46.6561);
        // An error code of -1 makes the event read as having no error, so the receiver handles the
        // enter transition.
        AppRun.app().sendBroadcast(new Intent(AppRun.app(), GeofenceBroadcastReceiver.class)
                .putExtra("gms_error_code", -1)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", where));
        List<Notification> shown = Hosts.notifications(count);
        // Returns null when no notification appeared within the wait, otherwise the last one in
        // the manager's list.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }
}
