/*
 * Launches the app from its launcher entry or from a deep link against the local MallServer, then
 * checks which screen or dialog follows: the home screen, an update that cannot be put off, a
 * low-space error, or a site opened in the app or in the browser. One test edits the server's
 * version settings in place. restoreServer puts them back after each test and clears the cached
 * base URL, so no test sees another's changes.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import mallserver.MallServer;

@RunWith(PlazaTestRunner.class)
public class SplashActivityTest {

    /**
     * Holds the original minimum version only when a test replaced it. null means there is nothing
     * to restore.
     */
    private String minimumVersion;

    @After
    public void restoreServer() throws Exception {
        if (minimumVersion != null) versao().addProperty("obrigatoria", minimumVersion);
        // Drops the base URL a test may have pointed at a dead port.
        RalratroPlazaApplication.baseUrlCache = null;
    }

    private static JsonObject versao() throws Exception {
        // The tests edit this object in place to change what the server sends.
        return MallServer.start().data.getAsJsonObject("config").getAsJsonObject("versao");
    }

    @Test
    public void theLauncherReachesTheHomeScreenWithTheServersHighlights() throws Exception {
        AppRun.launch(null);
        // Allows up to 15000 ms for the splash screen to reach the home screen.
        Activity home = AppRun.next(15000);

        assertTrue(String.valueOf(home), home instanceof br.com.ralratro.mobitsplaza.app.DestaquesActivity);
        // Time for the highlights to load.
        AppRun.run(1500);
        List<String> texts = AppRun.texts(home);
        assertTrue(texts.toString(), texts.contains("Festival de Inverno"));
        assertTrue(texts.toString(), texts.contains("Livraria Paulista"));
    }

    @Test
    public void aSignedInClientWithNoNetworkGoesOnToTheHomeScreenOnce() throws Exception {
        AppRun.signedIn("maria@example.com", "segredo1");
        shadowOf((ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Port 1 makes every request fail, so both failures must still lead to the home screen.
        RalratroPlazaApplication.baseUrlCache = "http://localhost:1"; // no server answers: the client's and the version's requests fail

        AppRun.launch(null);
        AppRun.run(3000);

        int homes = 0;
        // Drains every started intent and counts home screen starts. Exactly one shows the failed
        // requests do not open the home screen twice.
        for (Intent started; (started = shadowOf(AppRun.app()).getNextStartedActivity()) != null; ) {
            if (String.valueOf(started.getComponent()).contains(br.com.ralratro.mobitsplaza.app.DestaquesActivity.class.getName())) homes++;
        }
        assertEquals(1, homes);
    }

    @Test
    public void aMinimumVersionAboveTheAppsRequiresTheUpdate() throws Exception {
        // Saved before being replaced, so restoreServer can put it back.
        minimumVersion = versao().get("obrigatoria").getAsString();
        versao().addProperty("obrigatoria", "9.0");

        Activity splash = AppRun.launch(null);
        AppRun.run(1500);

        List<String> texts = AppRun.texts(splash);
        assertTrue(texts.toString(), texts.contains("Nova versão"));
        assertTrue(texts.toString(), texts.contains(versao().get("mensagem_obrigatoria").getAsString()));
        assertTrue(texts.contains("Atualizar"));
        assertFalse("an update that is required can't be put off", texts.contains("Cancelar"));
        // No screen follows the update dialog.
        assertNull(AppRun.next(500));
    }

    @Test
    public void lowFreeSpaceStopsTheStartWithItsError() throws Exception {
        AppRun.freeSpace(50);

        Activity splash = AppRun.launch(null);
        AppRun.run(1500);

        assertTrue(AppRun.texts(splash).contains("Pouco espaço"));
        // The start stops on the error: no screen follows.
        assertNull(AppRun.next(500));
    }

    @Test
    public void aDeepLinkWithAUrlOpensTheSiteOverTheHomeScreen() throws Exception {
        // The url parameter is percent-encoded and reaches the site screen decoded.
        AppRun.launch("ralratroplaza://abrir?url=http%3A%2F%2Flocalhost%3A8089%2Fsite%2Fnatal");
        AppRun.run(1500);

        // the most recent start first: the site, on top of the home screen
        Intent site = shadowOf(AppRun.app()).getNextStartedActivity();
        Intent home = shadowOf(AppRun.app()).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(br.com.ralratro.mobitsplaza.app.DestaquesActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(ExibirSiteActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://localhost:8089/site/natal", site.getStringExtra("url"));
    }

    @Test
    public void aDeepLinkInBrowserModeHandsTheUrlToTheBrowser() throws Exception {
        AppRun.launch("ralratroplaza://abrir?url=http%3A%2F%2Flocalhost%3A8089%2Fsite&modo=browser");
        AppRun.run(1500);

        Intent browser = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8089/site", browser.getDataString());
        // No component means an implicit view intent, left to whatever browser handles the
        // address.
        assertNull(browser.getComponent());
    }
}
