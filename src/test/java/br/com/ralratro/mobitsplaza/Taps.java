package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

/** Taps and types on what a screen shows, as a user does, and reads what the app asked Android to open. */
final class Taps {

    private Taps() {
    }

    /** Taps the view that shows the text (a list's row through its list, as a finger does). */
    static void tap(Activity screen, String text) {
        View v = AppRun.find(screen.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + AppRun.texts(screen), v);
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            // The check is on the view found, not on the row. A view that is itself clickable
            // takes its own click, even inside a list.
            if (row.getParent() instanceof AbsListView && !v.isClickable()) {
                AbsListView list = (AbsListView) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppRun.idle();
                return;
            }
        }
        // Outside any list, and for views with their own click, the view is clicked directly.
        v.performClick();
        AppRun.idle();
    }

    /** Picks an item of a screen's drawer that hands the user to another app (AppRun.drawer follows the app's own screens). */
    static Intent pick(Activity screen, int itemId) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        // Lets the pick's work run before its started intent is read.
        AppRun.idle();
        return opened();
    }

    /** Types into the field whose hint is the text. */
    static void type(Activity screen, String hint, String text) {
        EditText field = (EditText) AppRun.find(screen.getWindow().getDecorView(), hint);
        assertNotNull("no field " + hint, field);
        // Sets the text at once, with no key events.
        field.setText(text);
    }

    /** What the app asked Android to open last (a screen, a browser, the dialer...), taken off the list. */
    static Intent opened() {
        // Null when nothing was started since the last read.
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }
}
