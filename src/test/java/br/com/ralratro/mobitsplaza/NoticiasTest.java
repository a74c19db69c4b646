/*
 * Checks the news feed from the drawer: the list rows, the article page and sharing. Articles
 * render in a WebView, so open taps a row, waits, and calls the WebView client's onPageFinished
 * itself. body reads the HTML last loaded with a base URL. The share text is checked against the
 * short-link index the test server assigned to the article's address.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;
import mallserver.MallServer;

@RunWith(PlazaTestRunner.class)
public class NoticiasTest {

    /** Opens the news item of the list that shows the title, and lets its text load as the WebView does. */
    private static Activity open(Activity list, String title) throws Exception {
        AppRun.tapRow(list, title);
        Activity page = AppRun.next(2000);
        AppRun.run(1000);
        WebView body = page.findViewById(ViewIds.noticia_webview);
        // Robolectric does not complete page loads, so the callback is called directly to let the
        // page finish its setup.
        shadowOf(body).getWebViewClient().onPageFinished(body, null);
        return page;
    }

    private static String body(Activity page) {
        // Reads the data of the last loadDataWithBaseURL call, which is the article HTML.
        return shadowOf((WebView) page.findViewById(ViewIds.noticia_webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theDrawerListsTheFeedsNewsAndOneIsReadAndSharedWithAShortLink() throws Exception {
        Activity list = AppRun.drawer(AppRun.home(), ViewIds.menu_noticias);
        AppRun.run(1500);

        // The expected date is formatted in the default time zone, as the app formats it, so the
        // check holds in any zone. For example, 10:00 at -0300 shows as 13:00 under UTC.
        String dated = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse("2026-12-01T10:00:00-0300"));
        // The second row has only its title, with no summary or date.
        assertEquals(List.of(List.of("Novo horário de fim de ano", "O shopping abre até as 23h em dezembro.", dated),
                List.of("Estacionamento & bicicletário")), AppRun.rows(list));

        Activity page = open(list, "Novo horário de fim de ano");
        assertEquals(List.of("Novo horário de fim de ano", dated), AppRun.texts(page));
        // The page body holds the fuller text rather than the list summary.
        assertTrue(body(page), body(page).contains("<body>\nO shopping abre até as 23h de 1 a 23 de dezembro.\n</body>"));

        shadowOf(page).clickMenuItem(ViewIds.menu_bt_compartilhar);
        // Sharing wraps the send intent in a chooser, and EXTRA_INTENT holds it.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The short link number is the position of the article's full address in the server's link
        // list.
        int link = MallServer.start().links.indexOf("http://localhost:8089/site/noticias/1");
        assertEquals("Novo horário de fim de ano - http://localhost:8089/l/" + link, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNewsItemWithoutDateOrSummaryShowsNeitherAndKeepsItsHtml() throws Exception {
        Activity list = AppRun.drawer(AppRun.home(), ViewIds.menu_noticias);
        AppRun.run(1500);

        Activity page = open(list, "Estacionamento & bicicletário");
        // With no date, the header's date view is hidden.
        assertFalse(page.findViewById(ViewIds.noticia_topo_data).isShown());
        assertEquals(List.of("Estacionamento & bicicletário"), AppRun.texts(page));
        // The HTML tags reach the WebView unchanged.
        assertTrue(body(page), body(page).contains("<p>O bicicletário do <b>piso G1</b> tem agora 40 vagas.</p>"));
    }
}
