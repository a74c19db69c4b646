/*
 * Tests the coupon list screen against the fixture coupons named by the shared constants. One test
 * checks the first page and the carousels and sections above it. One drives the list's scroll
 * listener to load pages until an empty page stops loading. One follows the category, store,
 * campaign and search filters. Each test opens its own list through CouponScreens and advances the
 * clock with AppRun.elapse so that delayed loads finish before rows are read.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import app.core.ViewIds;

/** The coupon list, its campaigns, featured coupons, categories and stores, its pages and its search. */
@RunWith(PlazaTestRunner.class)
public class ListarCuponsActivityTest {

    /**
     * Coupon descriptions as the fixture server returns them. ListarMeusCuponsActivityTest reuses
     * them.
     */
    static final String LIVRO = "Desconto de 10% em qualquer livro.", DOCE = "Na compra de um prato principal.",
            CADERNO = "20% de desconto em cadernos.", CAFE = "Um café expresso grátis.", PIZZA = "Pizza média de qualquer sabor por R$ 29.";

    @Test
    public void theDrawerListsTheCouponsOnNowWithTheirCampaignsFeaturedCouponsCategoriesAndStores() throws Exception {
        ListarCuponsActivity list = CouponScreens.couponList();

        // the first page; the loyalty coupon is not among them
        assertEquals(Arrays.asList(LIVRO, DOCE, CADERNO, CAFE), CouponScreens.rows(list));
        // Two campaigns; the second, Semana do Café, is the one opened in the filter test.
        assertEquals(2, list.campaignCarousel.getAdapter().getCount());
        List<String> featured = AppRun.texts(list.featuredRecycler);
        // Featured entries alternate coupon text and store name, so four texts mean two featured
        // coupons.
        assertEquals(Arrays.asList(LIVRO, "Livraria Paulista", CAFE, "Cantina Bella"), featured);
        assertEquals(Arrays.asList("livros", "alimentação"), AppRun.texts(list.categoriesRecycler));
        // Store names appear lower-cased here.
        assertEquals(Arrays.asList("cantina bella", "livraria paulista"), AppRun.texts(list.storesRecycler));
        List<String> texts = AppRun.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Campanhas", "Destaques", "Categorias", "Lojas", "Todos os cupons")));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilThereIsNone() throws Exception {
        ListarCuponsActivity list = CouponScreens.couponList();
        ListView view = list.findViewById(android.R.id.list);
        // The listener is a private field of the ListView, so it is read by reflection and called
        // as a real scroll would call it.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(view, "mOnScrollListener");

        // the user drags the list's last row into view
        scroll.onScroll(view, 1, 3, 4);
        // The position is reported first, then the touch-scroll state, the same order a real drag
        // produces.
        scroll.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        AppRun.elapse(1000);
        assertEquals(Arrays.asList(LIVRO, DOCE, CADERNO, CAFE, PIZZA), CouponScreens.rows(list));

        // Now 2 plus 3 reaches row 5 of the five rows loaded, so another page is requested.
        scroll.onScroll(view, 2, 3, 5);
        scroll.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        AppRun.elapse(1000);
        // The second request brings no rows, so the count stays at five.
        assertEquals(5, CouponScreens.rows(list).size());
        assertFalse("an empty page ends the list", list.hasMoreCupons);
        // After the two scroll-driven requests the page counter reads 2.
        assertEquals(2, list.cuponsPage);
    }

    @Test
    public void aCategoryAStoreACampaignAndASearchEachListOnlyTheirCoupons() throws Exception {
        ListarCuponsActivity list = CouponScreens.couponList();

        Activity category = CouponScreens.tap(list.categoriesRecycler, "livros");
        AppRun.elapse(800);
        // The livros category keeps LIVRO and CADERNO, in list order.
        assertEquals(Arrays.asList(LIVRO, CADERNO), CouponScreens.rows(category));

        Activity store = CouponScreens.tap(list.storesRecycler, "cantina bella");
        AppRun.elapse(800);
        // The store's three coupons include PIZZA, which came only with the second page of the
        // full list.
        assertEquals(Arrays.asList(DOCE, CAFE, PIZZA), CouponScreens.rows(store));

        // Child 1 is the second campaign, whose only coupon is the coffee.
        list.campaignCarousel.getChildAt(1).performClick();
        ListarCuponsTipoActivity campaign = (ListarCuponsTipoActivity) AppRun.next(3000);
        AppRun.elapse(800);
        assertEquals("Semana do Café", campaign.campanhaCupom.name);
        assertEquals(Arrays.asList(CAFE), CouponScreens.rows(campaign));

        MenuItem search = shadowOf(list).getOptionsMenu().findItem(ViewIds.menu_bt_busca);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("cadern", false);
        AppRun.elapse(1500);
        assertEquals(Arrays.asList(CADERNO), CouponScreens.rows(list));
        ((SearchView) search.getActionView()).setQuery("em cadernos", false); // words, as typed
        AppRun.elapse(1500);
        // A phrase found inside the description matches as well.
        assertEquals(Arrays.asList(CADERNO), CouponScreens.rows(list));
    }
}
