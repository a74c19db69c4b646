package br.com.ralratro.mobitsplaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import app.model.ClientData;
import mallserver.MallServer;

/** Runs the app from its launcher, as a tap on its icon does, and follows each screen that the app opens. */
final class AppRun {

    /**
     * Set by freeSpace, so launch keeps a test's own figure instead of the default.
     */
    static boolean freeSpaceSet;
    /** Whether the user has yet to answer the home screen's invitation to the mall's beacon offers (FullLab). */
    static boolean offersInvitationPending;

    private AppRun() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's free space for the app's data, in MB (a phone with room to spare unless a test says otherwise). */
    static void freeSpace(long megabytes) {
        // 256 blocks of 4 KB make 1 MB, so 8 * 1024 MB is 2,097,152 blocks. The int casts hold up
        // to about 8 million MB.
        long blocks = megabytes * 256; // 4 KB blocks
        freeSpaceSet = true;
        // The total is at least 1024 * 256 blocks (1 GB), so it never falls below the free count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) Math.max(blocks, 1024 * 256), (int) blocks, (int) blocks);
    }

    /** Starts the stand-in mall server and the manifest's launcher activity, with an optional deep link. */
    static Activity launch(String data) throws Exception {
        MallServer.start();
        // 8 GB free by default, used only when the test has not set its own figure.
        if (!freeSpaceSet) freeSpace(8 * 1024);
        // a phone on which the user has already let the app use the location
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // a user who has already answered the invitation to the beacon offers ("Não"), unless a test says otherwise
        if (!offersInvitationPending) app().getSharedPreferences(app().getString(R.string.shared_pref_prefix), 0).edit().putBoolean("MOSTRAR_ALERTA_FULLLAB", false).commit();
        // The same intent a tap on the icon sends: the manifest's launcher activity of this
        // package.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (data != null) launcher.setData(android.net.Uri.parse(data));
        return start(launcher);
    }

    /** Launches the app and follows its start chain to the home screen. */
    static DestaquesActivity home() throws Exception {
        launch(null);
        // The start chain gets up to 15 s to open the home screen. The cast fails if another
        // screen comes first.
        DestaquesActivity home = (DestaquesActivity) next(15000);
        run(500);
        return home;
    }

