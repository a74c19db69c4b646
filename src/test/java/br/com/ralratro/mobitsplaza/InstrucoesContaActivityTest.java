/*
 * Tests the screens that appear on the app's first starts: the account slides, whose last step
 * leads to account registration; "later", which ends the first start; and the migration of an
 * older loyalty session and an NTK client. State carries between starts through shared
 * preferences, including the first-start flag in the app's main preferences file.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.analytics.AppHelper;
import app.core.LoginNtkActivity;
import app.mall.core.base.ClienteMigracaoActivity;

@RunWith(PlazaTestRunner.class)
public class InstrucoesContaActivityTest {

    private static SharedPreferences prefs() {
        // The main preferences file is named by a string resource and opened in private mode (0).
        return AppRun.app().getSharedPreferences(AppRun.app().getString(R.string.shared_pref_prefix), 0);
    }

    @Test
    public void theFirstStartShowsTheAccountSlidesWhoseLastOpensTheAccountScreen() throws Exception {
        DestaquesActivity home = AppRun.home();

        // The cast takes the base slides class, and the next line checks that this is the account
        // variant.
        InstrucoesActivity slides = (InstrucoesActivity) AppRun.next(2000);
        assertTrue(String.valueOf(slides), slides instanceof InstrucoesContaActivity);
        List<String> texts = AppRun.texts(slides);
        assertTrue(texts.toString(), texts.contains("Sua conta no shopping") && texts.contains("Mais tarde") && texts.contains("Continuar"));
        Taps.tap(slides, "Continuar");
        // Two taps on "Continuar" move the pager from item 0 to item 2, the last slide, whose
        // button reads "Entrar".
        Taps.tap(slides, "Continuar");
        assertEquals(2, slides.viewPager.getCurrentItem());
        assertTrue(AppRun.texts(slides).contains("Pague o estacionamento e junte pontos no programa de fidelidade."));
        Taps.tap(slides, "Entrar");

        assertTrue(slides.isFinishing());
        AppRun.back(slides, home);
        // The slides finish, and after going back, the home starts the account registration
        // screen.
        assertTrue(String.valueOf(home), AppRun.next(2000) instanceof CadastrarContaActivity);
    }

    @Test
    public void laterEndsTheFirstStartSoTheNextStartShowsNoSlides() throws Exception {
        DestaquesActivity home = AppRun.home();
        Activity slides = AppRun.next(2000);

        Taps.tap(slides, "Mais tarde");
        AppRun.back(slides, home);

        // The flag defaults to true when missing, so false here proves that "later" wrote it.
        assertFalse(prefs().getBoolean("primeiroAcesso", true));
        AppRun.launch(null);
        // A new launch reaches the home, and within 1 s no other screen follows it, so no slides
        // show.
        assertTrue(AppRun.next(15000) instanceof DestaquesActivity);
        assertNull(AppRun.next(1000));
    }

    @Test
    public void anOldLoyaltySessionAndThenAnNtkClientAreMigratedOnTheFirstStarts() throws Exception {
        // a client of the loyalty programme of an older version: its session stands in the loyalty's cookie
        AppRun.signedIn("maria@example.com", "segredo1");
        // The session cookie is moved from the account file into the loyalty file, leaving the
        // account file empty.
        SharedPreferences account = AppRun.app().getSharedPreferences("conta_shopping", 0);
        String cookie = account.getString("cookie_conta_shopping", null);
        account.edit().clear().commit();
        AppRun.app().getSharedPreferences("fidelidade", 0).edit().putString("cookie_fidelidade", cookie).commit();
        // A stored NTK client object, in its own preferences file, triggers the second migration
        // on the next start.
        AppRun.app().getSharedPreferences("cliente_ntk", 0).edit().putString("cliente_ntk_objeto", "{\"email\":\"maria@example.com\"}").commit();
        DestaquesActivity home = AppRun.home();

        InstrucoesMigracaoActivity migration = (InstrucoesMigracaoActivity) AppRun.next(2000);
        Taps.tap(migration, "Ver os termos de uso");
        Intent terms = Taps.opened();
        assertEquals(TermoDeUsoActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://localhost:8089/docs/termos_conta_shopping.html", terms.getStringExtra("URL"));
        // The continue button stays disabled until the terms checkbox is ticked.
        assertFalse("the terms are to be accepted first", migration.botaoProximo.isEnabled());
        Taps.tap(migration, "Li e aceito os termos de uso da conta do shopping");
        Taps.tap(migration, "Continuar");
        AppRun.back(migration, home);

        assertEquals(cookie, AppHelper.getSessionCookie(home));
        // After migration the loyalty cookie is removed or empty, while the account session holds
        // the same cookie.
        assertEquals("", AppRun.app().getSharedPreferences("fidelidade", 0).getString("cookie_fidelidade", ""));

        // the next start: the NTK client of the parking partner is led to the NTK login
        AppRun.launch(null);
        // The first screen after the launch is the home, and the NTK migration screen follows it.
        AppRun.next(15000);
        Activity ntk = AppRun.next(2000);
        assertTrue(String.valueOf(ntk), ntk instanceof ClienteMigracaoActivity);
        Taps.tap(ntk, "Continuar");
        assertTrue(AppRun.next(2000) instanceof LoginNtkActivity);
    }
}
