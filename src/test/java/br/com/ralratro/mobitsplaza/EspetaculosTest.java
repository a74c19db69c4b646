/*
 * Walks the shows section from start to end: the drawer's list, one show's page and its share
 * action. The list must hold a current show and leave out an ended one. The page's texts are
 * checked with containsAll, so their order on screen doesn't matter. The shared text is read from
 * the intent that the started activity wraps.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;

@RunWith(PlazaTestRunner.class)
public class EspetaculosTest {

    @Test
    public void theDrawerListsTheShowsOnAndOneShowsItsTimesAndCastAndSharesTheTheatreLink() throws Exception {
        Activity list = AppRun.drawer(AppRun.home(), ViewIds.menu_espetaculos);
        AppRun.run(1000);

        String rows = AppRun.rows(list).toString();
        assertTrue(rows, rows.contains("O Auto da Compadecida"));
        // The same list has to hold the running show and leave out the ended one, so the list
        // really filters by date.
        assertFalse("an ended show isn't listed: " + rows, rows.contains("Hamlet"));

        AppRun.tapRow(list, "O Auto da Compadecida");
        Activity page = AppRun.next(2000);
        AppRun.run(500);
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).containsAll(List.of("O Auto da Compadecida", "Comédia - 10 anos",
                "Sexta e sábado às 21h, domingo às 18h", "Marcos Prado, Júlia Neves", "Rui Campos", "90 min",
                "De 1 de November a 31 de December")));

        // clickMenuItem fires the share item straight from the menu, without opening the overflow.
        shadowOf(page).clickMenuItem(ViewIds.menu_bt_compartilhar);
        // The started intent carries the actual share intent in its EXTRA_INTENT extra, as a
        // chooser does, and the text is read from that inner intent.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("O Auto da Compadecida - Peça em cartaz no Shopping Ralratro Plaza #AppRalratroPlaza http://localhost:8089/site/teatro",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
