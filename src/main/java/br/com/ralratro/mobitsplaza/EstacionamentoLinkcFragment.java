/*
 * Runs a two-step parking payment. First, the ticket code, typed or scanned, is looked up with
 * ParkingSessionRequest. Its ParkingStay result fills in the entry time and amount and reveals the
 * payment panel. Then pagar sends the card fields with that stay's transaction id as a
 * CreditCardPaymentRequest. Both requests report back to this fragment, which tells them apart by
 * request type and shares one progress dialog field between them. The request fields are kept so
 * that onDestroy can cancel them.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.api.request.ConexaoTask;
import app.api.request.CreditCardPaymentRequest;
import app.api.request.ParkingSessionRequest;
import app.api.request.ResponseListener;

import app.core.ArrayResourceIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.ClientData;
import app.model.ParkingPayment;
import app.model.ParkingStay;

import app.nav.CardHelper;

import com.google.android.material.snackbar.Snackbar;

/**
 * Estacionamento Linkc: consulta a permanência do ticket (ParkingSessionRequest) e paga o valor devido com
 * cartão de crédito (CreditCardPaymentRequest); o pagamento aprovado abre o recibo (ReciboLinkcActivity).
 * O menu leva aos comprovantes dos pagamentos do cliente (ExtratoLinkcActivity).
 */
public class EstacionamentoLinkcFragment extends EstacionamentoFragment implements ResponseListener {

