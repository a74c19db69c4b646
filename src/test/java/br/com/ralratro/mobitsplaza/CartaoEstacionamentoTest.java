/*
 * Checks the parking screens as a signed-in client: looking up a prepaid card by number,
 * recharging it with a credit card, and opening a payment's receipt from the account's parking
 * statement. Both tests start from home(), which signs in and clears the first-access flag before
 * the home screen opens.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ConsultaCartaoActivity;
import app.core.RecarregarCartaoActivity;
import app.core.ViewIds;

/** The prepaid parking card's balance and recharge; the parking statement from the account. */
@RunWith(PlazaTestRunner.class)
public class CartaoEstacionamentoTest {

    /**
     * Signs in the client, then writes primeiroAcesso false to the app's preferences before home
     * opens, so the home screen starts as on a later launch.
     */
    static Activity home() throws Exception {
        AppRun.signedIn("maria@example.com", "segredo1");
        AppRun.app().getSharedPreferences("br.com.ralratro.mobitsplaza", 0).edit().putBoolean("primeiroAcesso", false).commit();
        return AppRun.home();
    }

    @Test
    public void aPrepaidCardIsLookedUpAndRecharged() throws Exception {
        ConsultaCartaoActivity lookUp = (ConsultaCartaoActivity) AppRun.drawer(home(), ViewIds.menu_cartao_estacionamento);
        lookUp.cartaoInput.setText("700100029999");
        // An unknown card number opens no screen, so next returns null, and the lookup screen
        // shows the not-found message.
        lookUp.consultarCartaoPrePago(null);
        assertEquals(null, AppRun.next(3000));
        assertTrue(EstacionamentoTest.shown(lookUp), EstacionamentoTest.shown(lookUp).contains("Cartão pré-pago não encontrado neste estacionamento."));

        lookUp.cartaoInput.setText("700100020003");
        lookUp.consultarCartaoPrePago(null);
        // A known card opens the recharge screen with its holder and a balance of R$ 25,00.
        RecarregarCartaoActivity recharge = (RecarregarCartaoActivity) AppRun.next(3000);
        String card = EstacionamentoTest.shown(recharge);
        assertTrue(card, card.contains("Maria Souza") && card.contains("R$ 25,00"));

        recharge.valorRecarga.setText("10,00");
        recharge.numeroCartao.setText("5555555555554444");
        // Lets the app react to the typed card number before the rest of the card is filled.
        AppRun.idle();
        recharge.validade.setText("03/2030");
        recharge.codigoSeguranca.setText("737");
        // The receipt must show the new balance: 25,00 plus the 10,00 recharge gives R$ 35,00.
        recharge.efetuarRecarga(null);
        Activity receipt = AppRun.next(5000);
        String shown = EstacionamentoTest.shown(receipt);
        assertTrue(shown, shown.contains("700100020003") && shown.contains("Maria Souza") && shown.contains("Novo saldo: R$ 35,00"));
    }

    @Test
    public void theAccountsParkingStatementOpensAPaymentsReceipt() throws Exception {
        Activity home = home();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(ViewIds.entrar_minha_conta_button).performClick();
        Activity account = AppRun.next(3000);
        ((MinhaContaActivity) account).onClickIrParaExtrato(null);
        Activity statement = AppRun.next(3000);
        // The statement loads after its screen opens, so time runs before its R$ 7.00 entry is
        // looked for.
        AppRun.run(1000);
        assertTrue(EstacionamentoTest.shown(statement), EstacionamentoTest.shown(statement).contains("R$ 7.00"));
        ListView list = statement.findViewById(ViewIds.extrato_lista_frag);
        // A click on the first row opens that payment's receipt, with card, amount and the
        // payment's reference numbers.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity receipt = AppRun.next(3000);
        String shown = EstacionamentoTest.shown(receipt);
        assertTrue(shown, shown.contains("099900000011") && shown.contains("R$ 7.00") && shown.contains("482913") && shown.contains("2025/1187"));
    }
}
