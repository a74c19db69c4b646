/*
 * Shows a parking payment receipt passed in the launching intent under "recibo_linkc". onCreate
 * binds the views and fills the ticket, the amount, three formatted dates, the document number and
 * the RPS from the ParkingPayment. A date that fails to parse hides only its own row. When the
 * "pagamento_linkc" flag is true it then hands the activity to NavigationHelper.afterPayment.
 * onResume picks the analytics screen name from the receipt's parkingReceipt flag, so recibo must
 * be set by then.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.core.LayoutIds;

import app.model.ParkingPayment;

import app.nav.NavigationHelper;

import java.text.ParseException;
import java.util.Locale;

public class ReciboLinkcActivity extends BaseRalratroActivity {
    public static final String LOG_TAG = ReciboLinkcActivity.class.getSimpleName();
    public ParkingPayment recibo;
    public TextView numeroTicket;
    public TextView valorPago;
    public TextView dataEntrada;
    public TextView dataSaidaAte;
    public TextView dataPagamento;
    public TextView cpfCnpj;
    public TextView rps;
    public LinearLayout entradaLayout;
    public LinearLayout saidaAteLayout;
    public LinearLayout pagamentoLayout;
    public LinearLayout cpfCnpjWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.recibo_linkc);

        numeroTicket = (TextView) findViewById(ViewIds.recibo_numero_ticket);
        valorPago = (TextView) findViewById(ViewIds.recibo_valor_pago);
        entradaLayout = (LinearLayout) findViewById(ViewIds.recibo_data_entrada_layout);
        dataEntrada = (TextView) findViewById(ViewIds.recibo_data_entrada);
        saidaAteLayout = (LinearLayout) findViewById(ViewIds.recibo_data_saida_ate_layout);
        dataSaidaAte = (TextView) findViewById(ViewIds.recibo_data_saida_ate);
        pagamentoLayout = (LinearLayout) findViewById(ViewIds.recibo_data_pagamento_layout);
        dataPagamento = (TextView) findViewById(ViewIds.recibo_data_pagamento);
        cpfCnpjWrapper = (LinearLayout) findViewById(ViewIds.recibo_cpf_cnpj_wrapper);
        cpfCnpj = (TextView) findViewById(ViewIds.recibo_cpf_cnpj);
        rps = (TextView) findViewById(ViewIds.recibo_rps);

        // Declared outside the intent check, so without an intent afterPayment is never called.
        boolean fromPayment = false;
        Intent intent = getIntent();
        if (intent != null) {
            recibo = intent.getParcelableExtra("recibo_linkc");
            fromPayment = intent.getBooleanExtra("pagamento_linkc", false);

            numeroTicket.setText(recibo.ticket);
            // getAmountPaid returns text that is parsed as a double. A non-numeric value throws
            // NumberFormatException, which is not caught here. With "12.5" the view shows "R$
            // 12.50" in an English locale and "R$ 12,50" in a Portuguese one.
            valorPago.setText(String.format(Locale.getDefault(), "R$ %.02f", Double.parseDouble(recibo.getAmountPaid())));

            // Each date has its own try block, so one bad date hides only its row and the others
            // are still filled.
            try {
                dataEntrada.setText(AppHelper.formatDateTimeBr(recibo.entryDate));
            } catch (ParseException error) {
                Log.e(LOG_TAG, "preencherDados: formato de data incorreto", error);
                entradaLayout.setVisibility(View.GONE);
            }

            try {
                dataSaidaAte.setText(AppHelper.formatDateTimeBr(recibo.exitUntil));
            } catch (ParseException error) {
                Log.e(LOG_TAG, "preencherDados: formato de data incorreto", error);
                saidaAteLayout.setVisibility(View.GONE);
            }

            try {
                dataPagamento.setText(AppHelper.formatDateTimeBr(recibo.getPaymentDate()));
            } catch (ParseException error) {
                Log.e(LOG_TAG, "preencherDados: formato de data incorreto", error);
                pagamentoLayout.setVisibility(View.GONE);
            }

            // Only an exact empty string hides the row; any other value, whitespace included, is
            // shown as it is.
            if (recibo.getCpfCnpj().equals("")) {
                cpfCnpjWrapper.setVisibility(View.GONE);
            } else {
                cpfCnpj.setText(recibo.getCpfCnpj());
            }

            rps.setText(recibo.rps);
        }

        // Runs after all fields are filled, so the navigation step sees a finished screen.
        if (fromPayment) {
            NavigationHelper.afterPayment(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A parking receipt is tracked under the parking-receipt screen name; any other payment is
        // tracked under the statement name.
        if (recibo.parkingReceipt) {
            AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_comprovante_estacionamento));
        }
        else {
            AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_extrato));
        }
    }
}
