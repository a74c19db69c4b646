package br.com.ralratro.mobitsplaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowDialog;

import app.core.ViewIds;

import mallserver.MallServer;

/** The account's steps as a user takes them: the drawer header, the forms, the dialogs and the options menu. */
final class ContaRun {

    private static JsonArray clients;

    private ContaRun() {
    }

    /** Keeps the server's clients as the data file gives them, and puts them back after each test that changes them. */
    static TestRule clientsKept() {
        return new ExternalResource() {
            private JsonObject data;

            @Override
            protected void before() throws Exception {
                // deepCopy keeps the data file's clients apart from the live array that a test
                // changes.
                data = MallServer.start().data;
                clients = data.getAsJsonArray("clientes").deepCopy();
            }

            @Override
            protected void after() {
                // Gson's add replaces the changed "clientes" with the kept copy. The next before()
                // copies again, so the copy itself is never handed out twice.
                data.add("clientes", clients);
            }
        };
    }

    /** The client that the server holds under the id. */
    static JsonObject client(int id) throws Exception {
        for (JsonElement c : MallServer.start().data.getAsJsonArray("clientes")) {
            // The first client with the id; null when none has it.
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        }
        return null;
    }

    static View header(Activity screen) {
        return ((NavigationView) screen.findViewById(R.id.navigation_view)).getHeaderView(0);
    }

    /** A tap on the drawer header's account button, and the screen it opens. */
    static Activity account(Activity screen) throws Exception {
        header(screen).findViewById(ViewIds.entrar_minha_conta_button).performClick();
        // Waits up to 5000 for the account screen to open.
        return AppRun.next(5000);
    }

    /** The screen comes to the front again, once the one on top of it has finished. */
    static void resume(Activity screen) {
        // Pause and then resume, so the screen's resume logic runs again as when the screen above
        // it finishes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A tap on the visible view that shows the text, and the requests it starts let run. */
    static void tap(Activity screen, String text) throws Exception {
        View view = AppRun.find(screen.getWindow().getDecorView(), text);
        // The failure lists every text the screen shows.
        if (view == null) throw new AssertionError("no view shows " + text + ": " + AppRun.texts(screen));
        view.performClick();
        // Lets the requests the tap starts finish before the test checks what follows.
        AppRun.run(1000);
    }

    /** A tap on a button of the dialog on top (AlertDialog.BUTTON_POSITIVE, ...). */
    static void answer(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The dialog on top must be an androidx AlertDialog, or the cast fails.
        AppRun.run(1000);
    }

    /** The message of the dialog on top, if one shows. */
    static String dialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A framework dialog or a dismissed one gives null.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** A pick of the options menu's item. */
    static void menu(Activity screen, int itemId) throws Exception {
        // The options menu must already exist; findItem gives null for an item the menu does not
        // hold.
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(itemId));
        AppRun.run(1000);
    }
}
