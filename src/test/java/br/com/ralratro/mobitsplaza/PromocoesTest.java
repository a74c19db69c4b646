/*
 * Checks promotions as the app loads them from the mall server. The tests cover the drawer list, a
 * promotion's page with its site and store buttons, an advance promotion opened from a home card,
 * and the error cases. Those cases are a promotion id the server doesn't know and a session the
 * server has dropped. After each screen opens, AppRun.run lets its request finish before any text
 * is read.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.analytics.AppHelper;
import app.core.ViewIds;
import app.model.Promotion;
import app.model.Shop;
import mallserver.MallServer;

@RunWith(PlazaTestRunner.class)
public class PromocoesTest {

    @Test
    public void theDrawerListsThePromotionsOnAndOneOpensWithItsLinkAndStore() throws Exception {
        Activity list = AppRun.drawer(AppRun.home(), ViewIds.menu_promocoes);
        AppRun.run(1000);

        // The rows are joined into one string, so a single check can see a title followed by its
        // store.
        String rows = AppRun.rows(list).toString();
        assertTrue(rows, rows.contains("[Compre e Ganhe, Livraria Paulista,"));
        assertTrue(rows, rows.contains("Natal Premiado"));
        assertFalse("an ended promotion isn't listed: " + rows, rows.contains("Volta às Aulas"));

        AppRun.tapRow(list, "Compre e Ganhe");
        Activity page = AppRun.next(2000);
        AppRun.run(1000);
        List<String> texts = AppRun.texts(page);
        // The end date is shown month first.
        assertTrue(texts.toString(), texts.containsAll(List.of("Compre e Ganhe", "Nas compras acima de R$ 300 ganhe uma caneca.",
                "12/31/2099", "Regulamento", "Livraria Paulista")));

        page.findViewById(ViewIds.promocao_bt_site).performClick();
        // The site button starts a screen whose url extra is the promotion's link on the local
        // server.
        assertEquals("http://localhost:8089/site/compre-e-ganhe", AppRun.next(500).getIntent().getStringExtra("url"));
        page.findViewById(ViewIds.promocao_bt_loja).performClick();
        // The store button's intent is read from the queue of started activities rather than
        // opened, and it carries the store as a Shop parcelable.
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(LojaActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("Livraria Paulista", ((Shop) store.getParcelableExtra("loja")).name);
    }

    @Test
    public void anAdvancePromotionFromTheHighlightsOffersItsPreRegistration() throws Exception {
        DestaquesActivity home = AppRun.home();

        AppRun.tapCard(home, "Natal Premiado");
        Activity page = AppRun.next(2000);
        AppRun.run(1000);

        assertTrue(String.valueOf(page), page instanceof PromocaoActivity);
        List<String> texts = AppRun.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("Natal Premiado", "Quero participar")));
        // This promotion has no store, so its store block is not shown.
        assertFalse("it has no store", page.findViewById(ViewIds.promocao_wrapper_loja).isShown());
        // a guest signs in first, on the account screen that hands the result back
        page.findViewById(ViewIds.promocao_bt_antecipado).performClick();
        Activity account = AppRun.next(500);
        assertTrue(String.valueOf(account), account instanceof CadastrarContaActivity);
        // The account screen gets index_tela set to 103; the default of 0 would mean that the
        // extra was never sent.
        assertEquals(103, account.getIntent().getIntExtra("index_tela", 0));
    }

    @Test
    public void anUnknownPromotionClosesItsPageAndAnEndedSessionSignsTheClientOut() throws Exception {
        // The client is signed in before home starts, so that clearing the server's sessions later
        // leaves the app holding a session the server no longer knows.
        AppRun.signedIn("maria@example.com", "segredo1");
        DestaquesActivity home = AppRun.home();

        // an id that the server doesn't know, as a notification hands it
        Promotion unknown = new Promotion();
        unknown.id = 99;
        Activity page = AppRun.start(new Intent(AppRun.app(), PromocaoActivity.class).putExtra("promocao", unknown));
        AppRun.run(1000);
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).contains(page.getString(R.string.erro_ao_buscar_promocao)));
        // The main looper is advanced 4 seconds, so the page's delayed close gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(page.isFinishing());

        // the client's session ends on the server while the app still keeps it
        MallServer.start().sessions.clear();
        // The next request is made with the dropped session, so the page shows the expired-session
        // message and the app no longer counts the client as signed in.
        AppRun.tapCard(home, "Compre e Ganhe");
        page = AppRun.next(2000);
        AppRun.run(1000);
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).contains(page.getString(R.string.erro_sessao_expirada)));
        assertFalse(AppHelper.isLoggedIn(page));
    }
}
