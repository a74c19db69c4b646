package br.com.ralratro.mobitsplaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

import app.core.ViewIds;
import app.model.Coupon;

/** What the coupon screens' tests do as a user: open the coupons from the home screen's drawer, tap a coupon or a chip. */
final class CouponScreens {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private CouponScreens() {
    }

    /** Drawer "Cupons" from the home screen: the coupon list as the server answers it. */
    static ListarCuponsActivity couponList() throws Exception {
        // The cast fails with ClassCastException if the drawer's item opens any screen other than
        // the coupon list.
        ListarCuponsActivity list = (ListarCuponsActivity) AppRun.drawer(AppRun.homeLater(), ViewIds.menu_cupons);
        // Lets 800 ms of the app's time pass so the server's answer can fill the list before the
        // caller reads its rows.
        AppRun.elapse(800);
        return list;
    }

    /** The coupons that a list shows, by their descriptions. */
    static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(android.R.id.list);
        List<String> out = new ArrayList<>();
        // Reads every item of the adapter, not only the rows on screen. Each item has to be a
        // Coupon, or the cast throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Coupon) list.getAdapter().getItem(i)).description);
        return out;
    }

    /** Taps the coupon of a list and follows the page it opens. */
    static VerCupomActivity tapCoupon(Activity screen, String description) throws Exception {
        ListView list = screen.findViewById(android.R.id.list);
        // indexOf gives -1 when no coupon has this description, so the description must be listed
        // exactly as it is shown.
        int position = rows(screen).indexOf(description);
        // The child index counts from the first visible row. For example, position 5 with first
        // visible position 3 is child 2, so the row has to be laid out.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // Fails with ClassCastException if the tap opens any other screen.
        VerCupomActivity page = (VerCupomActivity) AppRun.next(3000);
        AppRun.elapse(800);
        return page;
    }

    /** Taps the view that shows the text (a button, a chip) and follows the screen that it opens. */
    static Activity tap(View within, String text) throws Exception {
        press(within, text);
        return AppRun.next(3000);
    }

    /** Taps the view of a screen that shows the text and lets the app answer. */
    static void press(View within, String text) throws Exception {
        View view = AppRun.find(within, text);
        // The failure lists the texts that were found, so a changed label shows up in the test
        // report.
        if (view == null) throw new AssertionError("no '" + text + "' in " + AppRun.texts(within));
        view.performClick();
        AppRun.run(800);
    }

    /** The home screen that a mall shows when its build asks for the static one (meta-data TIPO_TELA_DESTAQUE). */
    static void staticHome() throws Exception {
        ComponentName home = new ComponentName(AppRun.app(), br.com.ralratro.mobitsplaza.app.DestaquesActivity.class);
        ActivityInfo info = AppRun.app().getPackageManager().getActivityInfo(home, PackageManager.GET_META_DATA);
        // The value comes from the same integer resource that the app compares against, so the two
        // stay equal. Only screens that read the meta-data after this call see it.
        info.metaData.putInt("TIPO_TELA_DESTAQUE", AppRun.app().getResources().getInteger(R.integer.tela_inicial_estatica));
        shadowOf(AppRun.app().getPackageManager()).addOrUpdateActivity(info);
    }

    /** Plays a screen's view animations frame by frame, as the display does, until the screen finishes. */
    static void playAnimations(Activity screen, long maxMillis) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // The decor must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        // One frame every 20 ms. For example, maxMillis 1000 gives at most 50 frames, and the loop
        // stops early once the screen finishes.
        for (long t = 0; t < maxMillis && !screen.isFinishing(); t += 20) {
            // View animations take their time from the drawing time, so it is set to the clock
            // before each frame. Without it the animations would not advance.
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
