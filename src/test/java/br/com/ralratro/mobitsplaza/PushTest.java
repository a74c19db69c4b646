/*
 * Hands Firebase messages and tokens to the app's messaging service through Hosts and checks what
 * follows. A new token registers the device with the mall server, along with its favorites. Each
 * kind of push shows a notification whose tap opens its own screen, with the named item in an
 * extra. top delivers one push, finds the notification that the service posted and returns the top
 * intent of the stack that its tap starts. A loyalty coupon push adds no notification.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.database.Favorite;
import app.database.FavoriteDao;
import app.model.Event;
import app.model.Coupon;
import app.model.Promotion;
import app.model.Shop;
import br.com.ralratro.mobitsplaza.notificacao.RalratroPlazaFirebaseMessagingService;
import mallserver.MallServer;

/** Firebase's messages and tokens, handed to the app's messaging service as Firebase hands them. */
@RunWith(PlazaTestRunner.class)
public class PushTest {

    @Test
    public void aNewTokenRegistersTheDeviceAndAStorePushOpensTheStore() throws Exception {
        MallServer server = MallServer.start();
        // The favorite is saved in the app's database before the token arrives, so the device
        // registration carries its store id.
        Favorite favorite = new Favorite();
        favorite.storeId = 2;
        favorite.name = "Cantina Bella";
        favorite.setThumbUrl("/imagens/loja2.png");
        new FavoriteDao(AppRun.app()).insert(favorite);

        Hosts.fcm(Hosts.newToken("push-token-1"));
        // Polls for up to 5 seconds of wall time, running the app in steps of 50, until the token
        // has been saved.
        long end = System.currentTimeMillis() + 5000;
        while (RalratroPlazaApplication.loadGcmToken(AppRun.app()) == null && System.currentTimeMillis() < end) AppRun.run(50);

        Map<String, String> device = server.devices.get("push-token-1");
        // The server keeps the favorites as text, so the single favorite with storeId 2 gives "2".
        assertEquals("2", device.get("favoritas"));
        assertEquals("android", device.get("plataforma"));
        assertEquals("push-token-1", RalratroPlazaApplication.loadGcmToken(AppRun.app()));

        // The data keys are the ones the service reads: tipo picks the screen, and the loja_
        // fields describe the store.
        Hosts.fcm(Hosts.push("tipo", "loja", "loja_id", "1", "loja_nome", "Livraria Paulista", "loja_alimentacao", "false",
                "loja_area", "padrao", "message_text", "Lançamentos da semana na Livraria Paulista"));
        List<Notification> shown = Hosts.notifications(1);
        assertEquals(1, shown.size());
        assertEquals("Lançamentos da semana na Livraria Paulista", Hosts.text(shown.get(0)));

        // The tap starts a stack of screens: home first, the store list next to last and the store
        // on top.
        List<Intent> opened = Hosts.tap(shown.get(0));
        Intent store = opened.get(opened.size() - 1);
        assertTrue(Hosts.screen(store), Hosts.screen(store).endsWith(".LojaActivity"));
        // The shopId comes from loja_id "1".
        assertEquals(1, ((Shop) store.getParcelableExtra("loja")).shopId);
        assertTrue(store.getBooleanExtra("veioDePush", false));
        assertEquals("Lançamentos da semana na Livraria Paulista", store.getStringExtra("textoNotificacao"));
        assertTrue(Hosts.screen(opened.get(0)), Hosts.screen(opened.get(0)).endsWith(".DestaquesActivity"));
        assertTrue(Hosts.screen(opened.get(opened.size() - 2)), Hosts.screen(opened.get(opened.size() - 2)).endsWith(".ListarLojasActivity"));
    }

