/*
 * Drives the parking partners' sign-in flows, from the home screen to the drawer header.
 * partnerLogin writes the partner into the package manager's meta-data and then walks from home
 * through the account hub and its "Entrar" screen to the partner's login. Each test then uses
 * forgot, login and, for a partner account with no mall account, register. header closes the
 * screens from the top down and reads the home screen's header. The register tests also look in
 * MallServer's stored clients for the partner identity that the new client was linked to.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mallserver.MallServer;

/** The parking partners' logins (NTK, Mobilicidade) as users reach them, and a partner account with no mall account. */
@RunWith(PlazaTestRunner.class)
public class ParceiroEstacionamentoTest {

    /**
     * The rule comes from ContaRun and wraps each test of the class; what it keeps is set there.
     */
    @Rule
    public final TestRule clients = ContaRun.clientsKept();

    /**
     * A mall whose parking partner is the one given (the application's meta-data PAGAMENTO_DISPONIVEL, as the package
     * manager hands it to the app): the home screen, the drawer header's hub, its "Entrar" screen showing the partner's
     * button and not the other's, and the partner's login that the button opens.
     */
    static Activity[] partnerLogin(int pagamento, String partner, String other) throws Exception {
        // The value is written into the package manager's own package info before any screen
        // starts, so the app already finds the partner when it first reads the meta-data. It is
        // the integer behind the resource given, such as R.integer.pagamento_ntk.
        shadowOf(AppRun.app().getPackageManager()).getInternalMutablePackageInfo(AppRun.app().getPackageName())
                .applicationInfo.metaData.putInt("PAGAMENTO_DISPONIVEL", AppRun.app().getResources().getInteger(pagamento));
        // Both the home screen and the hub are kept, because header must later hand results back
        // down to them.
        Activity home = AppRun.homeLater(), hub = ContaRun.account(home);
        Taps.tap(hub, "Entrar");
        // Follows the screen that the tap starts, waiting up to the bound given.
        Activity entrar = AppRun.next(3000);
        // Only the mall's own partner may be offered, so the other partner's name must be absent
        // from every text on the screen.
        assertFalse(AppRun.texts(entrar).contains(other));
        Taps.tap(entrar, partner);
        // The array runs from the bottom screen to the top: home, hub, entrar, then the partner
        // login at index 3. That is the order header expects.
        return new Activity[]{home, hub, entrar, AppRun.next(3000)};
    }

    /** Each screen hands its result to the one below, down to the home screen: what its drawer header then shows. */
    static List<String> header(Activity... screens) {
        // With five screens the loop runs for i = 4, 3, 2, 1, and each back passes screens[i]'s
        // result to screens[i - 1]. The home screen at index 0 has no screen below it, so the loop
        // stops before it.
        for (int i = screens.length - 1; i > 0; i--) AppRun.back(screens[i], screens[i - 1]);
        // The home screen is resumed only after the last result has reached it, so its header
        // reflects the final sign-in.
        ContaRun.resume(screens[0]);
        return AppRun.texts(ContaRun.header(screens[0]));
    }

