/*
 * Tests the account screen of a signed-in client against the test mall server, with the pt-BR
 * locale so messages and dates match. One test edits the account, first meeting the server's
 * duplicate e-mail error and then saving, and checks both the screen and the server's client
 * record. The other two log out, one through the menu and one through an expired session, and each
 * ends at the home header's sign-in text. The ContaRun.clientsKept rule applies to the server's
 * client records, which the edit test changes.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.core.ViewIds;
import mallserver.MallServer;

/** The account of a client logged in, from the drawer header of the home screen. */
@RunWith(PlazaTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class MinhaContaActivityTest {

    @Rule
    public final TestRule clients = ContaRun.clientsKept();

    @Test
    public void theClientEditsTheAccountOnceTheServerTakesTheEmail() throws Exception {
        AppRun.signedIn("carlos@example.com", "segredo2");
        Activity account = ContaRun.account(AppRun.home());
        ContaRun.tap(account, "Editar cadastro");
        Activity edit = AppRun.next(3000);
        AppRun.run(1000);

        ContaRun.type(edit, R.id.editar_conta_email, "maria@example.com");
        ContaRun.tap(edit, "Salvar");
        assertTrue(AppRun.texts(edit).toString(), AppRun.texts(edit).contains("E-mail: já está em uso"));
        // On this error the edit screen stays open.
        assertFalse(edit.isFinishing());

        ContaRun.type(edit, R.id.editar_conta_email, "carlos.pereira@example.com");
        ContaRun.type(edit, R.id.editar_conta_nome, "Carlos Alberto Pereira");
        ContaRun.tap(edit, "Salvar");
        // A successful save returns to the account screen.
        AppRun.back(edit, account);

        List<String> texts = AppRun.texts(account);
        assertTrue(texts.toString(), texts.containsAll(List.of("Carlos Alberto Pereira", "carlos.pereira@example.com", "02/11/1985")));
        // The server's client 11 now holds the new e-mail, so the change reached the server and
        // not only the screen.
        assertEquals("carlos.pereira@example.com", ContaRun.client(11).get("email").getAsString());
    }

    @Test
    public void aLoyaltyMemberSeesTheirSectionsAndLogsOut() throws Exception {
        AppRun.signedIn("carlos@example.com", "segredo2");
        DestaquesActivity home = AppRun.home();
        Activity account = ContaRun.account(home);
        AppRun.run(1000);
        assertTrue(AppRun.texts(account).containsAll(List.of("Extrato do estacionamento", "Extrato de fidelidade")));
        // The session id is the cookie text before the first semicolon, and the server's sessions
        // are keyed by it.
        String session = AppRun.app().getSharedPreferences("conta_shopping", 0).getString("cookie_conta_shopping", "").split(";")[0];
        // Before logout the server still knows the session.
        assertTrue(MallServer.start().sessions.containsKey(session));

        ContaRun.menu(account, ViewIds.menu_bt_sair);
        assertEquals("Deseja sair da sua conta?", ContaRun.dialog());
        // Confirming logout also ends the session on the server, as the last check shows.
        ContaRun.answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.back(account, home);
        ContaRun.resume(home);

        // Text 2 of the header is the sign-in prompt once no one is logged in.
        assertEquals("Entrar ou cadastrar", AppRun.texts(ContaRun.header(home)).get(2));
        assertFalse(MallServer.start().sessions.containsKey(session));
    }

    @Test
    public void anExpiredSessionLogsOutWithTheAppsMessage() throws Exception {
        AppRun.signedIn("maria@example.com", "segredo1");
        DestaquesActivity home = AppRun.home();
        // Clearing the server's sessions makes the app's saved cookie stale before the account
        // screen contacts the server.
        MallServer.start().sessions.clear();

        Activity account = ContaRun.account(home);
        AppRun.run(1000);
        // The server's rejection appears as the app's own message, which must be confirmed before
        // the screen closes.
        assertEquals("A sua sessão expirou. Entre na sua conta de novo.", ContaRun.dialog());
        ContaRun.answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.back(account, home);
        ContaRun.resume(home);

        assertEquals("Entrar ou cadastrar", AppRun.texts(ContaRun.header(home)).get(2));
    }
}
