/*
 * Signs a client in, opens My Coupons from the drawer, and checks the status sections, their order
 * and the rows under them. It then checks that tapping the first available voucher opens that
 * voucher with its code.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;
import app.model.Voucher;

/** The client's vouchers, grouped by their status, each opening its voucher. */
@RunWith(PlazaTestRunner.class)
public class ListarMeusCuponsActivityTest {

    @Test
    public void myCouponsListTheVouchersByStatusEachOpeningItsVoucher() throws Exception {
        AppRun.signedIn("maria@example.com", "segredo1");
        Activity mine = AppRun.drawer(AppRun.homeLater(), ViewIds.menu_meus_cupons);
        // Gives the voucher request time to finish before the list is read.
        AppRun.elapse(800);

        ListView list = mine.findViewById(android.R.id.list);
        // Robolectric lays out the list's rows here so their texts and child views can be read.
        shadowOf(list).populateItems();
        List<String> texts = AppRun.texts(list);
        int available = texts.indexOf("Disponiveis"), expired = texts.indexOf("Expirados"), used = texts.indexOf("Consumidos"),
                cancelled = texts.indexOf("Cancelados");
        // Each header must be present, since indexOf gives -1 when one is missing, and they must
        // come in this order.
        assertTrue(texts.toString(), 0 <= available && available < expired && expired < used && used < cancelled);
        // The coffee coupon is found by its offset from the available header rather than by an
        // absolute position.
        assertEquals(ListarCuponsActivityTest.CAFE, texts.get(available + 2));
        assertTrue(texts.toString(), texts.containsAll(List.of("Expirado em 31/01/2024", ListarCuponsActivityTest.DOCE,
                "Utilizado em 10/02/2025", ListarCuponsActivityTest.CADERNO, ListarCuponsActivityTest.PIZZA)));

        // the first voucher available: the coffee
        list.performItemClick(list.getChildAt(1), 1, 0);
        CupomActivity voucher = (CupomActivity) AppRun.next(3000);
        // cupomEmitido is the voucher handed to the screen; its code is checked against the
        // fixture.
        Voucher shown = voucher.cupomEmitido;
        assertEquals("CAFE-00804", shown.code);
        assertTrue(AppRun.texts(voucher).toString(), AppRun.texts(voucher).containsAll(List.of(ListarCuponsActivityTest.CAFE, "CAFE-00804")));
    }
}
