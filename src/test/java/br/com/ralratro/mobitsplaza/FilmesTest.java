/*
 * Walks the movies flow from the home drawer. It checks the listed rows, then opens one movie's
 * page and checks its details, its embedded trailer and the text of its share intent.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;

@RunWith(PlazaTestRunner.class)
public class FilmesTest {

    @Test
    public void theDrawerListsTheMoviesAndOneShowsItsSessionsRatingTrailerAndShareLink() throws Exception {
        // Opens the home, picks the movies entry in its drawer, and lets the app run so that the
        // list can load its rows.
        Activity list = AppRun.drawer(AppRun.home(), ViewIds.menu_filmes);
        AppRun.run(1000);

        // Each row prints as a list of title, synopsis and genre with age rating, so one contains
        // check pins a whole row, and the message shows every row on failure.
        String rows = AppRun.rows(list).toString();
        assertTrue(rows, rows.contains("[A Viagem, Uma aventura pelo Atlântico., Aventura - 12 anos]"));
        assertTrue(rows, rows.contains("Noite Estrelada"));

        AppRun.tapRow(list, "A Viagem");
        Activity page = AppRun.next(2000);
        AppRun.run(500);
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).containsAll(List.of("A Viagem", "The Journey",
                "Aventura - 12 anos", "14:00 - 17:30 - 21:00", "Paulo Reis, Clara Dias", "Ana Lima", "118 min", "Brasil")));

        // the trailer: the asset trailer_filme.html with the movie's trailer id
        WebView trailer = page.findViewById(ViewIds.filmes_video_youtube_frag);
        assertTrue(trailer.isShown());
        // The trailer is loaded as HTML data with a base URL, and the closing quote makes the
        // check match the id as a complete attribute value, not a prefix of a longer id.
        assertTrue(shadowOf(trailer).getLastLoadDataWithBaseURL().data.contains("https://www.youtube.com/embed/aViagem01\""));

        shadowOf(page).clickMenuItem(ViewIds.menu_bt_compartilhar);
        // The share goes through a chooser, which carries the actual share intent in its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A Viagem - Filme em cartaz no Shopping Ralratro Plaza #AppRalratroPlaza http://localhost:8089/site/cinema/a-viagem",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
