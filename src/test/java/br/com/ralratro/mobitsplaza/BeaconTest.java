/*
 * Drives the app under Robolectric from a cold start to beacon-triggered campaign notifications,
 * checking both the notifications and the requests recorded in the server's Alerts log. Each test
 * sets up the phone (sign-in, permissions, location, Bluetooth, the offers flag) before the app
 * starts, since the launch reads that state. A beacon comes into range when it is added to
 * BeaconManager.IN_RANGE, and scan advances the main looper's clock so the periodic scan work and
 * its network replies run. The helpers poll against deadlines because requests are answered on
 * background threads.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.MacAddress;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;
import mallserver.Alerts;
import mallserver.MallServer;

/** FullLab's beacons, from the app's start to the campaign of a beacon that the phone hears. */
@RunWith(PlazaTestRunner.class)
public class BeaconTest {

    /**
     * Proximity UUID shared by every beacon in these tests; they differ only by major and minor.
     */
    private static final UUID MALL = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");

    /** FullLab's host is up before the app starts, as it is for a phone. */
    @BeforeClass
    public static void fullLabUp() throws Exception {
        // Started once for the class, before any test's app starts.
        MallServer.start();
    }

    @Test
    public void aClientWhoAcceptsTheOffersGetsTheCampaignOfTheBeaconNearby() throws Exception {
        // Keys join major and minor with '#': the beacon with major 100 and minor 1 is 100#1, the
        // same form later used as the preference key for a beacon's last notification time.
        assertEquals(Set.of("100#1", "100#2"), beaconsKept());
        // The sign-in and the phone's state come before home(), because the launch reads the
        // stored session, the permissions and the location as it starts.
        AppRun.signedIn("maria@example.com", "segredo1");
        inTheMallWithBluetoothOn();
        // With this flag set, AppRun does not mark the invitation as answered, so the home screen
        // shows it.
        AppRun.offersInvitationPending = true;
        DestaquesActivity home = AppRun.home();

        DialogFragment invitation = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ALERTA_FULLLAB_TAG");
        // Tapping the invitation's next button opens the consent screen; next waits up to three
        // seconds for it.
        invitation.getDialog().findViewById(ViewIds.fulllab_botao_proximo).performClick();
        Activity consent = AppRun.next(3000);
        assertTrue(String.valueOf(consent), consent instanceof IntervencaoFullLabActivity);
        // Accepting on the consent screen closes it, and isFinishing shows that the tap was
        // handled.
        consent.findViewById(ViewIds.entrarButton).performClick();
        assertTrue(consent.isFinishing());

        // The log size taken before the beacon appears marks where this test's requests begin, so
        // calls from the start-up are skipped.
        int calls = Alerts.FULLLAB_CALLS.size();
        BeaconManager.IN_RANGE.add(new Beacon(MALL, MacAddress.fromString("D0:D0:00:00:01:01"), 100, 1, -59, -62));
        scan(1);
        // Notification id 91 matches the campaign number in the link checked below.
        Notification campaign = campaign(91);
        assertEquals("Boas-vindas", campaign.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Livros com 10% de desconto hoje na Livraria Paulista.", Hosts.text(campaign));
        // The first request after the baseline must carry the beacon's major and minor and the
        // signed-in client's profile fields.
        Map<String, String> asked = Alerts.FULLLAB_CALLS.get(calls);
        assertEquals("/fulllab/campaigns/get", asked.get("path"));
        assertEquals("100", asked.get("major"));
        assertEquals("1", asked.get("minor"));
        assertEquals("maria@example.com", asked.get("userid"));
        assertEquals("Maria Souza", asked.get("name"));
        assertEquals("52998224725", asked.get("cpf"));
        assertEquals("female", asked.get("gender"));

        // Tapping the notification must fire a view intent for the campaign's page on the local
        // server.
        Intent opened = Hosts.tap(campaign).get(0);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:8089/site/campanhas/91", opened.getDataString());
    }

    @Test
    public void aClientWhoAcceptsTheOffersIsAskedForTheLocationFirst() throws Exception {
        // Permissions are revoked only after home(), so the start runs with them; the invitation
        // tap must then ask for location before the consent screen opens.
        AppRun.signedIn("maria@example.com", "segredo1");
        inTheMallWithBluetoothOn();
        AppRun.offersInvitationPending = true;
        DestaquesActivity home = AppRun.home();
        shadowOf(AppRun.app()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        DialogFragment invitation = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ALERTA_FULLLAB_TAG");
        invitation.getDialog().findViewById(ViewIds.fulllab_botao_proximo).performClick();
        // answerPermissions grants the request and dispatches the result, and the list it returns
        // must include fine location.
        assertTrue(AppRun.answerPermissions(home, true).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        Activity consent = AppRun.next(3000);
        assertTrue(String.valueOf(consent), consent instanceof IntervencaoFullLabActivity);
    }

    @Test
    public void anUnknownBeaconOrOneNotifiedAMomentAgoGivesNothing() throws Exception {
        // Waiting for the kept list puts the beacon list in place before any scan; its contents
        // are not checked here.
        beaconsKept();
        inTheMallWithBluetoothOn();
        // No home screen is launched in this test, so the stored flag and the boot broadcast alone
        // must start ranging.
        AppRun.app().getSharedPreferences(AppRun.app().getString(R.string.shared_pref_prefix), 0).edit()
                .putBoolean("aceitarOfertasGerais", true).commit(); // the user has accepted the mall's offers
        // the phone starts: with the offers accepted, the app ranges the mall's region
        AppRun.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        int calls = Alerts.FULLLAB_CALLS.size();

        // Minor 9 is not in the kept list, so two scan periods must pass with no new request.
        BeaconManager.IN_RANGE.add(new Beacon(MALL, MacAddress.fromString("D0:D0:00:00:01:09"), 100, 9, -59, -70));
        scan(2);
        assertEquals(calls, Alerts.FULLLAB_CALLS.size());

        // Minor 2 is in the list, so one scan period is enough to record a request and post
        // notification 92.
        BeaconManager.IN_RANGE.add(new Beacon(MALL, MacAddress.fromString("D0:D0:00:00:01:02"), 100, 2, -59, -66));
        scan(1);
        assertEquals("Hora do almoço", campaign(92).extras.getString(Notification.EXTRA_TITLE));
        Map<String, String> asked = Alerts.FULLLAB_CALLS.get(calls);
        assertEquals("2", asked.get("minor"));
        assertEquals("1", asked.get("userid")); // nobody is logged in

        scan(5); // the beacon stays in range, within the contingency time
        // The count stays one above the baseline, so no repeat request was made over those five
        // periods.
        assertEquals(calls + 1, Alerts.FULLLAB_CALLS.size());
        // once the contingency time has passed since it was notified, the beacon's campaign is asked for again
        int contingency = AppRun.app().getResources().getInteger(R.integer.tempo_contingencia_beacon);
        // Backdating the stored notification time by the contingency plus one second puts it just
        // past the window: with a contingency of 60000 ms, the stored time becomes now minus
        // 61000.
        AppRun.app().getSharedPreferences(AppRun.app().getString(R.string.shared_pref_prefix), 0).edit()
                .putLong("100#2", System.currentTimeMillis() - contingency - 1000).commit();
        scan(1);
        // One more scan period then yields the second request.
        assertEquals(calls + 2, Alerts.FULLLAB_CALLS.size());
    }

    /** What the app's start kept of FullLab's beacon list, once its request is answered. */
    private static Set<String> beaconsKept() throws Exception {
        // Polls for up to five seconds, letting the app run 50 ms at a time, until the list key
        // exists; on a timeout an empty set is returned, which fails the first test's equality
        // check.
        SharedPreferences prefs = AppRun.app().getSharedPreferences(AppRun.app().getString(R.string.shared_pref_prefix), 0);
        long end = System.currentTimeMillis() + 5000;
        while (!prefs.contains("listaBeacons") && System.currentTimeMillis() < end) AppRun.run(50);
        return new HashSet<>(prefs.getStringSet("listaBeacons", Set.of()));
    }

    /** A phone at the mall, that lets the app use its location, with Bluetooth on. */
    private static void inTheMallWithBluetoothOn() {
        shadowOf(AppRun.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The simulated GPS fix is what the app reads as the phone's current location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-23.5618);
        here.setLongitude(-46.6561);
        shadowOf((LocationManager) AppRun.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Lets the phone's clock run for some seconds: one scan period each, and the requests that they start. */
    private static void scan(int seconds) throws Exception {
        // idleFor moves the looper's clock on, so delayed tasks falling due within that span run;
        // run(1000) then gives the background replies a real second to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppRun.run(1000);
    }

    /** The campaign's notification, once its picture is in (Picasso's dispatcher hands it over on its own clock). */
    private static Notification campaign(int id) throws Exception {
        // Polls for up to five seconds, each round moving the clock on 100 ms and running 50 ms;
        // it returns null if the notification never shows up, so the caller's assertion fails on
        // it.
        NotificationManager manager = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(manager).getNotification(id) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppRun.run(50);
        }
        return shadowOf(manager).getNotification(id);
    }
}
