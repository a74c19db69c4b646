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
        QRCodeActivity qr = (QRCodeActivity) AppRun.drawer(AppRun.home(), ViewIds.menu_qrcode);

        BarcodeActivity reader = capture(qr);
        PhoneCamera.sees(PhoneCamera.code(Barcode.FORMAT_QR_CODE, "https://www.ralratroplaza.com.br/promocoes", Barcode.TYPE_URL));
        assertTrue(reader.isFinishing());
        AppRun.back(reader, qr);

        assertEquals(View.VISIBLE, qr.siteButton.getVisibility());
        assertEquals("https://www.ralratroplaza.com.br/promocoes", qr.siteButton.getText().toString());
        qr.siteButton.performClick();
        Intent browser = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.ralratroplaza.com.br/promocoes", browser.getDataString());
    }

    /** Taps the screen's capture button, as a user does, and follows the reader that it opens. */
    static BarcodeActivity capture(Activity screen) throws Exception {
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && v.getId() == View.NO_ID) v.performClick();
        }
        return (BarcodeActivity) AppRun.next(5000);
    }
}
