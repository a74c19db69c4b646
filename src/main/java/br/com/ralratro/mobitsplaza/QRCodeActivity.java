/*
 * Starts BarcodeActivity to scan a code and shows the scanned value as a single action button
 * chosen by its type. onCreate binds the views and shows only the default text and the fixed QR
 * image. capturar, a view click handler, logs an analytics event and starts the scanner with
 * request code 1001. The reply reaches onActivityResult as a NamedValue extra; its order field and
 * prefix choose which button receives the value, and every branch calls ocultarResultados first,
 * so only one result view is visible at a time. enviarEmail opens a send chooser for a given
 * address.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.core.BrowserClickListener;
import app.core.DrawableIds;
import app.core.EmailShareClickListener;
import app.core.LayoutIds;
import app.core.PhoneClickListener;
import app.core.ResourceIds;
import app.core.SmsShareClickListener;
import app.core.ViewIds;

import app.model.NamedValue;

import com.google.android.material.snackbar.Snackbar;

public class QRCodeActivity extends BaseRalratroActivity {
    public LinearLayout resultWrapper;
    public TextView defaultResult;
    public Button siteButton;
    public Button smsButton;
    public Button telButton;
    public Button emailButton;
    public String emailAddress;
    public String telNumber;
    public ImageView qrImage;

    /**
     * Takes the text after the last dot, case-sensitively. "a.pdf" gives true, while "a.PDF",
     * "pdf" (no dot) and ".pdf" (dot at index 0, so the extension is empty) give false.
     */
    public static boolean isPdf(String arquivo) {
        int lastIndexOf = arquivo.lastIndexOf('.');
        String extensao;
        if (lastIndexOf > 0) {
            extensao = arquivo.substring(lastIndexOf + 1);
        } else {
            extensao = "";
        }
        return extensao.equals("pdf");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.qrcode);

        resultWrapper = (LinearLayout) findViewById(ViewIds.qrcode_result);
        defaultResult = (TextView) findViewById(ViewIds.qrcode_default_result);
        siteButton = (Button) findViewById(ViewIds.qrcode_result_site);
        smsButton = (Button) findViewById(ViewIds.qrcode_result_sms);
        emailButton = (Button) findViewById(ViewIds.qrcode_result_email);
        telButton = (Button) findViewById(ViewIds.qrcode_result_tel);
        qrImage = (ImageView) findViewById(ViewIds.qrcode_img_qrcode_fixa);

        // Everything is hidden first, then only the default text and fixed image are shown again,
        // so no result buttons appear before a scan.
        ocultarResultados();
        defaultResult.setVisibility(View.VISIBLE);
        qrImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(this, getString(ResourceIds.ga_qr_code));
    }

    /**
     * The View parameter matches the layout click-handler signature and is not used.
     */
    public void capturar(View view) {
        iniciarCaptura();
    }

    public void iniciarCaptura() {
        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_qr_code)));
        getAnalytics().logEvent("capturar_qrcode", params);

        Intent intent = new Intent(this, BarcodeActivity.class);
        // These extras are scanner options; the format is passed as the raw value 256.
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        intent.putExtra("BarcodeFormat", 256);
        startActivityForResult(intent, 1001);
    }

    /**
     * Also hides the default text and the fixed image, so each caller must show again whatever it
     * needs.
     */
    public final void ocultarResultados() {
        resultWrapper.setVisibility(View.GONE);
        siteButton.setVisibility(View.GONE);
        smsButton.setVisibility(View.GONE);
        telButton.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        defaultResult.setVisibility(View.GONE);
        qrImage.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a reply with request code 1001, result code RESULT_CANCELED and non-null data is
        // read; any other combination, RESULT_OK included, leaves the screen as it was.
        if(requestCode==1001 && resultCode==RESULT_CANCELED && data!=null){
            NamedValue valor= data.getParcelableExtra("Barcode");
            if(valor!=null){
                Bundle params = new Bundle();
                params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_qr_code)));
                params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
                params.putString("url", sanitizeParam(valor.name));
                getAnalytics().logEvent("capturar_qrcode_concluido", params);

                ((ImageView) findViewById(ViewIds.qrcode_result_img)).setImageResource(DrawableIds.qrcode);
                // With no "://" in the value, resultado[0] is the whole string, so the
                // package-name check only matches a value of the form "<package>://...".
                String [] resultado = valor.name.split("://");
                String pacote = getPackageName();
                // The -1 limit keeps trailing empty fields, so "sms:" gives "" instead of failing
                // on index 1; "smsto:123:hi" gives "123".
                String numero = valor.name.startsWith("sms:") || valor.name.startsWith("smsto:") ? valor.name.split(":", -1)[1] : null;
                // Value types handled: 2 e-mail, 4 phone, 6 SMS, 7 text, 8 site
                if(valor.order==7 && numero!=null){
                    ocultarResultados();
                    resultWrapper.setVisibility(View.VISIBLE);
                    smsButton.setVisibility(View.VISIBLE);
                    smsButton.setText(numero);
                    smsButton.setOnClickListener(new SmsShareClickListener(this, valor));
                }
                else if(valor.order==7 && pacote.equals(resultado[0])){
                    ocultarResultados();
                    resultWrapper.setVisibility(View.VISIBLE);
                    siteButton.setVisibility(View.VISIBLE);
                    siteButton.setText(valor.name);
                    siteButton.setOnClickListener(new BrowserClickListener(this,valor));
                }
                else if(valor.order==4){
                    ocultarResultados();
                    resultWrapper.setVisibility(View.VISIBLE);
                    telButton.setVisibility(View.VISIBLE);

                    // "tel:123" shows "123". A value with no colon, or "tel:" (trailing empties
                    // are dropped, leaving one element), is shown whole.
                    String [] elementos = valor.name.split(":");
                    telNumber = valor.name;
                    if(elementos.length>1){
                        telNumber = elementos[1];
                    }

                    telButton.setText(telNumber);
                    // The listener receives only the activity; the number stays in the public
                    // telNumber field.
                    telButton.setOnClickListener(new PhoneClickListener(this));
                }
                else if(valor.order==2){
                    ocultarResultados();
                    resultWrapper.setVisibility(View.VISIBLE);
                    emailButton.setVisibility(View.VISIBLE);
                    
                    String [] elementos = valor.name.split(":");
                    // Split the same way as the phone branch: "mailto:a@b" shows "a@b" and is kept
                    // in emailAddress.
                    emailAddress = valor.name;
                    if(elementos.length>1){
                        emailAddress = elementos[1];
                    }

                    emailButton.setText(emailAddress);
                    emailButton.setOnClickListener(new EmailShareClickListener(this));
                }
                else if(valor.order==6){
                    ocultarResultados();
                    resultWrapper.setVisibility(View.VISIBLE);
                    smsButton.setVisibility(View.VISIBLE);
                    smsButton.setText(valor.name);
                    smsButton.setOnClickListener(new SmsShareClickListener(this,valor));
                    
                }
                else if(valor.order==8){
                    ocultarResultados();
                    resultWrapper.setVisibility(View.VISIBLE);
                    siteButton.setVisibility(View.VISIBLE);
                    siteButton.setText(valor.name);
                    siteButton.setOnClickListener(new BrowserClickListener(this,valor));
                }else{
                    // Any other order value shows the raw scanned text in the default view.
                    ocultarResultados();
                    defaultResult.setVisibility(View.VISIBLE);
                    defaultResult.setText(valor.name);
                }
            }
        }
    }

    /**
     * Uses the address both as the single EXTRA_EMAIL recipient and as the chooser title. Any
     * exception from building or starting the chooser shows a snackbar instead of propagating.
     */
    public final void enviarEmail(String emailSelecionado) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailSelecionado});
            startActivity(Intent.createChooser(intent, emailSelecionado));
        } catch (Exception x) {
            Snackbar.make(findViewById(ViewIds.qrcode_layout), ResourceIds.erro_ao_enviar_email, Snackbar.LENGTH_LONG).show();
        }
    }
}
