/*
 * Checks favourite stores end to end. The first test stars and unstars a store from its page and
 * reads the favourites screen empty, with one entry, and empty again. The second writes three rows
 * straight into the local favourites table. It then checks that opening a favourite uses the store
 * data already held by the store list when it is there, asks the server when it is not, and shows
 * an error when the server has no such store.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;
import app.database.Favorite;
import app.database.FavoriteDao;
import mallserver.MallServer;

@RunWith(PlazaTestRunner.class)
public class ListarFavoritosActivityTest {

    @Test
    public void aStarredStoreIsAFavouriteUntilItsStarIsTakenOff() throws Exception {
        DestaquesActivity home = AppRun.homeLater();
        // Before any star, the screen shows the empty-state texts instead of rows.
        Activity none = AppRun.drawer(home, ViewIds.menu_favoritos);
        assertTrue(AppRun.texts(none).toString(), AppRun.texts(none).containsAll(Arrays.asList("Não há lojas favoritas",
                "Utilize a estrela na página da loja para adicioná-la aos favoritos")));

        Activity stores = StoreScreens.listed(home, ViewIds.menu_lojas);
        Activity page = StoreScreens.tap(stores, "Livraria Paulista");
        page.findViewById(ViewIds.bt_favoritar_loja).performClick();
        // Lets the star's save and its confirmation message finish before the text is read.
        AppRun.idle();
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).contains("Loja adicionada aos favoritos"));

        Activity favourites = AppRun.drawer(home, ViewIds.menu_favoritos);
        AppRun.run(300);
        // Each name is preceded by its section letter, so one favourite gives two entries.
        assertEquals(Arrays.asList("L", "Livraria Paulista"), StoreScreens.list(favourites));

        Activity again = StoreScreens.tap(favourites, "Livraria Paulista");
        assertTrue(AppRun.texts(again).toString(), AppRun.texts(again).contains("Livros, revistas e papelaria."));
        again.findViewById(ViewIds.bt_favoritar_loja).performClick();
        AppRun.idle();
        assertTrue(AppRun.texts(again).toString(), AppRun.texts(again).contains("Loja removida dos favoritos"));

        Activity emptied = AppRun.drawer(home, ViewIds.menu_favoritos);
        assertTrue(AppRun.texts(emptied).toString(), AppRun.texts(emptied).contains("Não há lojas favoritas"));
    }

    @Test
    public void aFavouriteIsOpenedFromTheStoreTableElseFromTheServer() throws Exception {
        // stores starred on an earlier run: one that the store lists keep in the table, one that they don't, and one
        // that the mall no longer has
        MallServer.start();
        // Written before the home screen is created, so these favourites look as if an earlier run
        // had saved them.
        FavoriteDao starred = new FavoriteDao(AppRun.app());
        // Each array holds id, name and type. Cantina Bella has type 1, and id 99 is the store the
        // server does not answer for.
        for (Object[] f : new Object[][]{{1, "Livraria Paulista", 0}, {2, "Cantina Bella", 1}, {99, "Loja Fechada", 0}}) {
            Favorite favorite = new Favorite();
            favorite.storeId = (Integer) f[0];
            favorite.name = (String) f[1];
            favorite.storeType = (Integer) f[2];
            favorite.setThumbUrl(null);
            starred.save(favorite);
        }
        DestaquesActivity home = AppRun.homeLater();
        // Opening the store list fills the table that later lookups read. Cantina Bella is a food
        // store, and this list leaves it out, so it stays missing from the table.
        StoreScreens.listed(home, ViewIds.menu_lojas);

        Activity favourites = AppRun.drawer(home, ViewIds.menu_favoritos);
        AppRun.run(300);
        // Sorted by name under section letters. Loja Fechada shares the L section, so no second L
        // header appears.
        assertEquals(Arrays.asList("C", "Cantina Bella", "L", "Livraria Paulista", "Loja Fechada"), StoreScreens.list(favourites));

        LojaActivity kept = (LojaActivity) StoreScreens.tap(favourites, "Livraria Paulista");
        // conexao stays null because the page was built from the table's copy.
        assertNull("no request for a store in the table", kept.conexao);
        assertTrue(AppRun.texts(kept).toString(), AppRun.texts(kept).contains("Livros, revistas e papelaria."));

        LojaActivity fetched = (LojaActivity) StoreScreens.tap(favourites, "Cantina Bella");
        AppRun.run(1000);
        // A request was made for the store missing from the table.
        assertNotNull(fetched.conexao);
        assertTrue(AppRun.texts(fetched).toString(), AppRun.texts(fetched).containsAll(Arrays.asList("Cantina Bella", "Massas e pizzas.")));

        LojaActivity gone = (LojaActivity) StoreScreens.tap(favourites, "Loja Fechada");
        AppRun.run(1000);
        // Store 99 has no server data, so the page shows the error text once the request ends.
        assertTrue(AppRun.texts(gone).toString(), AppRun.texts(gone).contains("Não foi possível buscar os dados da loja."));
    }
}