    static void forgot(Activity login, String email) throws Exception {
        // The reset dialog is taken as the latest one shown, so it must be the dialog that this
        // tap opened.
        Taps.tap(login, "Esqueci minha senha");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.esqueci_minha_senha_email)).setText(email);
        ContaRun.answer(DialogInterface.BUTTON_POSITIVE);
        // The toast must hold the app's own string, so a reset request that fails shows up here as
        // a mismatch.
        assertEquals(login.getString(R.string.instrucoes_enviadas_por_email), ShadowToast.getTextOfLatestToast());
    }

    static void login(Activity login, String partner, String email, String senha) throws Exception {
        // The fields are found by label texts that name the partner, such as "E-mail da conta
        // NTK", so one helper serves both partners.
        Taps.type(login, "E-mail da conta " + partner, email);
        Taps.type(login, "Senha da conta " + partner, senha);
        ContaRun.tap(login, "Entrar");
    }

    /** The register form that a partner account with no mall account leads to: no password; the partner's e-mail. */
    static Activity register(Activity form, String email, String cpf, String nome) throws Exception {
        // These checks run before anything is typed, so they see the form exactly as the partner
        // login opened it.
        assertEquals(View.GONE, form.findViewById(R.id.cadastro_conta_senha).getVisibility());
        assertEquals(email, ((EditText) form.findViewById(R.id.cadastro_conta_email)).getText().toString());
        ContaRun.type(form, R.id.cadastro_conta_cpf, cpf);
        ContaRun.type(form, R.id.cadastro_conta_nome, nome);
        ContaRun.type(form, R.id.cadastro_conta_nascimento, "10/04/1991");
        // The box is clicked rather than set, so its listener runs as it would for a user.
        form.findViewById(R.id.cadastro_conta_termo_check).performClick();
        ContaRun.tap(form, "Cadastrar");
        return form;
    }

    @Test
    public void anNtkMallShowsTheNtkLoginWhichSignsInItsMallClientAfterAWrongPassword() throws Exception {
        Activity[] screens = partnerLogin(R.integer.pagamento_ntk, "NTK", "Mobilicidade");
        Activity ntk = screens[3];
        forgot(ntk, "maria@example.com");

        // On the NTK login a wrong password is reported in a dialog. The dialog is dismissed, and
        // the login must stay open for the next try.
        login(ntk, "NTK", "maria@example.com", "errada");
        assertEquals("E-mail ou senha inválidos.", ContaRun.dialog());
        ContaRun.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ntk.isFinishing());

        login(ntk, "NTK", "maria@example.com", "ntk123");
        // header gets all four screens, home first. The client's name then shows above "Minha
        // conta".
        assertEquals(List.of("Maria Souza", "Minha conta"), header(screens));
    }

    @Test
    public void aMobilicidadeMallShowsTheMobilicidadeLoginWhichSignsInItsMallClientAfterAWrongPassword() throws Exception {
        Activity[] screens = partnerLogin(R.integer.pagamento_mobilicidade, "Mobilicidade", "NTK");
        Activity mobilicidade = screens[3];
        forgot(mobilicidade, "maria@example.com");

        login(mobilicidade, "Mobilicidade", "maria@example.com", "errada");
        // Mobilicidade reports a wrong password in a toast, worded differently from NTK's dialog,
        // and nothing has to be dismissed.
        assertEquals("E-mail ou senha incorretos.", ShadowToast.getTextOfLatestToast());
        assertFalse(mobilicidade.isFinishing());

        login(mobilicidade, "Mobilicidade", "maria@example.com", "mobi123");
        assertEquals(List.of("Maria Souza", "Minha conta"), header(screens));
    }

    @Test
    public void anOldNtkClientsFirstStartRegistersTheirNtkAccountAsAMallClient() throws Exception {
        // The NTK client is saved with commit before the home screen starts, so the first start
        // finds it and leads to the migration screen.
        AppRun.app().getSharedPreferences("cliente_ntk", 0).edit().putString("cliente_ntk_objeto", "{\"email\":\"ana.reis@example.com\"}").commit();
        DestaquesActivity home = AppRun.home();
        Activity migration = AppRun.next(2000);
        Taps.tap(migration, "Continuar");
        Activity ntk = AppRun.next(2000);

        login(ntk, "NTK", "ana.reis@example.com", "ntk456");
        // The login opens the register form, where the CPF and name are typed and the e-mail comes
        // filled from the NTK account.
        Activity form = register(AppRun.next(2000), "ana.reis@example.com", "318.274.650-26", "Ana Reis");
        assertEquals(List.of("Ana Reis", "Minha conta"), header(home, migration, ntk, form));
        // The server's clients are searched as JSON text for the NTK identity with its code, which
        // shows that the new client was linked.
        assertTrue(MallServer.start().data.getAsJsonArray("clientes").toString()
                .contains("\"identidade_ntk\":{\"codigo\":\"NTK-502\",\"token\""));
    }

    @Test
    public void aMobilicidadeAccountWithNoMallAccountIsRegisteredLinkedAndSignedIn() throws Exception {
        Activity[] screens = partnerLogin(R.integer.pagamento_mobilicidade, "Mobilicidade", "NTK");

        login(screens[3], "Mobilicidade", "lia@example.com", "mobi456");
        Activity form = register(AppRun.next(2000), "lia@example.com", "735.160.924-16", "Lia Matos");
        // The register form is a fifth screen on top, so header gets it after the partner login.
        assertEquals(List.of("Lia Matos", "Minha conta"), header(screens[0], screens[1], screens[2], screens[3], form));
        assertTrue(MallServer.start().data.getAsJsonArray("clientes").toString()
                .contains("\"identidade_mobilicidade\":{\"codigo\":\"MB-1002\",\"token\""));
    }
}
