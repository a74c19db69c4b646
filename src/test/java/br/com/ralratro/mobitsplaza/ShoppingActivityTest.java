/*
 * Opens the mall screen and the mall services list from the home screen's drawer, checks that each
 * shows the server's texts, and taps each contact to read the intent it hands to Android. Each tap
 * is followed by Taps.opened, which takes the latest started intent off the application's list, so
 * each assertion reads the intent of the tap just before it.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;

@RunWith(PlazaTestRunner.class)
public class ShoppingActivityTest {

    @Test
    public void theMallScreenShowsTheServersDataAndOpensEachContact() throws Exception {
        DestaquesActivity home = AppRun.home();

        Activity mall = AppRun.drawer(home, ViewIds.menu_shopping);
        // Gives the screen 1.5 seconds to receive and show the server's data before its texts are
        // read.
        AppRun.run(1500);

        List<String> texts = AppRun.texts(mall);
        for (String t : new String[]{"Ralratro Plaza", "Av. Paulista, 1000 - Bela Vista, São Paulo - SP", "(11) 3285-0000",
                "sac@ralratroplaza.com.br", "http://localhost:8089/site",
                "Lojas: de segunda a sábado, das 10h às 22h\n\nAlimentação: todos os dias, das 11h às 23h"}) {
            // The message carries every text found, so a failure shows what the screen showed
            // instead.
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        Taps.tap(mall, "Av. Paulista, 1000 - Bela Vista, São Paulo - SP");
        // The address opens a geo URI with the coordinates first and the shown address in
        // parentheses as the label.
        assertEquals("geo:0,0?q=-23.5617, -46.656(Av. Paulista, 1000 - Bela Vista, São Paulo - SP)", Taps.opened().getDataString());
        Taps.tap(mall, "(11) 3285-0000");
        Intent dial = Taps.opened();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the local digits reach the dialer: the shown number loses its area code and
        // punctuation, so (11) 3285-0000 becomes tel:32850000.
        assertEquals("tel:32850000", dial.getDataString());
        Taps.tap(mall, "sac@ralratroplaza.com.br");
        // The mail tap starts an intent that wraps the mail intent in EXTRA_INTENT, and the
        // address is the first entry of that inner intent's EXTRA_EMAIL.
        Intent email = Taps.opened().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("sac@ralratroplaza.com.br", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Taps.tap(mall, "http://localhost:8089/site");
        Intent site = Taps.opened();
        // The site opens as a plain VIEW intent, so Android picks the app that handles it.
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://localhost:8089/site", site.getDataString());
        Taps.tap(mall, "Serviços do shopping");
        // This entry opens one of the app's own screens, identified by the started component's
        // class name.
        assertEquals(ListarServicosDoShoppingActivity.class.getName(), Taps.opened().getComponent().getClassName());

        // the drawer's directions: the map at the mall's position
        assertEquals("geo:0,0?q=-23.5617, -46.656(Av. Paulista, 1000 - São Paulo/SP)", Taps.pick(home, ViewIds.menu_como_chegar).getDataString());
    }

    @Test
    public void theServicesListShowsEachServiceWithItsContactsThatOpenTheirApps() throws Exception {
        DestaquesActivity home = AppRun.home();

        Activity services = AppRun.drawer(home, ViewIds.menu_servicos_shopping);
        // Same wait as on the mall screen: the list must hold the server's services before its
        // texts are read.
        AppRun.run(1500);

        List<String> texts = AppRun.texts(services);
        for (String t : new String[]{"Achados e perdidos", "Objetos encontrados no shopping ficam guardados por 30 dias.", "Térreo, no SAC",
                "(11) 3285-0001", "(11) 98765-0001", "achados@ralratroplaza.com.br", "Avisar uma perda", "Fraldário"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        Taps.tap(services, "(11) 3285-0001");
        assertEquals("tel:32850001", Taps.opened().getDataString());
        Taps.tap(services, "(11) 98765-0001");
        // The second number opens a wa.me link instead of the dialer, with the country code 55 and
        // area code 11 in front: (11) 98765-0001 becomes 5511987650001.
        assertEquals("https://wa.me/5511987650001", Taps.opened().getDataString());
        Taps.tap(services, "achados@ralratroplaza.com.br");
        Intent email = Taps.opened().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("achados@ralratroplaza.com.br", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Taps.tap(services, "Avisar uma perda");
        // The lost-item action opens the site page given by its data string, not an app screen.
        assertEquals("http://localhost:8089/site/achados", Taps.opened().getDataString());
    }
}
