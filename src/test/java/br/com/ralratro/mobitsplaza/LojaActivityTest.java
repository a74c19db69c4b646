/*
 * Checks a store page's contents and the screens it opens. From Livraria Paulista it checks the
 * details shown and the promotion intent with its extras. It also checks the coupon list scoped to
 * the store, with an up button, and the floor plan intent carrying the store. The showcase of
 * offers is followed to one offer's photo gallery and its zoom screen, and a food store is shared
 * by SMS. Started intents are read either as intents or as the next activity, depending on whether
 * the screen must actually run.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;

import androidx.appcompat.app.ActionBar;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;
import app.model.Promotion;
import app.model.Shop;

@RunWith(PlazaTestRunner.class)
public class LojaActivityTest {

    @Test
    public void theStorePageShowsTheStoreAndHandsItsPromotionCouponsAndFloorOn() throws Exception {
        Activity stores = StoreScreens.listed(AppRun.homeLater(), ViewIds.menu_lojas);

        Activity page = StoreScreens.tap(stores, "Livraria Paulista");

        assertTrue(String.valueOf(page), page instanceof LojaActivity);
        List<String> texts = AppRun.texts(page);
        // Category with floor, phone, promotion name, site and e-mail appear as plain texts; the
        // site points at the local test server.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Livraria Paulista", "Livraria - Térreo", "1132851000",
                "Clube do livro", "http://localhost:8089/site/livraria", "contato@livrariapaulista.com.br", "Livros, revistas e papelaria.")));

        page.findViewById(ViewIds.bt_ir_promos).performClick();
        Intent promo = StoreScreens.started(3000);
        assertEquals(PromocaoActivity.class.getName(), promo.getComponent().getClassName());
        // The promotion travels as a parcelable extra, so its name and shop id come through the
        // hand-off.
        Promotion promocao = promo.getParcelableExtra("promocao");
        assertEquals("Compre e Ganhe", promocao.name);
        assertEquals(1, promocao.attachment.shopId);
        // veioDaLoja marks that the promotion was opened from a store page.
        assertTrue(promo.getBooleanExtra("veioDaLoja", false));

        page.findViewById(ViewIds.bt_ir_cupons).performClick();
        ListarCuponsTipoActivity coupons = (ListarCuponsTipoActivity) AppRun.next(3000);
        AppRun.elapse(800);
        // Tests the DISPLAY_HOME_AS_UP bit among the action bar's display options.
        assertTrue("up to the store", (coupons.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Only this store's two coupons, the same two the livros category lists.
        assertEquals(Arrays.asList("Desconto de 10% em qualquer livro.", "20% de desconto em cadernos."), CouponScreens.rows(coupons));

        page.findViewById(ViewIds.bt_ir_planta_loja).performClick();
        Intent floor = StoreScreens.started(1000);
        assertEquals(PlantaActivity.class.getName(), floor.getComponent().getClassName());
        // The floor plan receives the store itself with shop id 1, the same id as the promotion's
        // attachment.
        assertEquals(1, ((Shop) floor.getParcelableExtra("loja")).shopId);
    }

    @Test
    public void theShowcaseOfAStoreListsItsOffersAndTheirPhotos() throws Exception {
        Activity stores = StoreScreens.listed(AppRun.homeLater(), ViewIds.menu_lojas);
        Activity page = StoreScreens.tap(stores, "Livraria Paulista");

        page.findViewById(ViewIds.bt_ir_vitrine_loja).performClick();
        Activity offers = StoreScreens.listed(AppRun.next(3000));
        // Prices carry a non-breaking space after R$, which is replaced so the expected string can
        // use a normal space.
        assertEquals("[Box Harry Potter, R$ 199,90, Os sete livros., Agenda 2027, R$ 39,90, Agenda diária com capa dura.]",
                StoreScreens.list(offers).toString().replace('\u00a0', ' '));

        Activity gallery = StoreScreens.tap(offers, "Box Harry Potter");
        assertTrue(AppRun.texts(gallery).toString(), AppRun.texts(gallery).containsAll(Arrays.asList("Livraria Paulista", "Box Harry Potter")));
        Gallery photos = gallery.findViewById(ViewIds.oferta_galeria);
        assertEquals(2, photos.getAdapter().getCount());

        // Position 1 with a null view selects the second of the two photos.
        photos.performItemClick(null, 1, 1);
        Activity zoom = AppRun.next(3000);
        assertTrue(String.valueOf(zoom), zoom instanceof FotoVitrineZoomActivity);
        // The zoom screen receives the photo's path rather than a full URL.
        assertEquals("/imagens/oferta1b.png", zoom.getIntent().getStringExtra("urlFoto"));
    }

    @Test
    public void aFoodStoreIsSharedByEmailOrSms() throws Exception {
        Activity food = StoreScreens.listed(AppRun.homeLater(), ViewIds.menu_alimentacao);
        Activity page = StoreScreens.tap(food, "Cantina Bella");

        StoreScreens.menu(page, ViewIds.menu_bt_convidar);
        // The invite menu offers a choice of channel; picking SMS starts an sms: intent with its
        // body already filled.
        StoreScreens.choose("SMS");

        Intent sms = StoreScreens.started(1000);
        assertEquals("sms:", sms.getDataString());
        // The message puts the store's name into fixed text about the mall.
        assertEquals("Vamos ao Cantina Bella no Shopping Ralratro Plaza?", sms.getStringExtra("sms_body"));
    }
}
