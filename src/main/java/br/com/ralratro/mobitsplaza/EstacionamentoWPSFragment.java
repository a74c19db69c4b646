/*
 * Looks up a 12-character parking ticket number, typed or scanned, and hands a found ticket to the
 * payment screen. pagar validates the number, shows a blocking progress dialog and starts two
 * requests at once: one for the client account and one for the ticket. Both requests report back
 * to this fragment through the ResponseListener callbacks. The account result is only saved, while
 * the ticket result drives the dialog, analytics, metrics and navigation, and a -401 error from
 * either request logs the user out. onDestroy cancels whichever requests are still held.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;

import app.api.request.ClienteRequest;
import app.api.request.ConexaoTask;
import app.api.request.MetricsRequest;
import app.api.request.ResponseListener;
import app.api.request.TicketRequest;
import app.api.request.TicketValidationRequest;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.ClientData;
import app.model.ParkingTicket;

import app.nav.NavigationHelper;

import com.google.android.material.snackbar.Snackbar;

public class EstacionamentoWPSFragment extends EstacionamentoFragment implements ResponseListener {


    /**
     * Non-cancelable dialog shown by pagar and dismissed by the callback that handles the ticket
     * result or a -401 error.
     */
    public ProgressDialog carregando;
    /**
     * Set by pagar; the callbacks send metrics only while it is non-null, and onDestroy cancels
     * and clears it.
     */
    public TicketRequest conexaoConsultarTicketWPS;
    public ClienteRequest conexaoObterConta;
    /**
     * Built in onCreateView; its UUID identifies the client in the ticket request and in every
     * metrics call.
     */
    public ClientData cliente;
    public EditText codBarra;


    @Override
    public void conexaoRetornouComErro(ConexaoTask conexao) {
        // Account-request failures are ignored unless the code is -401, so the progress dialog
        // stays up until the ticket request answers.
        if(conexao instanceof ClienteRequest && conexao.error.getCode() != -401) return;
        if(carregando.isShowing()) carregando.dismiss();
        // Code -401 is handled as an expired session. The pending ticket request is cancelled, a
        // dialog that can only be closed with OK sends the user to the start screen, and the user
        // is logged out.
        if(conexao.error.getCode() == -401) {
            conexaoConsultarTicketWPS.cancelRequest();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(ResourceIds.aviso);
            builder.setMessage(ResourceIds.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    irParaInicio(getContext());
                }
            });
            builder.setCancelable(false);
            builder.show();
            AppHelper.logout(getActivity());
        } else {

            // The generic message is replaced by the error's own text only for the listed codes.
            // For example, -422 or -1001 shows the server text, while any other code such as -500
            // keeps the generic string. Code -404 gets the server text only when it came from a
            // TicketValidationRequest.
            String mensagem =  getString(ResourceIds.erro_conexao_consultar_ticket);
            if(conexao instanceof TicketValidationRequest && conexao.error.getCode() == -404)
                mensagem = conexao.error.getMessage();
            if(conexao.error.getCode() == -422){
                mensagem = conexao.error.getMessage();
            }else if(conexao.error.getCode() == -1001){
                mensagem = conexao.error.getMessage();
            }
            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_estacionamento)));
            bundle.putString("sucesso", truncarFirebase(getString(ResourceIds.ga_sucesso_nao)));
            bundle.putString("mensagem", truncarFirebase(mensagem));
            bundle.putString("ticket", truncarFirebase(codBarra.getText().toString()));
            getmFirebaseAnalytics().logEvent("consultar_item_concluido", bundle);

            // Metrics are skipped once onDestroy has cleared the ticket request; the failure is
            // flagged with the same message the user sees.
            if(conexaoConsultarTicketWPS != null){
                MetricsRequest metricsRequest = new MetricsRequest(conexao,"consulta_ticket",cliente.getUuid(),codBarra.getText().toString());
                metricsRequest.hasError = true;
                metricsRequest.errorLabel = mensagem;
                metricsRequest.start();
            }


            // Clears the navigation stack before the snackbar is shown on this fragment's view.
            NavigationHelper.clearStack(this);
            Snackbar.make(getView(), mensagem, Snackbar.LENGTH_SHORT).show();
        }

    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexao) {
        // The account answer is only stored; the progress dialog is left for the ticket answer to
        // dismiss.
        if(conexao instanceof ClienteRequest) {
            ((ClientData) conexao.result).save(getContext());
        } else {
            if(carregando.isShowing()) carregando.dismiss();
            ParkingTicket ticket = (ParkingTicket) conexao.result;
            // The typed number is copied onto the result, so the payment screen and the metrics
            // call both receive it.
            ticket.ticketNumber = codBarra.getText().toString();

            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_estacionamento)));
            bundle.putString("sucesso", truncarFirebase(getString(ResourceIds.ga_sucesso_sim)));
            bundle.putString("ticket", truncarFirebase(codBarra.getText().toString()));

            // Both discount flags mirror promotionsAvailable, so they are always logged as the
            // same yes or no value.
            if(ticket.promotionsAvailable) {
                bundle.putString("desconto_est_disponivel", truncarFirebase(getString(ResourceIds.ga_sucesso_sim)));
                bundle.putString("desconto_est_ativado", truncarFirebase(getString(ResourceIds.ga_sucesso_sim)));
            } else {
                bundle.putString("desconto_est_disponivel", truncarFirebase(getString(ResourceIds.ga_sucesso_nao)));
                bundle.putString("desconto_est_ativado", truncarFirebase(getString(ResourceIds.ga_sucesso_nao)));
            }
            getmFirebaseAnalytics().logEvent("consultar_item_concluido", bundle);

            if(conexaoConsultarTicketWPS != null){
                new MetricsRequest(conexao,"consulta_ticket",cliente.getUuid(), ticket.ticketNumber).start();
            }

            // The activity class comes from apiClient.createActivity, and the ticket travels as
            // the "ticket" extra. The fields are cleared afterwards, so returning here shows an
            // empty form.
            Intent i = new Intent(getActivity().getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(PagarTicketWPSActivity.class).getClass());
            i.putExtra("ticket", ticket);
            startActivity(i);
            limparCampos();
        }
    }

    public void limparCampos() {
        // Clears the remembered scanned value too, so onCreateView does not restore it into the
        // field.
        codBarraString = "";
        codBarra.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.estacionamento_wps_frag, container, false);
        cliente = new ClientData(getActivity());
        codBarra = (EditText) v.findViewById(ViewIds.estacionamento_numero_ticket);
        // Restores the value kept in codBarraString, which is also where a scanned code arrives.
        codBarra.setText(codBarraString);
        // The filter caps input at 12 characters and verificarTicketValido rejects anything
        // shorter, so only exactly 12 characters pass.
        codBarra.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
        Button scanner = (Button) v.findViewById(ViewIds.estacionamento_scanner_ticket);
        // 1935 is passed through to escanearCodigoBarras unchanged.
        scanner.setOnClickListener((view) -> escanearCodigoBarras(1935));
        Button consultar = (Button) v.findViewById(ViewIds.estacionamento_consultar_ticket);
        consultar.setOnClickListener((view) -> pagar());
        return v;
    }

    @Override
    public void onDestroy() {
        if(conexaoConsultarTicketWPS != null) {
            conexaoConsultarTicketWPS.cancelRequest();
            conexaoConsultarTicketWPS = null;
        }
        if(conexaoObterConta != null){
            conexaoObterConta.cancelRequest();
            conexaoObterConta = null;
        }
        super.onDestroy();
    }

    public final void pagar() {
        // A failed check shows its own snackbar and stops here, so no analytics, dialog or
        // requests follow.
        if (!verificarTicketValido(codBarra.getText().toString())) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_estacionamento)));
        bundle.putString("ticket", truncarFirebase(codBarra.getText().toString()));
        getmFirebaseAnalytics().logEvent("consultar_item", bundle);


        carregando = ProgressDialog.show(getActivity(), null, getString(ResourceIds.consultando), true);
        carregando.setCancelable(false);
        ParkingTicket ticket = new ParkingTicket();
        ticket.ticketNumber = codBarra.getText().toString();
        // Both requests run in parallel, with no ordering between their answers. The ticket
        // request uses the client UUID loaded in onCreateView.
        conexaoObterConta = new ClienteRequest(this, AppHelper.getSessionCookie(getContext()));
        conexaoObterConta.start();
        conexaoConsultarTicketWPS = TicketRequest.create(this, getActivity(), cliente.getUuid(),ticket);
        conexaoConsultarTicketWPS.start();
    }

    @Override
    public void pagarTicketLeitor() {
        // A scanned URL contributes only its "tkt" query parameter. A URL whose query holds
        // tkt=123456789012 puts 123456789012 in the field, while a URL without it leaves the field
        // as it was. Any other non-empty scan is used as is, and pagar runs in every case to
        // validate the result.
        if (codBarraString != null && !codBarraString.isEmpty()) {
            if (URLUtil.isValidUrl(codBarraString)) {
                Uri uri = Uri.parse(codBarraString);
                String numeroCupom = uri.getQueryParameter("tkt");
                if (numeroCupom != null)
                    codBarra.setText(numeroCupom);
            } else {
                codBarra.setText(codBarraString);
            }
        }
        pagar();
    }

    public boolean verificarTicketValido(String ticketNumber) {
        // Exactly 12 characters are required; an 11-character number, for example, shows the
        // snackbar and returns false.
        if(ticketNumber.length() != 12) {
            Snackbar.make(getView(), ResourceIds.numero_ticket_incorreto_wps, Snackbar.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
