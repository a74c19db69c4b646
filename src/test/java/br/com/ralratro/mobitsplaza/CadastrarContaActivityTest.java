/*
 * Drives registration, login, password recovery and Facebook login through the app's real screens
 * against the local MallServer, then checks the drawer header or the server's data. Each test
 * opens the account hub from the home screen's drawer header and works a form with ContaRun's
 * helpers. It then steps back with AppRun.back and puts home through ContaRun.resume before
 * reading the header. The clientsKept rule copies the server's client list before each test and
 * puts it back after, so each test starts from the data file's clients whatever order they run in.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import mallserver.MallServer;

/** Register and log in from the drawer header of the home screen, as a user logged out does. */
@RunWith(PlazaTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class CadastrarContaActivityTest {

    /**
     * Without this rule, the client registered by the first test would stay on the server for the
     * tests after it.
     */
    @Rule
    public final TestRule clients = ContaRun.clientsKept();

    /**
     * Fills the registration form with a fixed CPF, name and birth date and the given e-mail and
     * password, typing the password into both password fields. It ticks the terms box and submits.
     * The form activity is returned whether the server accepted or refused it, so callers can read
     * its texts.
     */
    private static Activity form(Activity hub, String email, String senha) throws Exception {
        ContaRun.tap(hub, "Cadastrar");
        // Takes the screen that the tap on Cadastrar opened.
        Activity form = AppRun.next(3000);
        ContaRun.type(form, R.id.cadastro_conta_cpf, "246.813.579-28");
        ContaRun.type(form, R.id.cadastro_conta_nome, "Rita Prado");
        ContaRun.type(form, R.id.cadastro_conta_email, email);
        ContaRun.type(form, R.id.cadastro_conta_nascimento, "10/04/1991");
        ContaRun.type(form, R.id.cadastro_conta_senha, senha);
        ContaRun.type(form, R.id.cadastro_conta_confirma_senha, senha);
        form.findViewById(R.id.cadastro_conta_termo_check).performClick();
        form.findViewById(R.id.cadastro_conta_cadastrar).performClick();
        // Gives the submit's server request time to answer before the caller reads the screen.
        AppRun.run(1000);
        return form;
    }

    @Test
    public void aNewClientRegistersAndTheDrawerHeaderShowsThem() throws Exception {
        DestaquesActivity home = AppRun.home();
        // Logged out, the header offers to sign in or register.
        assertTrue(AppRun.texts(ContaRun.header(home)).contains("Entrar ou cadastrar"));
        Activity hub = ContaRun.account(home);

        Activity form = form(hub, "rita@example.com", "segredo9");
        // Stepping back from form to hub and from hub to home, then pausing and resuming home,
        // stands for returning to it after a login.
        AppRun.back(form, hub);
        AppRun.back(hub, home);
        ContaRun.resume(home);

        // The header now holds exactly the registered name and the account link.
        assertEquals(List.of("Rita Prado", "Minha conta"), AppRun.texts(ContaRun.header(home)));
        // The server keeps the CPF as digits only: the typed 246.813.579-28 is stored as
        // 24681357928.
        assertTrue(MallServer.start().data.getAsJsonArray("clientes").toString().contains("\"cpf\":\"24681357928\""));
    }

    @Test
    public void theServersFieldErrorsAndAnExistingClientAreShownOnTheForm() throws Exception {
        Activity hub = ContaRun.account(AppRun.home());

        // An e-mail with no domain suffix and a three-character password are refused by the
        // server, and its per-field errors show as one text joined by a newline.
        Activity form = form(hub, "rita@example", "abc");
        List<String> texts = AppRun.texts(form);
        assertTrue(texts.toString(), texts.contains("E-mail: não é válido\nSenha: deve ter de 6 a 20 caracteres"));
        // After a refusal the password field is emptied, which is why the retry below types it
        // again.
        assertEquals("", ((EditText) form.findViewById(R.id.cadastro_conta_senha)).getText().toString());

        // The retry uses an e-mail the server already holds, so the refusal comes as a dialog and
        // the form stays open.
        ContaRun.type(form, R.id.cadastro_conta_email, "maria@example.com");
        ContaRun.type(form, R.id.cadastro_conta_senha, "segredo9");
        ContaRun.type(form, R.id.cadastro_conta_confirma_senha, "segredo9");
        ContaRun.tap(form, "Cadastrar");
        assertEquals("Já existe uma conta com este CPF ou e-mail.", ContaRun.dialog());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        DestaquesActivity home = AppRun.home();
        Activity hub = ContaRun.account(home);
        ContaRun.tap(hub, "Entrar");
        Activity login = AppRun.next(3000);

        ContaRun.type(login, R.id.entrar_conta_email, "maria@example.com");
        ContaRun.type(login, R.id.entrar_conta_senha, "segredo2");
        ContaRun.tap(login, "Entrar");
        // A wrong password gives a dialog, which is dismissed before the retry.
        assertEquals("Usuário ou senha inválidos.", ContaRun.dialog());
        ContaRun.answer(DialogInterface.BUTTON_POSITIVE);

        // Only the password is retyped; the e-mail field keeps its text from the first attempt.
        ContaRun.type(login, R.id.entrar_conta_senha, "segredo1");
        ContaRun.tap(login, "Entrar");
        // After the right password, login and hub close back to home, whose header shows the
        // client.
        AppRun.back(login, hub);
        AppRun.back(hub, home);
        ContaRun.resume(home);
        assertEquals(List.of("Maria Souza", "Minha conta"), AppRun.texts(ContaRun.header(home)));
    }

    @Test
    public void theForgottenPasswordShowsWhatTheServerAnswers() throws Exception {
        Activity hub = ContaRun.account(AppRun.home());
        ContaRun.tap(hub, "Entrar");
        Activity login = AppRun.next(3000);

        // The first pass asks by an e-mail the server doesn't know and expects the not-found
        // dialog. The second asks by a formatted CPF and is checked after the loop.
        for (String typed : new String[]{"ninguem@example.com", "529.982.247-25"}) {
            ContaRun.tap(login, "Esqueci minha senha");
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.esqueci_minha_senha_email)).setText(typed);
            ContaRun.answer(DialogInterface.BUTTON_POSITIVE);
            if (typed.startsWith("n")) assertEquals("Não encontramos uma conta com este e-mail ou CPF.", ContaRun.dialog());
        }
        // A CPF that matches gives the success message, with the client's e-mail only partly
        // shown.
        assertEquals("Enviamos as instruções para criar uma nova senha a m****@example.com.", ContaRun.dialog());
    }

    @Test
    public void facebooksLoginScreenHandsOverTheTokenOfAClientWhoIsLoggedIn() throws Exception {
        DestaquesActivity home = AppRun.home();
        Activity hub = ContaRun.account(home);

        // The Facebook button starts the SDK's FacebookActivity for a result, and the test plays
        // that activity's part.
        ContaRun.tap(hub, "Facebook");
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // what the SDK's login screen hands back once Facebook has signed the user in
        LoginClient.Request request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token carries the request's own permissions and the app's id. The header check below
        // shows that the server links user id 10002 to a client.
        AccessToken token = new AccessToken("EAAfb-carlos", FacebookSdk.getApplicationId(), "10002", request.getPermissions(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
        // Handing RESULT_OK with the token to the hub triggers the app's Facebook callback; the
        // 1500 ms let its server login finish.
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, result);
        AppRun.run(1500);

        AppRun.back(hub, home);
        ContaRun.resume(home);
        assertEquals(List.of("Carlos Pereira", "Minha conta"), AppRun.texts(ContaRun.header(home)));
    }
}