    /** The home screen of a user who leaves the first start's introduction for later: what it opened by itself is left. */
    static DestaquesActivity homeLater() throws Exception {
        DestaquesActivity home = home();
        // Drains the queue of started intents, so later next() calls see only what the test's own
        // taps open.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the screens opened before the user's first tap
        }
        return home;
    }

    /** Picks an item of a screen's drawer, as a tap on it does, and follows the screen that it opens. */
    static Activity drawer(Activity screen, int itemId) throws Exception {
        NavigationView drawer = screen.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        // The drawer's screen gets up to 5 s to open.
        return next(5000);
    }

    /** Hands a finished screen's result to the screen that opened it for one, as Android does. */
    static void back(Activity finished, Activity caller) {
        Intent result = shadowOf(finished).getResultIntent();
        if (result != null) { // the caller gets a copy: Android parcels a result on its way through the system
            Parcel parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        // The finished screen's starting intent tells which of the caller's requests this answers.
        // idle then runs the caller's onActivityResult.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), result);
        idle();
    }

    /**
     * A client who logged in on an earlier run of the app: the stand-in server signs them in, and the session and the
     * client are kept as the app's own login keeps them. Call it before launch.
     */
    static void signedIn(String login, String senha) throws Exception {
        MallServer.start();
        // Posts to the same base_url the app uses, before any screen runs, so the session is
        // already there at launch.
        HttpURLConnection c = (HttpURLConnection) new URL(app().getString(R.string.base_url) + "/conta/sign_in.json").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("MP_API_KEY", MallServer.API_KEY);
        c.getOutputStream().write(("login=" + URLEncoder.encode(login, "UTF-8") + "&senha=" + URLEncoder.encode(senha, "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // where AppHelper.saveSessionCookie keeps it (that one also tells the analytics of the screen that logged in)
        app().getSharedPreferences("conta_shopping", 0).edit().putString("cookie_conta_shopping", c.getHeaderField("Set-Cookie")).commit();
        // The "cliente" object of the answer is saved the way the app's own login saves it.
        new ClientData(new JSONObject(answer).getJSONObject("cliente")).save(app());
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        // The intent must name its component. The class name picks the activity type to build.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app run (main looper and its background requests) until it opens another screen; null when none. */
    static Activity next(long timeoutMillis) throws Exception {
        // Wall-clock deadline: background requests run on real threads, so idling the main looper
        // alone does not wait for them. The 20 ms sleep lets their replies arrive.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent started = shadowOf(app()).getNextStartedActivity();
            // Intents with no component, such as a link for a browser, are taken off the queue and
            // skipped.
            if (started != null && started.getComponent() != null) return start(started);
            Thread.sleep(20);
        }
        return null;
    }

    /** Lets the app run for a while: the main looper and the replies of its background requests. */
    static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // A last idle after the deadline runs what was posted during the final sleep.
        idle();
    }

    /**
     * Lets the app run while its clock moves on with the real one: what it posted for later (a delayed request, an
     * image library's batch, a timer) comes due, as on a phone.
     */
    static void elapse(long millis) throws Exception {
        // Steps of 20 ms keep the looper clock in step with the real one: 1000 ms takes 50 steps.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        idle();
    }

    static void idle() {
        // Runs only what is due at the looper's current time. Delayed work needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that a screen shows, and those of the dialog on top of it. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts that a part of a screen shows. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Answers the permission request that a screen made last, as the user does on Android's dialog: the grant, then
     * the result handed to the screen through Android's own dispatch (so that the screen may ask again). The permissions.
     */
    static List<String> answerPermissions(Activity screen, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // One result for each permission asked, all with the same answer.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The grant comes before the dispatch, so a screen that checks the permission in its
        // callback sees it.
        if (allow) shadowOf(app()).grantPermissions(asked.requestedPermissions);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // dispatchRequestPermissionsResult is not public, so it is called by reflection. The
        // screen and its fragments get the result as they would from the system.
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        idle();
        return List.of(asked.requestedPermissions);
    }

    /** The texts of each row of a screen's list (android.R.id.list), those scrolled out of sight too. */
    static List<List<String>> rows(Activity screen) {
        ListView list = screen.findViewById(android.R.id.list);
        List<List<String>> out = new ArrayList<>();
        // getView with no recycled view builds every row afresh, including those scrolled out of
        // sight.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /** Taps the row of a screen's list that shows the text, as a finger does. */
    static void tapRow(Activity screen, String text) {
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // The row passed here is the fresh one from the adapter, not the one on screen.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows(screen));
    }

    /** Taps the card of a carousel (RecyclerView) that shows the text, scrolled to it first, as a finger does. */
    static void tapCard(Activity screen, String text) {
        // A card already on screen is used as is. Otherwise each shown carousel is scrolled one
        // position at a time until the text appears.
        View card = find(screen.getWindow().getDecorView(), text);
        List<RecyclerView> carousels = new ArrayList<>();
        carousels(screen.getWindow().getDecorView(), carousels);
        for (RecyclerView c : carousels) {
            for (int i = 0; card == null && c.getAdapter() != null && i < c.getAdapter().getItemCount(); i++) {
                c.scrollToPosition(i);
                // Measuring and laying out at the current size makes the scroll take effect
                // without a frame being drawn.
                c.measure(View.MeasureSpec.makeMeasureSpec(c.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(c.getHeight(), View.MeasureSpec.EXACTLY));
                c.layout(c.getLeft(), c.getTop(), c.getRight(), c.getBottom());
                card = find(c, text);
            }
        }
        if (card == null) throw new AssertionError("no card shows " + text + ": " + texts(screen));
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        RecyclerView carousel = (RecyclerView) card.getParent();
        // A down and an up at the card's centre, 50 ms apart, make a single tap.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        carousel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void carousels(View v, List<RecyclerView> out) {
        // isShown also checks ancestors, so carousels under a hidden parent are skipped.
        if (v instanceof RecyclerView && v.isShown()) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) carousels(((ViewGroup) v).getChildAt(i), out);
    }

    /** The visible view that shows the text (a field, by its hint too). */
    static View find(View v, String text) {
        // A view that is not visible hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // The shown text is trimmed before comparing. A hint is compared as it is, and only
            // for an EditText.
            if (text.equals(String.valueOf(t.getText()).trim()) || (t instanceof EditText && text.equals(String.valueOf(t.getHint())))) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are left out. The others are kept trimmed, in layout order.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
