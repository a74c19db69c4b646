/*
 * Checks which stores each store-list screen shows, and in what order, against the fixture mall.
 * The first test reads the alphabetical list with its section headers and then re-sorts it by
 * floor and by category through the filter menu. The second opens the expansion and food variants
 * from the drawer, and the third follows a tagged tile on the home screen. Rows are read as flat
 * lists in which a header string comes before the stores under it.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;

@RunWith(PlazaTestRunner.class)
public class ListarLojasActivityTest {

    @Test
    public void theStoresAreListedInTheScreensOrderAndInTheOrderPicked() throws Exception {
        DestaquesActivity home = AppRun.homeLater();

        Activity stores = StoreScreens.listed(home, ViewIds.menu_lojas);

        // the manifest sorts this screen alphabetically; the other kind of store and the expansion stay out
        assertEquals(Arrays.asList("B", "Bazar Aurora", "L", "Livraria Paulista"), StoreScreens.list(stores));
        // The subtitle names the current order, which the filter choices below change.
        assertEquals("Ordenado por Ordem alfabética", ((ListarLojasActivity) stores).getSupportActionBar().getSubtitle().toString());

        StoreScreens.menu(stores, R.id.menu_bt_filtrar);
        StoreScreens.choose("Piso");
        AppRun.run(300);
        // By floor, each floor name heads its stores, with Térreo before Piso 1.
        assertEquals(Arrays.asList("Térreo", "Livraria Paulista", "Piso 1", "Bazar Aurora"), StoreScreens.list(stores));

        StoreScreens.menu(stores, R.id.menu_bt_filtrar);
        StoreScreens.choose("Categorias");
        AppRun.run(300);
        // By category, the headers become category names.
        assertEquals(Arrays.asList("Livraria", "Livraria Paulista", "Utilidades", "Bazar Aurora"), StoreScreens.list(stores));
    }

    @Test
    public void eachAreaAndKindOfTheDrawerListsItsOwnStores() throws Exception {
        DestaquesActivity home = AppRun.homeLater();

        Activity expansion = StoreScreens.listed(home, ViewIds.menu_lojas_expansao);
        assertEquals(Arrays.asList("S", "Sport Center"), StoreScreens.list(expansion));
        // The expansion screen sets its own title rather than the plain store list's.
        assertEquals("Lojas expansao", ((ListarLojasActivity) expansion).getSupportActionBar().getTitle().toString());

        Activity food = StoreScreens.listed(home, ViewIds.menu_alimentacao);
        // Food stores have their own activity class but the same header-then-name rows.
        assertTrue(String.valueOf(food), food instanceof ListarLojasAlimentacaoActivity);
        assertEquals(Arrays.asList("C", "Cantina Bella"), StoreScreens.list(food));

        Activity foodExpansion = StoreScreens.listed(home, ViewIds.menu_alimentacao_expansao);
        assertEquals(Arrays.asList("A", "Açaí Tropical"), StoreScreens.list(foodExpansion));
    }

    @Test
    public void theHomeTileListsTheStoresOfItsTag() throws Exception {
        DestaquesActivity home = AppRun.homeLater();
        // The tile is found by its tag, which is also the tag whose stores the next screen lists.
        View tile = home.getWindow().getDecorView().findViewWithTag("dia-das-maes");

        tile.performClick();
        Activity tagged = StoreScreens.listed(AppRun.next(5000));

        assertTrue(String.valueOf(tagged), tagged instanceof ListarLojasComTagActivity);
        // The title shows the tag's display name, not the tag string itself.
        assertEquals("Dia das Mães", ((ListarLojasComTagActivity) tagged).getSupportActionBar().getTitle().toString());
        // food or not, in any area: the stores that the server keeps under the tag
        assertEquals(Arrays.asList("B", "Bazar Aurora", "C", "Cantina Bella", "L", "Livraria Paulista"), StoreScreens.list(tagged));
    }
}