    @Test
    public void eachKindOfPushOpensItsOwnScreenWithWhatItNames() throws Exception {
        MallServer.start();

        Intent promo = top(Hosts.push("tipo", "promo", "promo_id", "31", "promo_nome", "Compre e Ganhe",
                "promo_imagem", "/imagens/promo1.png", "message_text", "Ganhe uma caneca"));
        assertTrue(Hosts.screen(promo), Hosts.screen(promo).endsWith(".PromocaoActivity"));
        // The string promo_id "31" arrives as the Promotion's id 31.
        assertEquals(31, ((Promotion) promo.getParcelableExtra("promocao")).id);
        assertEquals("Ganhe uma caneca", promo.getStringExtra("textoNotificacao"));

        Intent event = top(Hosts.push("tipo", "evento", "evento_id", "21", "evento_nome", "Festival de Inverno",
                "message_text", "Música ao vivo hoje"));
        assertTrue(Hosts.screen(event), Hosts.screen(event).endsWith(".EventoActivity"));
        // evento_id "21" becomes the Event's eventId.
        assertEquals(21, ((Event) event.getParcelableExtra("evento")).eventId);

        Intent coupon = top(Hosts.push("tipo", "cupom", "cupom_id", "41", "cupom_funcionamento", "padrao",
                "cupom_imagem", "/imagens/cupom1.png", "message_text", "10% em livros"));
        assertTrue(Hosts.screen(coupon), Hosts.screen(coupon).endsWith(".VerCupomActivity"));
        // cupom_id "41" becomes the Coupon's offerId.
        assertEquals(41, ((Coupon) coupon.getParcelableExtra("cupom")).offerId);

        Intent site = top(Hosts.push("tipo", "site", "modo", "webview", "url", "http://localhost:8089/site/natal",
                "message_text", "Natal no Plaza"));
        assertTrue(Hosts.screen(site), Hosts.screen(site).endsWith(".ExibirSiteActivity"));
        assertEquals("http://localhost:8089/site/natal", site.getStringExtra("url"));
        Intent modeless = top(Hosts.push("tipo", "site", "url", "http://localhost:8089/site/natal", "message_text", "Natal no Plaza"));
        // Without modo, a site push still opens the in-app web screen.
        assertTrue(Hosts.screen(modeless), Hosts.screen(modeless).endsWith(".ExibirSiteActivity"));

        Intent text = top(Hosts.push("message_text", "O estacionamento fecha às 23h"));
        assertTrue(Hosts.screen(text), Hosts.screen(text).endsWith(".DestaquesActivity"));
        assertEquals("O estacionamento fecha às 23h", text.getStringExtra("textoNotificacao"));
        assertTrue(text.getBooleanExtra("veioDePush", false));

        // a site for the browser: the home screen opens it there
        Intent browser = top(Hosts.push("tipo", "site", "modo", "browser", "url", "http://localhost:8089/site/verao",
                "message_text", "Verão no Plaza"));
        // With modo browser the tap opens the home screen, and only once that screen is started
        // does it pass the url to the browser.
        assertTrue(Hosts.screen(browser), Hosts.screen(browser).endsWith(".DestaquesActivity"));
        AppRun.start(browser);
        boolean viewed = false;
        // Drains every started activity, since the home screen may start others besides the VIEW
        // intent for the url.
        for (Intent i; (i = org.robolectric.Shadows.shadowOf(AppRun.app()).getNextStartedActivity()) != null; ) {
            viewed |= Intent.ACTION_VIEW.equals(i.getAction()) && "http://localhost:8089/site/verao".equals(i.getDataString());
        }
        assertTrue(viewed);

        // a loyalty coupon is for the loyalty programme's members only
        int shown = Hosts.notifications(0).size();
        Hosts.fcm(Hosts.push("tipo", "cupom", "cupom_id", "43", "cupom_funcionamento", "fidelidade", "message_text", "Só para membros"));
        AppRun.run(1500);
        assertEquals(shown, Hosts.notifications(0).size());
    }

    /** Delivers a push, and taps the notification that it shows: the screen on top of those that the tap opens. */
    private static Intent top(Intent push) throws Exception {
        // The count before the push lets the helper wait for one notification more.
        int before = Hosts.notifications(0).size();
        Hosts.fcm(push);
        Hosts.notifications(before + 1);
        // The notification is looked up under the id that the service's requestCounter holds after
        // this push.
        Notification n = org.robolectric.Shadows.shadowOf((android.app.NotificationManager) AppRun.app()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(RalratroPlazaFirebaseMessagingService.requestCounter);
        assertEquals(push.getStringExtra("message_text"), Hosts.text(n));
        List<Intent> opened = Hosts.tap(n);
        // The last intent of the stack is the screen on top.
        return opened.get(opened.size() - 1);
    }
}
