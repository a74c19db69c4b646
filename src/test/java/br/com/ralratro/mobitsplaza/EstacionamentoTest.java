/*
 * Drives the app's parking flow end to end under Robolectric through the AppRun helpers, against a
 * host whose answer for each ticket number decides the path taken. parking signs in and opens the
 * parking screen from the drawer. lookUp waits for the payment screen. card fills the card fields.
 * resultTo hands a finished screen's result back the way Android would. The tests cover paying
 * with a new card that is then saved, a discount promotion, receipts scanned for a free exit,
 * refusals shown from the host's messages, an ended session, and the host rejecting a request
 * signed for another device.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import app.api.request.TicketValidationRequest;
import app.core.ViewIds;
import app.model.NamedValue;
import app.model.ParkingTicket;
import app.nav.CardHelper;

/** A parking ticket (WPS) looked up, discounted and paid, from the drawer's "Estacionamento". */
@RunWith(PlazaTestRunner.class)
public class EstacionamentoTest {

    /** A returning client, signed in, at the parking screen that the drawer opens. */
    static Activity parking() throws Exception {
        AppRun.signedIn("maria@example.com", "segredo1");
        // Committed synchronously, so the flag is stored before the drawer opens the parking
        // screen.
        AppRun.app().getSharedPreferences("br.com.ralratro.mobitsplaza", 0).edit().putBoolean("primeiroAcesso", false).commit();
        return AppRun.drawer(AppRun.home(), ViewIds.menu_estacionamento);
    }

    /** Types a ticket's number and looks it up: the payment screen, or null when the host refuses it. */
    static PagarTicketWPSActivity lookUp(Activity parking, String number) throws Exception {
        ((EditText) parking.findViewById(ViewIds.estacionamento_numero_ticket)).setText(number);
        parking.findViewById(ViewIds.estacionamento_consultar_ticket).performClick();
        // Waits up to 3000 ms for the next screen. Casting a null result is allowed, which is how
        // a refused ticket comes back as null.
        return (PagarTicketWPSActivity) AppRun.next(3000);
    }

    /** What a screen shows (and its dialog), one text a line, with the currency's no-break spaces as plain ones. */
    static String shown(Activity screen) {
        return String.join("\n", AppRun.texts(screen)).replace('\u00a0', ' ');
    }

    static void card(PagarTicketWPSActivity pay, String number, String validity, String securityCode) {
        pay.cardNumberField.setText(number);
        AppRun.idle(); // the brand that the number shows is picked (and the security code field cleared)
        pay.validityField.setText(validity);
        pay.securityCodeField.setText(securityCode);
    }

    /** A screen's result handed to its caller, which then comes back to the front, as on Android. */
    static void resultTo(Activity finished, Activity caller) {
        AppRun.back(finished, caller);
        // Resuming the caller explicitly makes its onResume run, and idle then drains what it
        // posts, before the test reads the caller's fields.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        AppRun.idle();
    }

