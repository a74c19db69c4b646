/*
 * Drives Linkc card payment through the parking screen against the test server. A ticket is looked
 * up, a refused card leaves the screen in place with the issuer's message, and an approved card
 * opens a receipt. A second payment of the same ticket then yields a zero-value receipt, and both
 * receipts appear in the Linkc receipts list opened from the options menu. Every step shares one
 * parking activity and fragment, so order matters: the count of two receipts depends on both
 * payments made before it.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;

/** A Linkc stay paid by card from the parking screen's Linkc option, and the client's Linkc receipts. */
@RunWith(PlazaTestRunner.class)
public class LinkcTest {

    /**
     * Fills the card form with a fixed expiry and security code and presses pay. Only the card
     * number varies, and it decides which return code the server gives.
     */
    static void pay(EstacionamentoLinkcFragment linkc, String card) {
        linkc.numeroCartao.setText(card);
        linkc.validade.setText("08/2030");
        linkc.codigoSeguranca.setText("123");
        linkc.getView().findViewById(ViewIds.pagamento_linkc).performClick();
    }

    @Test
    public void aStayIsPaidOnlyWithAnApprovedReturnCodeAndItsReceiptsListed() throws Exception {
        br.com.ralratro.mobitsplaza.app.spmarket.EstacionamentoActivity parking =
                (br.com.ralratro.mobitsplaza.app.spmarket.EstacionamentoActivity) EstacionamentoTest.parking();
        parking.opcoesSpinner.setSelection(1); // "Estacionamento Linkc"
        // Lets the spinner's selection put the Linkc fragment into estacionamento_frag before it
        // is looked up.
        AppRun.idle();
        EstacionamentoLinkcFragment linkc = (EstacionamentoLinkcFragment) parking.getSupportFragmentManager().findFragmentById(ViewIds.estacionamento_frag);

        linkc.codBarra.setText("2000002");
        linkc.getView().findViewById(ViewIds.estacionamento_consultar_ticket).performClick();
        AppRun.run(1500); // a Basic login for a token, then the stay
        // This screen shows amounts with a decimal comma, while the receipts checked below use a
        // point.
        assertTrue(EstacionamentoTest.shown(parking), EstacionamentoTest.shown(parking).contains("R$ 18,00"));
        pay(linkc, "4000000000000002"); // retorno_codigo 5: refused
        AppRun.run(1500);
        // A refusal must start no activity: the receipt screen appears only on approval.
        assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());
        assertTrue(EstacionamentoTest.shown(parking), EstacionamentoTest.shown(parking).contains("Transação não autorizada pelo emissor do cartão."));

        pay(linkc, "4111111111111111"); // 4: approved
        Activity receipt = AppRun.next(3000);
        String shown = EstacionamentoTest.shown(receipt);
        assertTrue(shown, shown.contains("2000002") && shown.contains("R$ 18.00"));

        linkc.codBarra.setText("2000002"); // paid: nothing due, and paying it again answers 6
        linkc.getView().findViewById(ViewIds.estacionamento_consultar_ticket).performClick();
        AppRun.run(1000);
        assertTrue(EstacionamentoTest.shown(parking), EstacionamentoTest.shown(parking).contains("R$ 0,00"));
        pay(linkc, "4111111111111111");
        assertTrue(EstacionamentoTest.shown(AppRun.next(3000)).contains("R$ 0.00"));

        shadowOf(parking).clickMenuItem(ViewIds.menu_bt_comprovantes_linkc);
        Activity receipts = AppRun.next(3000);
        AppRun.run(1000);
        ListView list = receipts.findViewById(ViewIds.extrato_lista_frag);
        // Two rows, one for the approved payment and one for the repeat at zero. The refused
        // attempt adds none.
        assertEquals(2, list.getAdapter().getCount());
        // The first row opens the R$ 18.00 receipt, so the list starts with the first payment.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(EstacionamentoTest.shown(AppRun.next(3000)).contains("R$ 18.00"));
    }
}