    /**
     * Progress dialog of the latest request. Each consultar or pagar call replaces it, and both
     * result callbacks dismiss whichever one is current.
     */
    public ProgressDialog carregando;
    public ParkingSessionRequest conexaoPermanencia;
    public CreditCardPaymentRequest conexaoPagamento;
    /**
     * Set only by a successful lookup. pagar reads its transaction id, so paying needs a prior
     * successful consultar.
     */
    public ParkingStay permanencia;
    public ClientData cliente;
    public EditText codBarra;
    public View layoutPermanencia;
    public TextView entrada;
    public TextView valorDevido;
    public EditText numeroCartao;
    public EditText validade;
    public EditText codigoSeguranca;
    public EditText documento;
    public Spinner bandeira;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the receipts menu does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.estacionamento_linkc_frag, container, false);
        cliente = new ClientData(getActivity());
        codBarra = (EditText) v.findViewById(ViewIds.estacionamento_numero_ticket);
        layoutPermanencia = v.findViewById(R.id.linkc_permanencia_layout);
        entrada = (TextView) v.findViewById(R.id.linkc_entrada);
        valorDevido = (TextView) v.findViewById(R.id.linkc_valor_devido);
        numeroCartao = (EditText) v.findViewById(ViewIds.pagamento_numero_cartao);
        validade = (EditText) v.findViewById(ViewIds.pagamento_validade_cartao);
        codigoSeguranca = (EditText) v.findViewById(ViewIds.pagamento_codigo_cartao);
        documento = (EditText) v.findViewById(ViewIds.pagamento_documento_cartao);
        bandeira = (Spinner) v.findViewById(ViewIds.pagamento_bandeira_cartao);
        ArrayAdapter<String> bandeiras = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(ArrayResourceIds.bandeiras_linkc));
        bandeiras.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bandeira.setAdapter(bandeiras);
        // The base class stores this request code in codigoLeitura and checks it in
        // onActivityResult before calling pagarTicketLeitor.
        v.findViewById(ViewIds.estacionamento_scanner_ticket).setOnClickListener((view) -> escanearCodigoBarras(1936));
        v.findViewById(ViewIds.estacionamento_consultar_ticket).setOnClickListener((view) -> consultar());
        v.findViewById(ViewIds.pagamento_linkc).setOnClickListener((view) -> pagar());
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_bt_mais_opcoes_linkc, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menu_bt_comprovantes_linkc) {
            startActivity(new Intent(getActivity(), RalratroPlazaApplication.apiClient.resolve(ExtratoLinkcActivity.class).getClass()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void pagarTicketLeitor() {
        // A scanned code replaces the ticket field only when it is non-empty. Either way, the
        // lookup uses whatever the field then holds.
        if (codBarraString != null && !codBarraString.isEmpty()) {
            codBarra.setText(codBarraString);
        }
        consultar();
    }

    public final void consultar() {
        // An empty ticket field only shows a message. No request or progress dialog is started.
        if (codBarra.length() == 0) {
            Snackbar.make(getView(), ResourceIds.numero_ticket_incorreto_linkc, Snackbar.LENGTH_SHORT).show();
            return;
        }
        // The panel is hidden first so that an earlier ticket's entry time and amount are not
        // shown during the new lookup or after it fails.
        layoutPermanencia.setVisibility(View.GONE);
        carregando = ProgressDialog.show(getActivity(), null, getString(ResourceIds.consultando), true);
        conexaoPermanencia = new ParkingSessionRequest(this, getActivity().getApplication(), codBarra.getText().toString());
        conexaoPermanencia.start();
    }

    public final void pagar() {
        carregando = ProgressDialog.show(getActivity(), null, getString(ResourceIds.enviando), true);
        conexaoPagamento = new CreditCardPaymentRequest(this, getActivity().getApplication());
        conexaoPagamento.setTransactionId(permanencia.getTransaction());
        conexaoPagamento.cardNumber = numeroCartao.getText().toString();
        conexaoPagamento.cardExpiry = validade.getText().toString();
        conexaoPagamento.cardBrand = bandeira.getSelectedItem().toString();
        conexaoPagamento.setSecurityCode(codigoSeguranca.getText().toString());
        // The card holder is the logged-in client's name from ClientData, not a field on this
        // screen.
        conexaoPagamento.setCardHolder(cliente.getNome());
        // Every non-digit is stripped, so "123.456.789-00" is sent as "12345678900".
        conexaoPagamento.setTaxId(documento.getText().toString().replaceAll("\\D", ""));
        conexaoPagamento.setConsumerId(cliente.getUuid());
        conexaoPagamento.start();
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexao) {
        if (carregando.isShowing()) carregando.dismiss();
        // Any result that is not a ParkingSessionRequest is treated as the payment, and its result
        // is cast to ParkingPayment.
        if (conexao instanceof ParkingSessionRequest) {
            permanencia = (ParkingStay) conexao.result;
            try {
                // If formatDateTimeBr throws ParseException, the raw entryDateTime string is shown
                // as received.
                entrada.setText(AppHelper.formatDateTimeBr(permanencia.entryDateTime));
            } catch (java.text.ParseException e) {
                entrada.setText(permanencia.entryDateTime);
            }
            // The amount keeps the server's digits and only swaps the decimal point for a comma,
            // so "12.50" shows as "R$ 12,50".
            valorDevido.setText("R$ " + permanencia.dueValue.replace('.', ','));
            layoutPermanencia.setVisibility(View.VISIBLE);
        } else {
            ParkingPayment recibo = (ParkingPayment) conexao.result;
            // The receipt is flagged before it is passed to ReciboLinkcActivity. Afterwards the
            // panel is hidden and the ticket field cleared, so another ticket starts from an empty
            // form.
            recibo.parkingReceipt = true;
            Intent i = new Intent(getActivity(), RalratroPlazaApplication.apiClient.resolve(ReciboLinkcActivity.class).getClass());
            i.putExtra("recibo_linkc", recibo);
            i.putExtra("pagamento_linkc", true);
            startActivity(i);
            layoutPermanencia.setVisibility(View.GONE);
            codBarra.setText("");
        }
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexao) {
        if (carregando.isShowing()) carregando.dismiss();
        // The default message depends on which request failed. For error codes -422 and -502, the
        // error's own message is shown instead.
        String mensagem = getString(conexao instanceof ParkingSessionRequest ? ResourceIds.erro_conexao_consultar_ticket : ResourceIds.erro_conexao_pagar_ticket);
        if (conexao.error.getCode() == -422 || conexao.error.getCode() == -502) {
            mensagem = conexao.error.getMessage();
        }
        Snackbar.make(getView(), mensagem, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Cancels each request this fragment started. A field is null when its request was never
        // started.
        if (conexaoPermanencia != null) conexaoPermanencia.cancelRequest();
        if (conexaoPagamento != null) conexaoPagamento.cancelRequest();
        super.onDestroy();
    }
}