    @Test
    public void aTicketIsPaidWithANewCardThatIsSavedAndThenPaysTheNextTicket() throws Exception {
        Activity parking = parking();
        PagarTicketWPSActivity pay = lookUp(parking, "100000000017");
        // Ticket 100000000017 is charged R$ 15,00.
        assertTrue(shown(pay), shown(pay).contains("R$ 15,00"));

        // Validity is left empty so that it is set through its dialog instead.
        card(pay, "4111111111111111", "", "123");
        pay.validityField.performClick(); // the validity dialog: month and year
        AppRun.idle();
        ValidadeCartaoDialogFragment validity = (ValidadeCartaoDialogFragment) pay.getSupportFragmentManager().findFragmentByTag("ValidadeCartaoDialogFragment");
        validity.comboMes.setSelection(12);
        // The assertion below checks only month 12 and a 20xx year, so the year index is not tied
        // to a particular year.
        validity.comboAno.setSelection(5);
        ((AlertDialog) validity.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(pay.validityField.getText().toString(), pay.validityField.getText().toString().matches("12/20\\d\\d"));
        pay.documentField.setText("529.982.247-25");
        pay.saveCardCheck.setChecked(true); // saving a card asks for the parking terms first
        Activity terms = AppRun.next(3000);
        // The terms are a page packaged in the app's assets.
        assertEquals("file:///android_asset/estacionamento_termo_uso.html", terms.getIntent().getStringExtra("URL"));
        ((TermoDeUsoActivity) terms).aceitarTermo(null);
        // The accepted terms go back to the payment screen, which keeps the save-card box checked.
        resultTo(terms, pay);
        pay.pagar(null);
        Activity receipt = AppRun.next(5000);
        assertTrue(shown(pay), receipt instanceof ComprovantePagamentoEstacionamentoActivity);
        String text = shown(receipt);
        // The receipt shows the amount paid and the brand with the card's last four digits, 1111.
        assertTrue(text, text.contains("Valor pago: R$ 15,00") && text.contains("VISA final 1111"));
        // the security code goes as such, and the phone's address as its own: what the app reports keeps only the address
        assertEquals(CardHelper.getLocalIpAddress(), new org.json.JSONObject(pay.discountPaymentRequest.getRequestBody()).opt("enderecoIp"));
        // Closing the receipt leaves the parking screen in front to look up the next ticket.
        receipt.finish();

        PagarTicketWPSActivity next = lookUp(parking, "100000000041");
        // The saved card shows only its last four digits.
        assertEquals("XXXX-XXXX-XXXX-1111", next.maskedCardField.getText().toString());
        next.pagar(null); // the saved card only asks for its security code
        AppRun.idle();
        CodigoSegurancaDialogFragment code = (CodigoSegurancaDialogFragment) next.getSupportFragmentManager()
                .findFragmentByTag("CodigoSegurancaDialogFragment");
        // A different code from the first payment, typed into the dialog that the saved card
        // opens.
        code.editTextCodigo.setText("321");
        ((AlertDialog) code.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity second = AppRun.next(5000);
        // The second ticket's receipt names its own number.
        assertTrue(shown(second), shown(second).contains("Ticket 100000000041"));
    }

    @Test
    public void aDiscountPromotionLowersTheFareThatIsPaid() throws Exception {
        PagarTicketWPSActivity pay = lookUp(parking(), "100000000025");
        pay.discountBanner.performClick();
        Activity promotions = AppRun.next(3000);
        // Gives the promotion list time to arrive from the host.
        AppRun.run(1000);
        String offered = shown(promotions);
        // the garage's current promotions of the types that the app takes (tipos_promocao_estacionamento_wps)
        assertTrue(offered, offered.contains("Cinema: R$ 8,00 de desconto") && !offered.contains("Convênio lojistas")
                && !offered.contains("Promoção de verão"));
        ListView list = promotions.findViewById(android.R.id.list);
        // The first row, the cinema promotion.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity promotion = AppRun.next(3000);
        promotion.findViewById(ViewIds.promocao_estacionamento_bt_utilizar_desconto).performClick();
        AppRun.run(1000);
        resultTo(promotion, promotions);
        // Results go back in the reverse order of opening: promotion to list, then list to payment
        // screen.
        resultTo(promotions, pay);

        String fare = shown(pay);
        // 15,00 minus the 8,00 discount leaves 7,00 to pay.
        assertTrue(fare, fare.contains("R$ 15,00") && fare.contains("- R$ 8,00") && fare.contains("R$ 7,00"));
        // Validity is typed here, so no dialog opens.
        card(pay, "5555555555554444", "01/2030", "456");
        pay.pagar(null);
        assertTrue(shown(AppRun.next(5000)).contains("Valor pago: R$ 7,00"));
    }

    @Test
    public void receiptsQrCodesReadByTheScannerReachAFreeExit() throws Exception {
        PagarTicketWPSActivity pay = lookUp(parking(), "100000000074");
        pay.discountBanner.performClick();
        Activity promotions = AppRun.next(3000);
        AppRun.run(1000);
        ListView list = promotions.findViewById(android.R.id.list);
        // The second row, the promotion paid for with receipts.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity promotion = AppRun.next(3000);
        // Opens the scanner that scanned() answers.
        promotion.findViewById(ViewIds.promocao_estacionamento_bt_enviar_cupons).performClick();

        scanned(promotion, "http://localhost:8089/nfce?p=35260111222333000181650010000012341000012345");
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the first receipt, R$ 40,00 is still missing to release the discount.
        assertTrue(shown(promotion), shown(promotion).contains("Faltam R$ 40,00"));
        notes.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // another receipt
        scanned(promotion, "http://localhost:8089/nfce?p=35260144555666000199650010000056781000056789");
        // The second receipt covers the rest.
        assertTrue(shown(promotion), shown(promotion).contains("Desconto liberado!"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        resultTo(promotion, promotions);
        resultTo(promotions, pay);

        // The released discount brings the fare down to R$ 0,00.
        assertTrue(shown(pay), shown(pay).contains("R$ 0,00"));
        pay.pagar(null); // nothing to pay: no card
        assertTrue(shown(AppRun.next(5000)).contains("Valor pago: R$ 0,00"));
    }

    /** The scanner screen's answer to the screen that opened it: the code read, as the "Barcode" extra. */
    static void scanned(Activity caller, String code) throws Exception {
        AppRun.idle();
        // Takes the most recently started intent, which must be the scanner's.
        Intent scanner = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(BarcodeActivity.class.getName(), scanner.getComponent().getClassName());
        // The code arrives as the "Barcode" extra even though the result code is RESULT_CANCELED.
        shadowOf(caller).receiveResult(scanner, Activity.RESULT_CANCELED, new Intent().putExtra("Barcode", new NamedValue(code, code, 256)));
        // Time for the screen's request to the host about the code.
        AppRun.run(1500);
    }

    @Test
    public void aPaidOrUnknownTicketAndARefusedCardShowTheHostsMessage() throws Exception {
        Activity parking = parking();
        parking.findViewById(ViewIds.estacionamento_scanner_ticket).performClick(); // the ticket's barcode read by the scanner
        scanned(parking, "100000000033");
        // A ticket that is already paid is reported on the parking screen and opens no payment
        // screen.
        assertTrue(shown(parking), shown(parking).contains("O ticket 100000000033 já está pago"));
        // An unknown ticket opens nothing and is reported on the parking screen.
        assertEquals(null, lookUp(parking, "999999999999"));
        assertTrue(shown(parking), shown(parking).contains("Ticket 999999999999 não encontrado neste estacionamento."));

        PagarTicketWPSActivity pay = lookUp(parking, "100000000058");
        card(pay, "4000000000000002", "12/2031", "123");
        pay.pagar(null);
        // A refused card produces no receipt, and the host's reason stays on the payment screen.
        assertEquals(null, AppRun.next(3000));
        assertTrue(shown(pay), shown(pay).contains("Transação não autorizada pelo emissor do cartão."));
    }

    @Test
    public void aSessionThatHasEndedStopsThePaymentAndSaysSo() throws Exception {
        Activity parking = parking();
        PagarTicketWPSActivity pay = lookUp(parking, "100000000058");
        card(pay, "4000000000000002", "12/2031", "123"); // a card that the host refuses: the ticket stays unpaid
        // The stored session cookie is replaced just before paying, so the payment goes out with
        // an ended session.
        AppRun.app().getSharedPreferences("conta_shopping", 0).edit().putString("cookie_conta_shopping", "_session=encerrada").commit();
        pay.pagar(null);
        assertEquals(null, AppRun.next(3000));
        assertTrue(shown(pay), shown(pay).contains("A sua sessão expirou. Entre na sua conta de novo."));
    }

    @Test
    public void theHostTakesOnlyARequestSignedWithTheParkingKey() throws Exception {
        AppRun.launch(null);
        ParkingTicket ticket = new ParkingTicket();
        ticket.ticketNumber = "100000000066";
        String[] types = AppRun.app().getResources().getStringArray(app.core.ArrayResourceIds.tipos_promocao_estacionamento_wps);
        TicketValidationRequest signed = new TicketValidationRequest(null, types, ticket, "c0a80101-0001");
        // 0 means success, and the result is the ticket with its fare.
        assertEquals(0, (int) signed.runRequest());
        assertTrue(((ParkingTicket) signed.result).fare > 0);

        TicketValidationRequest forged = new TicketValidationRequest(null, types, ticket, "c0a80101-0001");
        // A signature made for another udid replaces the one built for "c0a80101-0001".
        forged.signedApiKey = CardHelper.signRequest("c0a80101-0002"); // another device's signature
        // The host refuses it: runRequest gives -1 and error holds the host's message.
        assertEquals(-1, (int) forged.runRequest());
        assertEquals("Chave de acesso inválida para os parâmetros enviados.", forged.error.getMessage());
    }
}
