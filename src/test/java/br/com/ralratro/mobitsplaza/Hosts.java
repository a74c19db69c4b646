package br.com.ralratro.mobitsplaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FcmBroadcastProcessor;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

import br.com.ralratro.mobitsplaza.notificacao.RalratroPlazaFirebaseMessagingService;

/** The hosts of the app's background parts, as they start them: Firebase's messaging and the notification shade. */
final class Hosts {

    private Hosts() {
    }

    /** A message (data keys as extras) as FCM delivers it. */
    static Intent push(String... keysAndValues) {
        // Each push gets a fresh message id, since the messaging service drops a message id it has
        // already handled.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "0:" + System.nanoTime());
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        return intent;
    }

    /** A new registration token, as Firebase hands it over when it makes one. */
    static Intent newToken(String token) {
        return new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token);
    }

    /**
     * Hands FCM's intent to the app as Firebase does: its broadcast processor queues it and starts the app's messaging
     * service (a high-priority message starts it rather than binding to it), whose command runs it.
     */
    static void fcm(Intent intent) throws Exception {
        // The foreground flag marks the message high-priority, so the processor starts the service
        // instead of binding to it.
        new FcmBroadcastProcessor(AppRun.app()).process(intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
        // The processor queues the intent on another thread, so poll for up to 5 s. On timeout,
        // start stays null and the service is built with no intent.
        long end = System.currentTimeMillis() + 5000;
        Intent start;
        while ((start = shadowOf(AppRun.app()).getNextStartedService()) == null && System.currentTimeMillis() < end) Thread.sleep(10);
        // Flags 0 and start id 1 run the command once, as a first start.
        Robolectric.buildService(RalratroPlazaFirebaseMessagingService.class, start).create().startCommand(0, 1);
    }

    /** The notifications that the app shows, after letting it run until there are at least {@code count} (or 5 s pass). */
    static List<Notification> notifications(int count) throws Exception {
        NotificationManager manager = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs the app in 50 ms steps. After 5 s it returns whatever is there, even if there are
        // fewer than count.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(manager).getAllNotifications().size() < count && System.currentTimeMillis() < end) AppRun.run(50);
        return shadowOf(manager).getAllNotifications();
    }

    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Taps a notification: the screens that it opens, from the bottom of their stack to its top. */
    static List<Intent> tap(Notification n) throws Exception {
        // Drain the activities started before the tap, so the count below covers only the tap.
        while (shadowOf(AppRun.app()).getNextStartedActivity() != null) {
            // the screens opened before the tap
        }
        n.contentIntent.send();
        AppRun.idle();
        int started = 0;
        while (shadowOf(AppRun.app()).getNextStartedActivity() != null) started++;
        // The pending intent's saved intents are the whole stack it starts. The started count must
        // match, so each one was really launched.
        List<Intent> opened = Arrays.asList(shadowOf(n.contentIntent).getSavedIntents());
        if (started != opened.size()) throw new AssertionError("the tap opened " + started + " of " + opened);
        return opened;
    }

    static String screen(Intent intent) {
        // Intents with no component, such as a VIEW of a URL, are named by their action.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }
}
