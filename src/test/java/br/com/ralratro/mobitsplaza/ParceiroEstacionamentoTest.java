package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import app.analytics.AppHelper;
import app.core.LoginMobilicidadeActivity;
import app.core.LoginNtkActivity;
import app.core.ViewIds;
import app.model2.ClientData;

/** J26: a mall account reached through the parking partners' logins (NTK, Mobilicidade), from the drawer's header. */
@RunWith(PlazaTestRunner.class)
public class ParceiroEstacionamentoTest {

    /** A visitor with no account opens the header's button and, on the register hub, "Entrar". */
    static EntrarContaActivity signIn() throws Exception {
        AppRun.app().getSharedPreferences("br.com.ralratro.mobitsplaza", 0).edit().putBoolean("primeiroAcesso", false).commit();
        Activity home = AppRun.home();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(ViewIds.entrar_minha_conta_button).performClick();
        CadastrarContaActivity hub = (CadastrarContaActivity) AppRun.next(3000);
        hub.onClickEntrar(null);
        return (EntrarContaActivity) AppRun.next(3000);
    }

    @Test
    public void anNtkAccountSignsInItsMallClientAfterAWrongPassword() throws Exception {
        EntrarContaActivity entrar = signIn();
        entrar.entrarComNTK(null);
        LoginNtkActivity ntk = (LoginNtkActivity) AppRun.next(3000);

        ntk.onClickEsqueciSenha(null);
        AppRun.idle();
        EsqueciMinhaSenhaNTKDialogFragment forgot = (EsqueciMinhaSenhaNTKDialogFragment) ntk.getSupportFragmentManager()
                .findFragmentByTag("EsqueciMinhaSenhaNTKDialogFragment");
        forgot.editTextEmail.setText("maria@example.com");
        ((AlertDialog) forgot.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(1500);
        assertEquals(ntk.getString(app.core.ResourceIds.instrucoes_enviadas_por_email), ShadowToast.getTextOfLatestToast());

        ntk.emailField.setText("maria@example.com");
        ntk.passwordField.setText("errada");
        ntk.onClickLogin(null);
        AppRun.run(1500);
        assertTrue(EstacionamentoTest.shown(ntk), EstacionamentoTest.shown(ntk).contains("E-mail ou senha inválidos."));
        assertFalse(ntk.isFinishing());

        ntk.passwordField.setText("ntk123");
        ntk.onClickLogin(null);
        AppRun.run(2500);
        assertTrue(ntk.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ntk).getResultCode());
        assertFalse(AppHelper.getSessionCookie(ntk).isEmpty());
        assertEquals("Maria Souza", new ClientData(ntk).getNome());
        AppRun.back(ntk, entrar);
        assertTrue(entrar.isFinishing());
    }

    @Test
    public void aMobilicidadeAccountSignsInItsMallClientAfterAWrongPassword() throws Exception {
        EntrarContaActivity entrar = signIn();
        entrar.entrarComMobilicidade(null);
        LoginMobilicidadeActivity mobilicidade = (LoginMobilicidadeActivity) AppRun.next(3000);

        mobilicidade.emailField.setText("maria@example.com");
        mobilicidade.passwordField.setText("errada");
        mobilicidade.entrar(mobilicidade.passwordField);
        AppRun.run(1500);
        assertEquals("E-mail ou senha incorretos.", ShadowToast.getTextOfLatestToast());
        assertFalse(mobilicidade.isFinishing());

        mobilicidade.passwordField.setText("mobi123");
        mobilicidade.entrar(mobilicidade.passwordField);
        AppRun.run(2500);
        assertTrue(mobilicidade.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mobilicidade).getResultCode());
        assertFalse(AppHelper.getSessionCookie(mobilicidade).isEmpty());
        assertEquals("Maria Souza", new ClientData(mobilicidade).getNome());
    }
}
