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
import app.model2.Shop;
import mallserver.MallServer;

/** J32: Firebase's messages and tokens, handed to the app's messaging service as Firebase hands them. */
@RunWith(PlazaTestRunner.class)
public class PushTest {

    @Test
    public void aNewTokenRegistersTheDeviceAndAStorePushOpensTheStore() throws Exception {
        MallServer server = MallServer.start();
        Favorite favorite = new Favorite();
        favorite.storeId = 2;
        favorite.name = "Cantina Bella";
        favorite.setThumbUrl("/imagens/loja2.png");
        new FavoriteDao(AppRun.app()).insert(favorite);

        Hosts.fcm(Hosts.newToken("push-token-1"));
        long end = System.currentTimeMillis() + 5000;
        while (RalratroPlazaApplication.loadGcmToken(AppRun.app()) == null && System.currentTimeMillis() < end) AppRun.run(50);

        Map<String, String> device = server.devices.get("push-token-1");
        assertEquals("2", device.get("favoritas"));
        assertEquals("android", device.get("plataforma"));
        assertEquals("push-token-1", RalratroPlazaApplication.loadGcmToken(AppRun.app()));

        Hosts.fcm(Hosts.push("tipo", "loja", "loja_id", "1", "loja_nome", "Livraria Paulista", "loja_alimentacao", "false",
                "loja_area", "padrao", "message_text", "Lançamentos da semana na Livraria Paulista"));
        List<Notification> shown = Hosts.notifications(1);
        assertEquals(1, shown.size());
        assertEquals("Lançamentos da semana na Livraria Paulista", Hosts.text(shown.get(0)));

        List<Intent> opened = Hosts.tap(shown.get(0));
        Intent store = opened.get(opened.size() - 1);
        assertTrue(Hosts.screen(store), Hosts.screen(store).endsWith(".LojaActivity"));
        assertEquals(1, ((Shop) store.getParcelableExtra("loja")).shopId);
        assertTrue(store.getBooleanExtra("veioDePush", false));
        assertEquals("Lançamentos da semana na Livraria Paulista", store.getStringExtra("textoNotificacao"));
        assertTrue(Hosts.screen(opened.get(0)), Hosts.screen(opened.get(0)).endsWith(".DestaquesActivity"));
        assertTrue(Hosts.screen(opened.get(opened.size() - 2)), Hosts.screen(opened.get(opened.size() - 2)).endsWith(".ListarLojasActivity"));
    }
}
