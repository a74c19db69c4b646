/*
 * Shows a parking receipt passed in the intent extra "recibo", including discount, document and
 * NFS-e details. onCreate binds each text view and its wrapper row and writes the ticket, amount,
 * dates and garage document without conditions. Each optional string goes through
 * setCampoOpcional, so its row appears only when it has text. The NFS-e button is shown only when
 * nfseQrCode has text, and abrirNotaFiscal, a view click handler, passes that value to showInfo.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.ParkingReceipt;

public class ReciboWPSActivity extends BaseRalratroActivity {

    public ParkingReceipt recibo;
    public TextView numeroTicket;
    public TextView valorPago;
    public TextView dataEntrada;
    public TextView dataPagamento;
    public TextView cnpjEstabelecimento;
    public TextView cpfCnpj;
    public TextView rps;
    public TextView valorOriginal;
    public TextView valorDesconto;
    public TextView nfseNumero;
    public TextView nsu;
    public TextView codAutorizacao;
    public TextView nfseCodVerificacao;
    public LinearLayout wrapperDesconto;
    public LinearLayout wrapperRps;
    public LinearLayout wrapperCpfCnpj;
    public LinearLayout wrapperNfseNumero;
    public LinearLayout wrapperNsu;
    public LinearLayout wrapperCodAutorizacao;
    public LinearLayout wrapperNfseCodVerificacao;
    public Button qrCodeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.recibo_wps);

        numeroTicket = (TextView) findViewById(ViewIds.recibo_numero_ticket);
        valorPago = (TextView) findViewById(ViewIds.recibo_valor_pago);
        dataEntrada = (TextView) findViewById(ViewIds.recibo_data_entrada);
        dataPagamento = (TextView) findViewById(ViewIds.recibo_data_pagamento);
        cnpjEstabelecimento = (TextView) findViewById(ViewIds.recibo_cnpj_estabelecimento);
        cpfCnpj = (TextView) findViewById(ViewIds.recibo_cpf_cnpj);
        rps = (TextView) findViewById(ViewIds.recibo_rps);
        valorOriginal = (TextView) findViewById(ViewIds.recibo_valor_original);
        valorDesconto = (TextView) findViewById(ViewIds.recibo_valor_desconto);
        nfseNumero = (TextView) findViewById(ViewIds.recibo_nfse_numero);
        nsu = (TextView) findViewById(ViewIds.recibo_nsu);
        codAutorizacao = (TextView) findViewById(ViewIds.recibo_cod_autorizacao);
        nfseCodVerificacao = (TextView) findViewById(ViewIds.recibo_nfse_cod_verificacao);
        qrCodeButton = (Button) findViewById(ViewIds.btn_recibo_nfse_qr_code);

        wrapperDesconto = (LinearLayout) findViewById(ViewIds.wrapper_desconto);
        wrapperRps = (LinearLayout) findViewById(ViewIds.wrapper_recibo_rps);
        wrapperCpfCnpj = (LinearLayout) findViewById(ViewIds.wrapper_recibo_cpf_cnpj);
        wrapperNfseNumero = (LinearLayout) findViewById(ViewIds.wrapper_recibo_nfse_numero);
        wrapperNsu = (LinearLayout) findViewById(ViewIds.wrapper_recibo_nsu);
        wrapperCodAutorizacao = (LinearLayout) findViewById(ViewIds.wrapper_recibo_cod_autorizacao);
        wrapperNfseCodVerificacao = (LinearLayout) findViewById(ViewIds.wrapper_recibo_nfse_cod_verificacao);

        Intent intent = getIntent();

        if (intent != null) {
            // The extra must hold a ParkingReceipt; its fields are read right away without a null
            // check.
            recibo = intent.getParcelableExtra("recibo");

            numeroTicket.setText(recibo.ticket);
            // String.format without a locale uses the device default, so 10.5 shows as "R$ 10.50"
            // or "R$ 10,50" depending on the locale.
            valorPago.setText("R$ " + String.format("%.02f", recibo.amountPaid));
            // Both dates go through AppHelper.formatDate; the entry view takes stayUntil and the
            // payment view takes getDate().
            dataEntrada.setText(AppHelper.formatDate(recibo.stayUntil));
            dataPagamento.setText(AppHelper.formatDate(recibo.getDate()));
            cnpjEstabelecimento.setText(recibo.garageCnpj);

            // With a paid amount of 8.00 and a discount of 2.00, the discount shows "R$ 2.00" and
            // the original "R$ 10.00". A zero or negative discount leaves the wrapper as the
            // layout sets it.
            if (recibo.discountAmount > 0) {
                float valorOriginalF = recibo.amountPaid + recibo.discountAmount;
                valorDesconto.setText("R$ " + String.format("%.02f", recibo.discountAmount));
                valorOriginal.setText("R$ " + String.format("%.02f", valorOriginalF));
                wrapperDesconto.setVisibility(View.VISIBLE);
            }

            // A null, empty or "0" document hides the row.
            if ((recibo.cpfCnpj == null || recibo.cpfCnpj.isEmpty()) || ("0".equals(recibo.cpfCnpj))) {
                wrapperCpfCnpj.setVisibility(View.GONE);
            } else {
                cpfCnpj.setText(recibo.cpfCnpj);
                wrapperCpfCnpj.setVisibility(View.VISIBLE);
            }

            setCampoOpcional(recibo.rps, rps, wrapperRps);
            setCampoOpcional(recibo.authCode, codAutorizacao, wrapperCodAutorizacao);
            setCampoOpcional(recibo.nfseVerificationCode, nfseCodVerificacao, wrapperNfseCodVerificacao);
            setCampoOpcional(recibo.nfseNumber, nfseNumero, wrapperNfseNumero);
            setCampoOpcional(recibo.nsu, nsu, wrapperNsu);
            if(recibo.nfseQrCode != null && !recibo.nfseQrCode.isEmpty()){
                qrCodeButton.setVisibility(View.VISIBLE);
            }else{
                qrCodeButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the row with the value when the value has text. For null or empty it only hides the
     * row, leaving any earlier text in the field.
     */
    public final void setCampoOpcional(String valor, TextView campo, LinearLayout wrapper){
        if(valor != null && !valor.isEmpty()){
            campo.setText(valor);
            wrapper.setVisibility(View.VISIBLE);
        } else {
            wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * The View parameter matches the layout click-handler signature and is unused. The button is
     * visible only when nfseQrCode has text.
     */
    public void abrirNotaFiscal(View v){
        showInfo(recibo.nfseQrCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every receipt here is tracked under the statement screen name.
        AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_extrato));
    }
}
