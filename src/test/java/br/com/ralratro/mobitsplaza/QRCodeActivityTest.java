/*
 * Checks code scanning with a simulated back camera. capture taps a screen's capture button and
 * follows the BarcodeActivity that it opens. PhoneCamera.sees then hands the detector a frame
 * holding the given codes. Once the reader takes a code it finishes, and back carries the value to
 * the screen that asked. That screen shows one result view for the code's kind, or fills its own
 * input. read chains these three steps for each code, and clicked returns the intent that a result
 * button starts.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.mlkit.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;

@RunWith(PlazaTestRunner.class)
public class QRCodeActivityTest {

    @Test
    public void aUrlReadByTheCameraOpensInTheBrowser() throws Exception {
        PhoneCamera.back();
        // The camera is set up before the screen opens, so the reader finds it.
        QRCodeActivity qr = (QRCodeActivity) AppRun.drawer(AppRun.home(), ViewIds.menu_qrcode);

        BarcodeActivity reader = capture(qr);
        PhoneCamera.sees(PhoneCamera.code(Barcode.FORMAT_QR_CODE, "https://www.ralratroplaza.com.br/promocoes", Barcode.TYPE_URL));
        // A URL in the middle of the frame is taken in the first frame, so the reader is already
        // finishing.
        assertTrue(reader.isFinishing());
        AppRun.back(reader, qr);

        assertEquals(View.VISIBLE, qr.siteButton.getVisibility());
        assertEquals("https://www.ralratroplaza.com.br/promocoes", qr.siteButton.getText().toString());
        qr.siteButton.performClick();
        Intent browser = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.ralratroplaza.com.br/promocoes", browser.getDataString());
    }

    @Test
    public void eachKindOfCodeLeadsToItsAction() throws Exception {
        PhoneCamera.back();
        QRCodeActivity qr = (QRCodeActivity) AppRun.drawer(AppRun.home(), ViewIds.menu_qrcode);

        read(qr, PhoneCamera.code(Barcode.FORMAT_QR_CODE, "mailto:contato@ralratroplaza.com.br", Barcode.TYPE_EMAIL));
        assertEquals("contato@ralratroplaza.com.br", shown(qr, qr.emailButton));
        Intent chooser = clicked(qr.emailButton);
        // The e-mail button starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("contato@ralratroplaza.com.br", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        read(qr, PhoneCamera.code(Barcode.FORMAT_QR_CODE, "tel:1133334444", Barcode.TYPE_PHONE));
        assertEquals("1133334444", shown(qr, qr.telButton));
        Intent dial = clicked(qr.telButton);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1133334444", dial.getDataString());

        read(qr, PhoneCamera.code(Barcode.FORMAT_QR_CODE, "smsto:11999990000:Oi", Barcode.TYPE_SMS));
        assertEquals("smsto:11999990000:Oi", shown(qr, qr.smsButton));
        Intent sms = clicked(qr.smsButton);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The smsto code turns into an sms: link that holds the number.
        assertTrue(sms.getDataString(), sms.getDataString().startsWith("sms:") && sms.getDataString().contains("11999990000"));

        // a text that is an SMS link offers the number alone
        read(qr, PhoneCamera.code(Barcode.FORMAT_QR_CODE, "sms:11988887777", Barcode.TYPE_TEXT));
        // The sms: prefix is stripped, leaving "11988887777".
        assertEquals("11988887777", shown(qr, qr.smsButton));
        read(qr, PhoneCamera.code(Barcode.FORMAT_QR_CODE, "sms:", Barcode.TYPE_TEXT)); // no number yet
        // With nothing after sms:, the button still shows, with empty text.
        assertEquals("", shown(qr, qr.smsButton));

        read(qr, PhoneCamera.code(Barcode.FORMAT_QR_CODE, "Bem-vindo ao Ralratro Plaza", Barcode.TYPE_TEXT));
        assertEquals("Bem-vindo ao Ralratro Plaza", shown(qr, qr.defaultResult));
        // Plain text hides the SMS button left over from the earlier reads.
        assertEquals(View.GONE, qr.smsButton.getVisibility());
    }

    @Test
    public void aScreenThatAsksForACodeGetsTheOneRead() throws Exception {
        PhoneCamera.back();
        AppRun.signedIn("maria@example.com", "segredo1");
        // The parking card screen is opened with a client signed in beforehand.
        app.core.ConsultaCartaoActivity card = (app.core.ConsultaCartaoActivity) AppRun.drawer(AppRun.home(), ViewIds.menu_cartao_estacionamento);

        BarcodeActivity reader = capture(card);
        // The reader shows the card's own prompt, so the asking screen's text reaches it.
        assertTrue(AppRun.texts(reader).toString(), AppRun.texts(reader).contains(card.getString(R.string.ep_aponte_camera_barcode_cartao_pre_pago)));
        // A CODE_128 barcode read as text; its value lands in the card input once back runs.
        PhoneCamera.sees(PhoneCamera.code(Barcode.FORMAT_CODE_128, "60012345", Barcode.TYPE_TEXT));
        AppRun.back(reader, card);

        assertEquals("60012345", card.cartaoInput.getText().toString());
    }

    @Test
    public void onlyACodeInsideTheFrameIsTaken() throws Exception {
        PhoneCamera.back();
        QRCodeActivity qr = (QRCodeActivity) AppRun.drawer(AppRun.home(), ViewIds.menu_qrcode);
        BarcodeActivity reader = capture(qr);

        // A corner at 0,0 puts the 60-pixel square at the frame's edge. The reader marks the code
        // with its corners but stays open.
        PhoneCamera.sees(PhoneCamera.code(Barcode.FORMAT_QR_CODE, "https://www.ralratroplaza.com.br", Barcode.TYPE_URL, 0, 0));
        assertEquals(View.VISIBLE, reader.cornerTopLeft.getVisibility());
        assertTrue(!reader.isFinishing());
        PhoneCamera.sees();
        // An empty frame hides the corner marks again.
        assertEquals(View.GONE, reader.cornerTopLeft.getVisibility());

        // The default corner, 150,210, puts the square in the middle of the frame, so the code is
        // taken.
        PhoneCamera.sees(PhoneCamera.code(Barcode.FORMAT_QR_CODE, "https://www.ralratroplaza.com.br", Barcode.TYPE_URL));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void withoutACameraTheReaderSaysSoAndCloses() throws Exception {
        // Without PhoneCamera.back the phone has no camera for the reader to find.
        QRCodeActivity qr = (QRCodeActivity) AppRun.drawer(AppRun.home(), ViewIds.menu_qrcode);
        BarcodeActivity reader = capture(qr);

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(reader).toString(), AppRun.texts(reader).contains(reader.getString(R.string.erro_camera_nao_disponivel)));
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(100);
        assertTrue(reader.isFinishing());
    }

    static void read(QRCodeActivity qr, Barcode code) throws Exception {
        // Each code gets a new reader, so every read in eachKindOfCodeLeadsToItsAction starts from
        // the same QR screen.
        BarcodeActivity reader = capture(qr);
        PhoneCamera.sees(code);
        AppRun.back(reader, qr);
    }

    /** What a result view shows, once it is the one shown. */
    static String shown(QRCodeActivity qr, android.widget.TextView view) {
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    static Intent clicked(View button) {
        button.performClick();
        // Returns the next intent that the app started, or null if none was started.
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }

    /** Taps the screen's capture button, as a user does, and follows the reader that it opens. */
    static BarcodeActivity capture(Activity screen) throws Exception {
        // The capture button is taken as the first Button with no id among the direct children of
        // the content's root view. If there is no such button nothing is clicked, and the cast
        // below gets whatever AppRun.next returns.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && v.getId() == View.NO_ID) {
                v.performClick();
                break;
            }
        }
        // Follows the reader that the click started, waiting up to the bound given.
        return (BarcodeActivity) AppRun.next(5000);
    }
}
