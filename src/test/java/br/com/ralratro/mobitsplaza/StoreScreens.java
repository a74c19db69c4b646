package br.com.ralratro.mobitsplaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What the tests of the store screens do on them, as a user does. */
final class StoreScreens {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private StoreScreens() {
    }

    /** A pick on the home screen's drawer, and the list that it opens once the list is there. */
    static Activity listed(Activity home, int itemId) throws Exception {
        return listed(AppRun.drawer(home, itemId));
    }

    /** A screen once its list is there. */
    static Activity listed(Activity screen) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        ListView list;
        // Polls in 50 ms steps for at most 5 s. The list counts as there only with an adapter and
        // at least one row, so an empty list fails here.
        while ((list = screen.findViewById(android.R.id.list)) == null || list.getAdapter() == null || list.getChildCount() == 0) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no list on " + AppRun.texts(screen));
            AppRun.run(50);
        }
        return screen;
    }

    /** The texts of a screen's list. */
    static List<String> list(Activity screen) {
        return AppRun.texts(screen.findViewById(android.R.id.list));
    }

    /** A tap on the item of a screen's list that shows the text, and the screen that it opens. */
    static Activity tap(Activity screen, String text) throws Exception {
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items are matched by name and null items are skipped.
            if (item != null && text.equals(name(item))) {
                // No row view and id 0: the screen's item listener gets only the position.
                list.performItemClick(null, i, 0);
                Activity next = AppRun.next(5000);
                // Gives the new screen 300 ms to load before the caller reads it.
                AppRun.run(300);
                return next;
            }
        }
        throw new AssertionError(text + " not in " + list(screen));
    }

    private static String name(Object item) {
        // Any item that is not a Shop is cast to Product, so another item type throws
        // ClassCastException.
        return item instanceof app.model.Shop ? ((app.model.Shop) item).name : ((app.model.Product) item).name;
    }

    /** A pick on an options menu item. */
    static void menu(Activity screen, int itemId) {
        shadowOf(screen).clickMenuItem(itemId);
        AppRun.idle();
    }

    /** A pick on the item of the dialog's list that shows the text. */
    static void choose(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Dialog items are matched by their toString().
            if (text.equals(items.getAdapter().getItem(i).toString())) {
                // The row view is built through the adapter, for listeners that read the clicked
                // view.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in the dialog");
    }

    /** The next screen that the app asks for, without opening it (a neighbour's screen, or another app's). */
    static Intent started(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Polls every 20 ms and takes the intent off Robolectric's list. It gives null once ms
        // pass with nothing started.
        while (System.currentTimeMillis() < end) {
            AppRun.idle();
            Intent started = shadowOf(AppRun.app()).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(20);
        }
        return null;
    }
}
