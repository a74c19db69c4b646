/*
 * Signs in a client who hasn't accepted the terms, launches the app and answers the terms screen
 * that follows the splash. Accepting records the acceptance on the server and reaches the home
 * screen with the client's name in the drawer header; refusing asks for confirmation and reaches
 * the home screen signed out.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;


/** The terms step of the start: a client logged in who hasn't accepted the account's terms of use (ana). */
@RunWith(PlazaTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class TermoDeUsoRalratroPlazaActivityTest {

    @Rule
    public final TestRule clients = ContaRun.clientsKept();

    @Test
    public void acceptingTheTermsGoesOnToTheHomeScreen() throws Exception {
        AppRun.signedIn("ana@example.com", "segredo4");
        Activity splash = AppRun.launch(null);
        Activity terms = AppRun.next(5000);

        ContaRun.tap(terms, "Aceitar");
        // Returns from the terms screen to the splash, which then opens the home screen awaited
        // next.
        AppRun.back(terms, splash);
        Activity home = AppRun.next(5000);

        assertTrue(String.valueOf(home), home instanceof DestaquesActivity);
        assertEquals("Ana Costa", AppRun.texts(ContaRun.header(home)).get(0));
        // The server's record of client 13 now holds termo_aceito as true.
        assertTrue(ContaRun.client(13).get("termo_aceito").getAsBoolean());
    }

    @Test
    public void refusingTheTermsLogsOut() throws Exception {
        AppRun.signedIn("ana@example.com", "segredo4");
        Activity splash = AppRun.launch(null);
        Activity terms = AppRun.next(5000);

        ContaRun.tap(terms, "Recusar");
        assertEquals("Ao rejeitar os termos de uso, você sairá da sua conta do shopping.", ContaRun.dialog());
        // The positive answer confirms the refusal shown in the dialog, which logs the client out.
        ContaRun.answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.back(terms, splash);
        Activity home = AppRun.next(5000);

        assertTrue(String.valueOf(home), home instanceof DestaquesActivity);
        // Signed out, the header's third text is the sign-in prompt instead of the client's name.
        assertEquals("Entrar ou cadastrar", AppRun.texts(ContaRun.header(home)).get(2));
    }
}
