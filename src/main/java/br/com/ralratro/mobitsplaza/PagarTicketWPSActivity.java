/*
 * Runs the screen where a user pays a parking ticket by card, either by typing or scanning card
 * details or by reusing a card stored in shared preferences. onCreate reads manifest flags and the
 * ticket from the launching intent and wires the form, and every onResume re-renders the fare,
 * discount banner and saved-card state through updateTicketView. pagar picks one of two paths: it
 * validates the typed card and starts a DiscountPaymentRequest, or, when a saved card is shown,
 * asks for the security code and confirm starts a PaymentRequest. Every request reports back to
 * conexaoRetornouComSucesso or conexaoRetornouComErro, which share the ticket, the request fields
 * and the progress dialog. A successful payment opens the receipt screen and finishes; an unclear
 * failure re-queries the ticket to learn whether it was paid anyway.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;
import app.api.request.ClienteRequest;
import app.api.request.ConexaoTask;
import app.api.request.DiscountPaymentRequest;
import app.api.request.MetricsRequest;
import app.api.request.PaymentRequest;
import app.api.request.ResponseListener;
import app.api.request.TicketRequest;
import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ListarPromocoesEstacionamentoActivity;
import app.core.PagarTicketWpsConfirmListener;
import app.core.PagarTicketWpsNoopListener;
import app.model.ClientData;
import app.model.Offer;
import app.model.ParkingTicket;
import app.nav.CardHelper;
import app.nav.NavigationHelper;

import com.google.android.material.snackbar.Snackbar;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.math.BigDecimal;
import java.text.ParseException;

import static app.core.ArrayResourceIds.bandeiras_cartao;
import static app.core.BooleanResourceIds.desconto_pagamento_wps;
import static app.core.ResourceIds.aviso;
import static app.core.ResourceIds.bandeira_vazia;
import static app.core.ResourceIds.campos_cartao_vazios;
import static app.core.ResourceIds.cod_seguranca_vazio;
import static app.core.ResourceIds.consultando;
import static app.core.ResourceIds.cpf_cnpj_invalido;
import static app.core.ResourceIds.enviando;
import static app.core.ResourceIds.erro_conexao_inesperado;
import static app.core.ResourceIds.erro_conexao_pagar_ticket;
import static app.core.ResourceIds.erro_conexao_pagar_ticket_consultado;
import static app.core.ResourceIds.erro_leitura_cartao_credito;
import static app.core.ResourceIds.erro_sessao_expirada;
import static app.core.ResourceIds.ga_cartao;
import static app.core.ResourceIds.ga_estacionamento;
import static app.core.ResourceIds.ga_pagar_estacionamento;
import static app.core.ResourceIds.ga_sucesso_nao;
import static app.core.ResourceIds.ga_sucesso_sim;
import static app.core.ResourceIds.mascara_valor_desconto;
import static app.core.ResourceIds.mensagem_confirmar_apagar;
import static app.core.ResourceIds.nao;
import static app.core.ResourceIds.numero_cartao_vazio;
import static app.core.ResourceIds.ok;
import static app.core.ResourceIds.sem_permissao_camera;
import static app.core.ResourceIds.sim;
import static app.core.ResourceIds.ticket_pago_com_sucesso;
import static app.core.ResourceIds.titulo_confirmar_apagar;
import static app.core.ResourceIds.validade_vazio;
import static app.core.ViewIds.banner_descontos_estacionamento_include;
import static app.core.ViewIds.pagamento_bandeira_cartao;
import static app.core.ViewIds.pagamento_codigo_cartao;
import static app.core.ViewIds.pagamento_documento_cartao;
import static app.core.ViewIds.pagamento_entrada_ticket;
import static app.core.ViewIds.pagamento_formulario;
import static app.core.ViewIds.pagamento_guardar_cartao_check;
import static app.core.ViewIds.pagamento_layout_cartao_salvo;
import static app.core.ViewIds.pagamento_layout_erros;
import static app.core.ViewIds.pagamento_layout_sem_cartao;
import static app.core.ViewIds.pagamento_link_termo;
import static app.core.ViewIds.pagamento_numero_cartao;
import static app.core.ViewIds.pagamento_numero_cartao_mascarado;
import static app.core.ViewIds.pagamento_numero_ticket;
import static app.core.ViewIds.pagamento_tarifa_ticket;
import static app.core.ViewIds.pagamento_texto_erros;
import static app.core.ViewIds.pagamento_validade_cartao;
import static app.core.ViewIds.pagar_estacionamento_wps_layout;

/**
 * Acts as the response listener for all four request kinds (client, ticket query, discount
 * payment, payment) and receives results from the validity and security code dialogs.
 */
public class PagarTicketWPSActivity extends BaseRalratroActivity
        implements ResponseListener, ValidadeCartaoDialogFragment.ValidadeCartaoDialogListener, CodigoSegurancaDialogFragment.CodigoSegurancaListener {

    /**
     * Returns the "ACEITETERMOV1" flag from the "TERMODEUSO" preferences (mode 0 is MODE_PRIVATE),
     * false until onActivityResult stores true after the terms screen returns RESULT_OK for
     * request 107.
     */
    public static boolean hasAcceptedTermo(PagarTicketWPSActivity activity) {
        SharedPreferences termoDeUsoSharedPreferences = (activity).getSharedPreferences("TERMODEUSO", 0);
        return termoDeUsoSharedPreferences.getBoolean("ACEITETERMOV1", false);
    }

    /**
     * Static entry point that forwards to clearSavedCard on the given activity.
     */
    public static void clearSavedCardOf(PagarTicketWPSActivity activity) {
        activity.clearSavedCard();
    }

    /**
     * Passes the current validity text as the "validade" argument so the dialog can start from it;
     * the chosen value comes back through onValidadeSelected.
     */
    public final void showValidityDialog() {
        ValidadeCartaoDialogFragment newFragment = new ValidadeCartaoDialogFragment();
        Bundle args = new Bundle();
        args.putString("validade", validityField.getText().toString());
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "ValidadeCartaoDialogFragment");
    }

    /**
     * Logs a scan event, then launches card.io with request code 5465; its result is handled in
     * the 5465 branch of onActivityResult.
     */
    public void scanCard() {
        final Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(ga_estacionamento)));
        bundle.putString("item_tipo", sanitizeParam("ticket"));

        bundle.putString("cartao_credito_gravado", sanitizeParam(cardSavedFlag));
        // Both discount analytics flags get the same yes or no value, taken from whether the
        // ticket has promotions available.
        if (ticket.promotionsAvailable) {
            put(bundle, ga_sucesso_sim, "desconto_est_disponivel");
            put(bundle, ga_sucesso_sim, "desconto_est_ativado");
        } else {
            put(bundle, ga_sucesso_nao, "desconto_est_disponivel");
            put(bundle, ga_sucesso_nao, "desconto_est_ativado");
        }

        getAnalytics().logEvent("escanear_item", bundle);

        Intent intent = new Intent(PagarTicketWPSActivity.this, CardIOActivity.class);
        // Requires an expiry date and turns off card.io's confirmation step and manual entry, so
        // the card number and expiry are filled straight into this form.
        intent.putExtra("io.card.payment.requireExpiry", true);
        intent.putExtra("io.card.payment.suppressConfirmation", true);
        intent.putExtra("io.card.payment.suppressManual", true);
        startActivityForResult(intent, 5465);
    }

    /**
     * Switches the screen back to manual card entry and shows the save-card checkbox again, then
     * logs a delete event with the flag already set to the "no" resource text.
     */
    public final void clearSavedCard() {
        CardHelper.clearCard(this);
        savedCardLayout.setVisibility(View.GONE);
        noCardLayout.setVisibility(View.VISIBLE);
        saveCardCheck.setVisibility(View.VISIBLE);
        cardSavedFlag = getString(ga_sucesso_nao);

        Bundle bundle = new Bundle();
        put(bundle, ga_estacionamento, "categoria");
        bundle.putString("cartao_credito_gravado", sanitizeParam(cardSavedFlag));
        bundle.putString("item_tipo", sanitizeParam(getString(ga_cartao)));
        getAnalytics().logEvent("apagar_item", bundle);
    }

    /**
     * Returns true when the document is invalid, the reverse of what the name suggests, and in
     * that case appends the message to errorMessage. An empty field passes, because the payment
     * paths send "0" in its place. A value is accepted when it is either a valid CPF or a valid
     * CNPJ.
     */
    public final boolean validateDocument() {
        // Callers usually reset errorMessage first; this guard keeps the concatenation below from
        // producing "null" text.
        if (errorMessage == null) {
            errorMessage = "";
        }

        if (documentField.length() != 0) {
            if (!AppHelper.isValidCpf(documentField.getText().toString()) &&
                    !AppHelper.isValidCnpj(documentField.getText().toString())) {
                // A newline goes in only when earlier messages exist, so the error text shows one
                // message per line with no leading blank line.
                if (!errorMessage.equalsIgnoreCase("")) {
                    errorMessage += "\n";
                }

                errorMessage += getString(cpf_cnpj_invalido);
                return true;
            }
        }

        return false;
    }

    public final void openTermoUso() {
        // Launches the class of the object returned by resolveActivityClass, not the literal
        // TermoDeUsoActivity class.
        Class<?> cls =
                RalratroPlazaApplication.apiClient.resolveActivityClass(TermoDeUsoActivity.class).getClass();
        Intent termoIntent = new Intent(getApplicationContext(), cls);
        termoIntent.putExtra("URL", "file:///android_asset/estacionamento_termo_uso.html");
        // Request code 107 links this to onActivityResult, which records acceptance or unchecks
        // the save-card box.
        startActivityForResult(termoIntent, 107);
    }

    /**
     * Click handler that asks the user to confirm before the stored card is removed; both buttons
     * get listeners built with this activity.
     */
    public void apagarCartao(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(titulo_confirmar_apagar);
        alertDialogBuilder.setMessage(mensagem_confirmar_apagar);
        alertDialogBuilder.setPositiveButton(sim, new PagarTicketWpsConfirmListener(this));
        alertDialogBuilder.setNegativeButton(nao, new PagarTicketWpsNoopListener(this));
        alertDialogBuilder.show();
    }

    public final void openPromocoes() {
        Class<?> cls =
                RalratroPlazaApplication.apiClient.resolveActivityClass(ListarPromocoesEstacionamentoActivity.class).getClass();
        Intent promocoesIntent = new Intent(getApplicationContext(), cls);
        promocoesIntent.putExtra("ticket", ticket);
        // Request code 108: on RESULT_OK the returned ticket replaces the field, and the onResume
        // that follows re-renders it through updateTicketView.
        startActivityForResult(promocoesIntent, 108);
    }

    /**
     * Rebuilds the whole payment view from the current ticket, and so must run again whenever
     * ticket is replaced. Amounts come as integers in cents, as the movePointLeft(2) shows.
     * Example: discount amount 1500 and fare difference 500 give BigDecimal(1000).movePointLeft(2)
     * = 10.00 in the discount label. Branching depends on the desconto_pagamento_wps boolean
     * resource and on whether a promotion is applied.
     */
    public final void updateTicketView() {
        ticketNumberText.setText(ticket.ticketNumber);
        if (ticket.entryDate != null) {
            entryText.setText(AppHelper.formatDateTimeBr(ticket.entryDate));
        }

        // Clamps the amount due at zero, so a negative fare difference is treated as nothing to
        // pay.
        int ticketCost = 0;
        if (ticket.getFareDifference() > 0) {
            ticketCost = ticket.getFareDifference();
        }

        int ticketDiscount = ticket.getDiscountAmount();

        updateDiscountBanner(ticket);

        // These views are found by resource name because a layout may not contain them.
        // getIdentifier returns 0 when the id is absent, and the matching field then keeps its
        // earlier value.
        int withoutDiscountId =
                getResources().getIdentifier("pagamento_wrapper_tarifa_sem_desconto", "id",
                                             getPackageName());
        if (withoutDiscountId > 0) {
            fareWithoutDiscountLayout = findViewById(withoutDiscountId);
        }

        int withDiscountId =
                getResources().getIdentifier("pagamento_wrapper_tarifa_com_desconto", "id", getPackageName());
        if (withDiscountId > 0) {
            fareWithDiscountLayout = findViewById(withDiscountId);
        }

        int originalValueTicketId =
                getResources().getIdentifier("pagamento_tarifa_ticket_original", "id", getPackageName());
        if (originalValueTicketId > 0) {
            originalFareText = findViewById(originalValueTicketId);
        }

        int discountTicketId =
                getResources().getIdentifier("pagamento_desconto_ticket", "id", getPackageName());
        if (discountTicketId > 0) {
            discountText = findViewById(discountTicketId);
        }

        int discountedTicketPriceId =
                getResources().getIdentifier("pagamento_tarifa_ticket_com_desconto", "id", getPackageName());
        if (discountedTicketPriceId > 0) {
            discountedFareText = findViewById(discountedTicketPriceId);
        }

        int formButtonsLayoutId =
                getResources().getIdentifier("pagamento_wraper_botoes_formulario", "id", getPackageName());
        if (formButtonsLayoutId > 0) {
            buttonsLayout = findViewById(formButtonsLayoutId);
        }

        // With the discount feature on and a promotion applied, the banner is hidden and the
        // original, discount and discounted fares are shown. Without a promotion, only the plain
        // fare is shown.
        if (getResources().getBoolean(desconto_pagamento_wps)) {

            boolean hasPromotion = hasPromotion();

            if (hasPromotion) {

                discountBanner.setVisibility(View.GONE);

                String originalValue = AppHelper.formatCurrency(ticket.getDiscountAmountValue());
                originalFareText.setText(originalValue);

                String mask = getString(mascara_valor_desconto, AppHelper.formatCurrency(new BigDecimal(
                        ticket.getDiscountAmount() - ticket.getFareDifference()).movePointLeft(2)));
                discountText.setText(mask);

                // The card form stays visible when money is still due, or when the promotion type
                // is "BANDEIRA" even if the amount due is zero. Otherwise it is hidden.
                if (ticketCost > 0) {
                    formLayout.setVisibility(View.VISIBLE);
                } else if ("BANDEIRA".equals(ticket.promotion.promoType)) {
                    formLayout.setVisibility(View.VISIBLE);
                } else {
                    formLayout.setVisibility(View.GONE);
                }

                String ticketCostValue = AppHelper.formatCurrency(ticket.getFareDifferenceValue());
                discountedFareText.setText(ticketCostValue);

                // In the promotion case the buttons depend on the discount amount, not on the
                // amount due. Example: discount amount 0 hides them even if a fare difference
                // remains.
                if (ticketDiscount <= 0) {
                    buttonsLayout.setVisibility(View.GONE);
                } else {
                    buttonsLayout.setVisibility(View.VISIBLE);
                }

                fareWithoutDiscountLayout.setVisibility(View.GONE);
                fareWithDiscountLayout.setVisibility(View.VISIBLE);

            } else {

                if (ticketCost <= 0) {
                    formLayout.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.GONE);
                } else {
                    formLayout.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                }

                String ticketCostValue = AppHelper.formatCurrency(ticket.getFareDifferenceValue());
                fareText.setText(ticketCostValue);

                fareWithoutDiscountLayout.setVisibility(View.VISIBLE);
                fareWithDiscountLayout.setVisibility(View.GONE);
            }
        } else {

            // Without the discount feature, each optional view is touched only when its id was
            // found, so layouts lacking these wrappers still render.
            if (formButtonsLayoutId > 0) {
                if (ticketCost <= 0) {
                    buttonsLayout.setVisibility(View.GONE);
                } else {
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
            }

            if (withoutDiscountId > 0) {
                fareWithoutDiscountLayout.setVisibility(View.VISIBLE);
            }

            if (withDiscountId > 0) {
                fareWithDiscountLayout.setVisibility(View.GONE);
            }

            if (ticketCost <= 0) {
                formLayout.setVisibility(View.GONE);
            } else {
                formLayout.setVisibility(View.VISIBLE);
            }

            String fareValue = AppHelper.formatCurrency(ticket.getFareDifferenceValue());
            fareText.setText(fareValue);
        }

        // The validity field opens the month/year picker on tap instead of taking typed text.
        validityField.setOnClickListener(v->showValidityDialog());

        if (termoDisponivel) {
            termLink.setVisibility(View.VISIBLE);
        } else {
            termLink.setVisibility(View.GONE);
        }

        // loadSavedCard overwrites the ticket's card fields from preferences first. Saved-card
        // mode needs both the encrypted and masked values to be non-empty; otherwise the layouts
        // are left as they were.
        loadSavedCard();
        if (!ticket.encryptedCard.equalsIgnoreCase("") && !ticket.maskedCard.equalsIgnoreCase("")) {
            savedCardLayout.setVisibility(View.VISIBLE);
            noCardLayout.setVisibility(View.GONE);
            saveCardCheck.setVisibility(View.GONE);
            // Marks a card as stored for the analytics events logged later on this screen.
            cardSavedFlag = getString(ga_sucesso_sim);

            maskedCardField.setText(ticket.maskedCard);
        }
    }

    /**
     * Handles failures for every request. ClienteRequest failures are ignored unless their code is
     * -401, because that request only runs alongside another request that owns the progress
     * dialog.
     */
    @Override
    public void conexaoRetornouComErro(ConexaoTask conexaoTask) {
        if (conexaoTask instanceof ClienteRequest && conexaoTask.error.getCode() != -401) {
            return;
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A -401 from any request cancels every pending ticket and payment request. It then shows
        // a dialog that cannot be dismissed and whose OK button goes to irParaInicio.
        if (conexaoTask.error.getCode() == -401) {
            if (ticketRequest != null) {
                ticketRequest.cancelRequest();
            }
            if (discountPaymentRequest != null) {
                discountPaymentRequest.cancelRequest();
            }
            if (paymentRequest != null) {
                paymentRequest.cancelRequest();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(aviso);
            builder.setMessage(erro_sessao_expirada);

            builder.setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which)->irParaInicio(getBaseContext()));
            builder.setCancelable(false);
            builder.show();

        } else {
            // A failed ticket query shows the server's message when it is non-empty, and the
            // default ticket-payment error text otherwise.
            if (conexaoTask instanceof TicketRequest) {
                String errorMessage = getString(erro_conexao_pagar_ticket);
                String error = conexaoTask.error.getMessage();
                if (!conexaoTask.error.getMessage().equalsIgnoreCase("")) {
                    errorMessage = error;
                }

                Snackbar.make(findViewById(pagar_estacionamento_wps_layout), errorMessage, -1).show();

            } else {
                NavigationHelper.handlePaymentError(this);
                // For payment failures, code -422 logs the failure and shows the server message
                // directly. Any other code logs the failure, then re-queries the client and the
                // ticket under a "consultando" dialog, and the ticket result decides whether to
                // report success.
                if (conexaoTask.error.getCode() == -422) {

                    Bundle bundle = new Bundle();
                    put(bundle, ga_estacionamento, "categoria");
                    put(bundle, ga_sucesso_nao, "sucesso");

                    bundle.putString("cartao_credito_gravado", sanitizeParam(cardSavedFlag));

                    bundle.putString("ticket", sanitizeParam(ticket.ticketNumber));

                    if (ticket.promotionsAvailable) {
                        put(bundle, ga_sucesso_sim, "desconto_est_disponivel");
                        put(bundle, ga_sucesso_sim, "desconto_est_ativado");
                    } else {
                        put(bundle, ga_sucesso_nao, "desconto_est_disponivel");
                        put(bundle, ga_sucesso_nao, "desconto_est_ativado");
                    }

                    getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);

                    sendMetrics(conexaoTask, true, conexaoTask.error.getMessage());
                    Snackbar.make(findViewById(pagar_estacionamento_wps_layout),
                               conexaoTask.error.getMessage(), -1).show();
                } else {
                    Bundle bundle = new Bundle();
                    put(bundle, ga_estacionamento, "categoria");
                    put(bundle, ga_sucesso_nao, "sucesso");

                    bundle.putString("cartao_credito_gravado", sanitizeParam(cardSavedFlag));

                    bundle.putString("ticket", sanitizeParam(ticket.ticketNumber));
                    if (ticket.promotionsAvailable) {
                        put(bundle, ga_sucesso_sim, "desconto_est_disponivel");
                        put(bundle, ga_sucesso_sim, "desconto_est_ativado");
                    } else {
                        put(bundle, ga_sucesso_nao, "desconto_est_disponivel");
                        put(bundle, ga_sucesso_nao, "desconto_est_ativado");
                    }

                    getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);

                    sendMetrics(conexaoTask, true, "");
                    // The earlier dialog was dismissed above, so this replaces it. It stays up
                    // until the TicketRequest success or error handler dismisses it.
                    progressDialog = ProgressDialog.show(this, null, getString(consultando), true);
                    progressDialog.setCancelable(false);

                    clienteRequest =
                            new ClienteRequest(this, AppHelper.getSessionCookie(this));
                    clienteRequest.start();

                    // The query carries the client uuid and the current ticket. Its result arrives
                    // in conexaoRetornouComSucesso, which re-renders the screen.
                    ticketRequest =
                            TicketRequest.create(this, this, clientData.getUuid(), ticket);
                    ticketRequest.start();
                }
            }
        }
    }

    /**
     * On success, a ClienteRequest only saves the returned client data and leaves the progress
     * dialog alone, since another request is still running. Ticket query results refresh the
     * screen, and payment results lead to the receipt screen.
     */
    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexaoTask) {
        if (conexaoTask instanceof ClienteRequest) {
            ClientData clientData = (ClientData) conexaoTask.result;
            clientData.save(this);
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (conexaoTask instanceof TicketRequest) {
                ParkingTicket result = (ParkingTicket) conexaoTask.result;
                // The queried ticket replaces the field, but the ticket number is copied over from
                // the old one before the swap.
                result.ticketNumber = ticket.ticketNumber;
                ticket = result;
                updateTicketView();
                // The ticket still counts as unpaid when, with a promotion, the discount amount is
                // above zero, or, without one, the fare difference is above zero. Example: no
                // promotion and fare difference 300 show the "not confirmed" message, while 0
                // counts as paid and logs success.
                if ((hasPromotion() && ticket.getDiscountAmount() > 0) || (!hasPromotion() && ticket.getFareDifference() > 0)) {

                    Snackbar
                            .make(findViewById(pagar_estacionamento_wps_layout), erro_conexao_pagar_ticket_consultado,
                               -1)
                            .show();
                } else {
                    Snackbar.make(findViewById(pagar_estacionamento_wps_layout), ticket_pago_com_sucesso, -1)
                            .show();

                    Bundle bundle = new Bundle();
                    put(bundle, ga_estacionamento, "categoria");
                    put(bundle, ga_sucesso_sim, "sucesso");

                    bundle.putString("cartao_credito_gravado", sanitizeParam(cardSavedFlag));

                    bundle.putString("ticket", sanitizeParam((ticket.ticketNumber)));
                    if (ticket.promotionsAvailable) {
                        put(bundle, ga_sucesso_sim, "desconto_est_disponivel");
                        put(bundle, ga_sucesso_sim, "desconto_est_ativado");
                    } else {
                        put(bundle, ga_sucesso_nao, "desconto_est_disponivel");
                        put(bundle, ga_sucesso_nao, "desconto_est_ativado");
                    }

                    getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);
                }
            } else {
                // Both DiscountPaymentRequest and PaymentRequest land here. Only the message, exit
                // time, receipt and encrypted card are copied from the result onto the existing
                // ticket, which keeps its other fields.
                ParkingTicket result = (ParkingTicket) conexaoTask.result;
                if (result.message != null && !result.message.equalsIgnoreCase("")) {
                    ticket.message = result.message;
                } else {
                    // An empty or missing server message is replaced by the unexpected-error text,
                    // so the receipt screen has a message to show.
                    ticket.message = getString(erro_conexao_inesperado);
                }

                if (result.exitDateTime != null) {
                    ticket.setExitDateTime(result.exitDateTime.getTime());
                }

                ticket.receipt = result.getReceipt();

                ticket.encryptedCard = result.encryptedCard;

                // Only a manual-entry payment can store a card, and only when the save box is
                // checked and the server returned a non-empty encrypted card. The typed number and
                // selected brand are stored with it.
                if (conexaoTask instanceof DiscountPaymentRequest) {
                    if (saveCardCheck.isChecked() && !ticket.encryptedCard.equalsIgnoreCase("")) {
                        ticket.encryptedCard = ticket.encryptedCard;

                        CardHelper
                                .saveCard(this, ticket.encryptedCard, cardNumberField.getText().toString(),
                                   brandSpinner.getSelectedItem().toString());

                        Bundle bundle = new Bundle();
                        put(bundle, ga_estacionamento, "categoria");
                        put(bundle, ga_cartao, "item_tipo");

                        bundle.putString("cartao_credito_gravado", sanitizeParam(cardSavedFlag));

                        bundle.putString("ticket", sanitizeParam(ticket.ticketNumber));
                        if (ticket.promotionsAvailable) {
                            put(bundle, ga_sucesso_sim, "desconto_est_disponivel");
                            put(bundle, ga_sucesso_sim, "desconto_est_ativado");
                        } else {
                            put(bundle, ga_sucesso_nao, "desconto_est_disponivel");
                            put(bundle, ga_sucesso_nao, "desconto_est_ativado");
                        }

                        getAnalytics().logEvent("salvar_item", bundle);
                    }
                }

                Bundle bundle = new Bundle();
                put(bundle, ga_estacionamento, "categoria");
                put(bundle, ga_sucesso_sim, "sucesso");

                bundle.putString("cartao_credito_gravado", sanitizeParam(cardSavedFlag));

                bundle.putString("ticket", sanitizeParam(ticket.ticketNumber));
                if (ticket.promotionsAvailable) {
                    put(bundle, ga_sucesso_sim, "desconto_est_disponivel");
                    put(bundle, ga_sucesso_sim, "desconto_est_ativado");
                } else {
                    put(bundle, ga_sucesso_nao, "desconto_est_disponivel");
                    put(bundle, ga_sucesso_nao, "desconto_est_ativado");
                }

                getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);

                // A successful payment reports metrics with no error label.
                sendMetrics(conexaoTask, false, null);

                Class<?> cls = RalratroPlazaApplication.apiClient
                        .resolveActivityClass(ComprovantePagamentoEstacionamentoActivity.class).getClass();

                Intent comprovantePagamentoIntent = new Intent(getApplicationContext(), cls);
                comprovantePagamentoIntent.putExtra("ticket", ticket);
                // The updated ticket goes to the receipt screen, and finish removes this screen
                // from the back stack.
                startActivity(comprovantePagamentoIntent);
                finish();
            }
        }
    }

    /**
     * Copies the stored card into the ticket and cardBrand, using "" for any missing key. Callers
     * compare against "" to decide whether a saved card exists.
     */
    public final void loadSavedCard() {
        SharedPreferences cartaoSharedPreferences = getSharedPreferences("CARTAO", 0);
        ticket.encryptedCard = cartaoSharedPreferences.getString("CARTAOCRIPTOGRAFADO", "");
        ticket.maskedCard = cartaoSharedPreferences.getString("CARTAOMASCARADO", "");
        cardBrand = cartaoSharedPreferences.getString("BANDEIRACARTAO", "");
    }

    /**
     * A promotion counts as applied only when present with a positive id.
     */
    public final boolean hasPromotion() {
        return ticket.promotion != null && ticket.promotion.id > 0;
    }

    /**
     * Scans straight away when the camera permission is granted (0 is PERMISSION_GRANTED).
     * Otherwise it requests the permission with request code 1, which onRequestPermissionsResult
     * handles.
     */
    public void requestCameraScan() {
        if (ContextCompat
                .checkSelfPermission(this, "android.permission.CAMERA")
                == 0) {
            scanCard();
        } else {
            ActivityCompat
                    .requestPermissions(this, new String[]
                            {"android.permission.CAMERA"}, 1);
        }
    }

    /**
     * Click handler that hides the discount banner.
     */
    public void fecharBanner(View view) {
        discountBanner.setVisibility(View.GONE);
    }

    /**
     * Called on every change to the card number. Numbers of 13 to 16 digits get their brand
     * selected in the spinner and a length limit applied; any other length resets the spinner to
     * position 0, which pagar rejects as no brand. Example: a 15-digit number detected as "AMEX"
     * gets a limit of 15, so reaching 15 digits moves focus to the security code. Other brands get
     * a limit of 16. A selection change also clears the security code through the spinner
     * listener.
     */
    public final void updateCardBrand(String s) {
        String cartaoNumero = s;
        if (cartaoNumero.length() >= 13 && cartaoNumero.length() <= 16) {

            String[] bandeirasCartao = CardHelper.getSpinnerItems(brandSpinner);

            int maxDigits = 16;

            String bandeira = CardHelper.getCardBrand(cartaoNumero);

            if (!bandeira.equalsIgnoreCase("INDETERMINADA")) {

                if ("AMEX".equals(bandeira)) {
                    maxDigits = 15;
                }

                // Matching ignores case, and the first spinner entry equal to the detected brand
                // wins. If none matches, the selection is left as it was.
                for (int i = 0; i < bandeirasCartao.length; i = i + 1) {
                    if (bandeirasCartao[i].equalsIgnoreCase(bandeira)) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            } else {
                brandSpinner.setSelection(0);
            }

            // The limit is applied even for an undetermined brand, which keeps the 16-digit
            // default.
            CardHelper.setMaxLength(cardNumberField, maxDigits);

            if (cartaoNumero.length() == maxDigits) {
                securityCodeField.requestFocus();
            }
        } else {
            brandSpinner.setSelection(0);
        }
    }

    /**
     * Handles the results of the terms screen (107), the promotions list (108) and the card
     * scanner (5465).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 107) {
            // -1 is RESULT_OK. commit writes the acceptance synchronously, so hasAcceptedTermo
            // sees it at once.
            if (resultCode == -1) {
                SharedPreferences termoDeUsoSharedPreferences =
                        getSharedPreferences("TERMODEUSO", MODE_PRIVATE);

                SharedPreferences.Editor editor = termoDeUsoSharedPreferences.edit();
                editor.putBoolean("ACEITETERMOV1", true);
                editor.commit();
            }

            // 0 is RESULT_CANCELED. Leaving the terms without accepting unchecks the save box, so
            // no card is stored without acceptance.
            if (resultCode == 0) {
                saveCardCheck.setChecked(false);
            }
        } else if (requestCode == 108) {
            if (resultCode == -1) {
                // The promotions screen returns the ticket with the chosen promotion, and the
                // following onResume redraws the view.
                ticket = data.getParcelableExtra("ticket");
            }
        } else if (requestCode == 5465) {
            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                CreditCard creditCard = data.getParcelableExtra("io.card.payment.scanResult");

                cardNumberField.setText(creditCard.cardNumber);

                if (creditCard.expiryMonth > 0 && creditCard.expiryMonth > 0) {

                    // Pads the month to two digits. Example: month 3 gives "03", followed by "/"
                    // and the year exactly as the scanner reported it.
                    String mount = creditCard.expiryMonth < 10 ?
                            "0" + String.valueOf(creditCard.expiryMonth) :
                            String.valueOf(creditCard.expiryMonth);

                    validityField.setText(mount + "/" + String.valueOf(creditCard.expiryYear));
                }

                if (cardNumberField.getText().length() > 0) {
                    securityCodeField.requestFocus();
                }
            } else if (resultCode != 0 && resultCode != CardIOActivity.RESULT_ENTRY_CANCELED) {
                Snackbar.make(findViewById(pagar_estacionamento_wps_layout), erro_leitura_cartao_credito, 0)
                        .show();
            }
        }
    }

    /**
     * Reads the manifest flags, takes the ticket from the intent extras and binds every view and
     * listener. The first full render happens in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.pagar_ticket_estacionamento);

        clientData = new ClientData(this);

        // Starts as the "no" resource text and switches to "yes" once updateTicketView finds a
        // stored card.
        cardSavedFlag = getString(ga_sucesso_nao);

        Bundle metaData;
        try {
            // 129 = GET_META_DATA | GET_ACTIVITIES
            metaData = getPackageManager().getActivityInfo(getComponentName(), 129).metaData;
            termoDisponivel = metaData.getBoolean("TERMO_DISPONIVEL", false);
            sendHolderName = metaData.getBoolean("ENVIO_NOME_PORTADOR", false);
        } catch (PackageManager.NameNotFoundException e) {
            // If the activity info cannot be read, the terms link and holder-name sending both
            // default to off.
            sendHolderName = false;
            termoDisponivel = false;
            e.printStackTrace();
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            // The ticket is passed as a Parcelable under "ticket", and the banner is only set up
            // when one was passed.
            ticket = intent.getExtras().getParcelable("ticket");

            if (ticket != null) {
                updateDiscountBanner(ticket);
            }

            formLayout = findViewById(pagamento_formulario);
            errorLayout = findViewById(pagamento_layout_erros);
            savedCardLayout = findViewById(pagamento_layout_cartao_salvo);
            noCardLayout = findViewById(pagamento_layout_sem_cartao);
            errorText = findViewById(pagamento_texto_erros);
            termLink = findViewById(pagamento_link_termo);

            cardNumberField = findViewById(pagamento_numero_cartao);
            cardNumberField.clearFocus();
            // Each change to the card number re-detects the brand and may move focus to the
            // security code.
            cardNumberField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence v, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence v, int start, int before, int count) {
                    updateCardBrand(v.toString());
                }

                @Override
                public void afterTextChanged(Editable v) {
                }
            });

            validityField = findViewById(pagamento_validade_cartao);

            securityCodeField = findViewById(pagamento_codigo_cartao);
            securityCodeField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence v, int start, int count, int after) {
                }

                // Moves on to the document field once the code is valid for the selected brand.
                public void onTextChanged(CharSequence v, int start, int before, int count) {

                    String cartaoBandeira = (String) brandSpinner.getSelectedItem();
                    if (CardHelper.isCvvValid(securityCodeField, cartaoBandeira)) {
                        documentField.requestFocus();
                    }
                }

                public void afterTextChanged(Editable v) {
                }
            });

            documentField = findViewById(pagamento_documento_cartao);

            maskedCardField = findViewById(pagamento_numero_cartao_mascarado);

            saveCardCheck = findViewById(pagamento_guardar_cartao_check);
            // Checking the save box before the terms are accepted opens the terms screen, if the
            // terms are available. Cancelling there unchecks the box through onActivityResult.
            saveCardCheck.setOnCheckedChangeListener((v,isChecked)->{
                if (isChecked && !hasAcceptedTermo(this)) {
                    if (termoDisponivel) {
                        openTermoUso();
                    }
                }
            });
            brandSpinner = findViewById(pagamento_bandeira_cartao);

            ArrayAdapter arrayAdapter =
                    new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                                     getResources().getStringArray(bandeiras_cartao));

            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            brandSpinner.setAdapter(arrayAdapter);

            // Any brand change clears the typed security code, since that code is checked against
            // the selected brand in the watcher above.
            brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    securityCodeField.setText("");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            ticketNumberText = findViewById(pagamento_numero_ticket);
            entryText = findViewById(pagamento_entrada_ticket);
            fareText = findViewById(pagamento_tarifa_ticket);

            // Empty until loadSavedCard reads the stored brand. confirm sends this value with the
            // saved-card payment.
            cardBrand = "";

            // The scanner button is optional in the layout. On devices where card.io cannot read
            // cards with the camera, it is hidden and the number field widened to MATCH_PARENT
            // (-1) to fill the row.
            final int buttonResourceId = getResources().getIdentifier("botao_scanner_cartao", "id", getPackageName());
            if (buttonResourceId > 0) {
                scannerButton = findViewById(buttonResourceId);
                if (scannerButton != null) {

                    if (CardIOActivity.canReadCardWithCamera()) {
                        scannerButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestCameraScan();
                            }
                        });

                    } else {
                        scannerButton.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams =
                                (LinearLayout.LayoutParams) cardNumberField.getLayoutParams();
                        layoutParams.width = -1;
                        cardNumberField.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    /**
     * Cancels every pending request and drops the references, so no response reaches a destroyed
     * screen. It also dismisses the dialog, which would otherwise leak its window.
     */
    @Override
    public void onDestroy() {
        if (discountPaymentRequest != null) {
            discountPaymentRequest.cancelRequest();
            discountPaymentRequest = null;
        }

        if (ticketRequest != null) {
            ticketRequest.cancelRequest();
            ticketRequest = null;
        }

        if (paymentRequest != null) {
            paymentRequest.cancelRequest();
            paymentRequest = null;
        }

        if (clienteRequest != null) {
            clienteRequest.cancelRequest();
            clienteRequest = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        switch (requestCode) {
            case 1:
                // An empty result array means the request was interrupted, and it is treated like
                // a denial with a plain OK message.
                if (grantResult.length == 0 || grantResult[0] != 0) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage(sem_permissao_camera);
                    alertDialogBuilder.setPositiveButton(ok, null);
                    alertDialogBuilder.show();
                } else {
                    scanCard();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permission, grantResult);
        }
    }

    /**
     * Redraws on every resume, which also applies tickets returned by the promotions screen and
     * card changes made while the screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTicketView();
        AppHelper.trackScreen(this, getString(ga_pagar_estacionamento));
    }

    /**
     * Pay button handler. It logs a start event, then uses the typed card when no card is stored
     * or when the form is hidden; otherwise it uses the stored card after asking for its security
     * code.
     */
    public void pagar(View view) {
        Bundle bundle = new Bundle();
        put(bundle, ga_estacionamento, "categoria");
        bundle.putString("cartao_credito_gravado", sanitizeParam(cardSavedFlag));
        bundle.putString("ticket", sanitizeParam(ticket.ticketNumber));
        if (ticket.promotionsAvailable) {
            put(bundle, ga_sucesso_sim, "desconto_est_disponivel");
            put(bundle, ga_sucesso_sim, "desconto_est_ativado");
        } else {
            put(bundle, ga_sucesso_nao, "desconto_est_disponivel");
            put(bundle, ga_sucesso_nao, "desconto_est_ativado");
        }

        getAnalytics().logEvent("pagar_estacionamento_iniciado", bundle);

        loadSavedCard();
        // The stored card is used only when both stored values are present and the form is
        // visible.
        if (ticket.encryptedCard.equalsIgnoreCase("") || ticket.maskedCard.equalsIgnoreCase("")
                || formLayout.getVisibility() != View.VISIBLE) {

            // Field checks run only when money is due, so a ticket fully covered by a discount
            // skips straight to the request.
            if (ticket.getFareDifference() > 0) {

                boolean error;

                // Reset here so that validateDocument appends to this call's messages only.
                errorMessage = "";

                error = false;

                if (cardNumberField.length() == 0) {
                    errorMessage = getString(numero_cartao_vazio);
                    error = true;
                }

                if (validityField.length() == 0) {
                    if (!errorMessage.equalsIgnoreCase("")) {
                        errorMessage += "\n";
                    }

                    errorMessage += getString(validade_vazio);
                    error = true;
                }

                if (brandSpinner.getSelectedItemPosition() == 0) {
                    if (!errorMessage.equalsIgnoreCase("")) {
                        errorMessage += "\n";
                    }

                    errorMessage += getString(bandeira_vazia);
                    error = true;
                }

                // The security code is required only when the ticket says so.
                if (ticket.requiresSecurityCode && securityCodeField.length() == 0) {
                    if (!errorMessage.equalsIgnoreCase("")) {
                        errorMessage += "\n";
                    }

                    errorMessage += getString(cod_seguranca_vazio);
                    error = true;
                }

                if (validateDocument()) {
                    error = true;
                }

                if (error) {

                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText(errorMessage);

                    Snackbar.make(findViewById(pagar_estacionamento_wps_layout), campos_cartao_vazios, -1)
                            .show();

                    return;
                }
            }

            progressDialog = ProgressDialog.show(this, null, getString(enviando),
                                                 true);
            progressDialog.setCancelable(false);

            errorLayout.setVisibility(View.GONE);

            String document = documentField.getText().toString();

            if (documentField.length() == 0) {
                document = "0";
            }

            // Holds the validity text, which is reformatted into month/year. On a ParseException
            // mesAno stays "".
            String securityCode = validityField.getText().toString();

            String mesAno = "";
            try {
                mesAno = AppHelper.formatMonthYear(securityCode);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 1 when the user asked to store the card, otherwise 0.
            int recorrente = saveCardCheck.isChecked() ? 1 : 0;

            // The client refresh runs alongside the payment, and its result only updates the saved
            // client data.
            clienteRequest = new ClienteRequest(this, AppHelper.getSessionCookie(this));
            clienteRequest.start();
            discountPaymentRequest = DiscountPaymentRequest.create(this, this, clientData, ticket, sendHolderName);
            // Card details are attached only when the form is visible. Otherwise setPassword gets
            // "".
            if (formLayout.getVisibility() == View.VISIBLE) {
                discountPaymentRequest.encryptedCard = cardNumberField.getText().toString();
                discountPaymentRequest.securityCode = mesAno;
                discountPaymentRequest.cardSecurityCode = securityCodeField.getText().toString();
                discountPaymentRequest.recurring = document;
                discountPaymentRequest.email = recorrente;
                discountPaymentRequest.setPassword(brandSpinner.getSelectedItem().toString());
            } else {
                discountPaymentRequest.setPassword("");
            }

            discountPaymentRequest.start();
        } else {
            errorMessage = "";
            if (validateDocument()) {
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(errorMessage);
                Snackbar.make(findViewById(pagar_estacionamento_wps_layout), campos_cartao_vazios, -1).show();
            } else {
                new CodigoSegurancaDialogFragment().show(getSupportFragmentManager(), "CodigoSegurancaDialogFragment");
            }
        }
    }

    /**
     * View-only terms screen flagged with VERTERMO. It is started without a result, so viewing it
     * never records acceptance.
     */
    public void verTermo(View view) {
        Class<?> cls =
                RalratroPlazaApplication.apiClient.resolveActivityClass(TermoDeUsoActivity.class).getClass();
        Intent termoIntent = new Intent(getApplicationContext(), cls);
        termoIntent.putExtra("VERTERMO", true);
        termoIntent.putExtra("URL", "file:///android_asset/estacionamento_termo_uso.html");
        startActivity(termoIntent);
    }

    /**
     * Copies the month/year chosen in the dialog into the validity field.
     */
    @Override
    public void onValidadeSelected(ValidadeCartaoDialogFragment newFragmentValidade) {
        validityField.setText(newFragmentValidade.getValidadeString());
    }

    /**
     * The banner is shown only when the discount feature resource is on, the ticket has
     * promotions, no promotion is applied yet and money is still due. Availability is read from
     * the field this.ticket while the offer and fare come from the parameter; every call in this
     * class passes the field.
     */
    public final void updateDiscountBanner(ParkingTicket ticket) {
        Offer offer = ticket.promotion;

        boolean mostrarDesconto = getResources().getBoolean(desconto_pagamento_wps) && this.ticket.promotionsAvailable;
        if (mostrarDesconto) {
            discountBanner =
                    findViewById(banner_descontos_estacionamento_include);
            if (offer != null && offer.id > 0) {
                discountBanner.setVisibility(View.GONE);
            } else if (ticket.getFareDifference() <= 0) {
                discountBanner.setVisibility(View.GONE);
            } else {
                // Tapping the banner opens the promotions list, whose result replaces the ticket.
                discountBanner.setOnClickListener(v->openPromocoes());

                discountBanner.setVisibility(View.VISIBLE);
            }
        } else {
            // With the feature off, the banner is looked up by name and hidden only if the layout
            // has it.
            final int bannerId = getResources()
                    .getIdentifier("banner_descontos_estacionamento_include", "id", getPackageName());
            if (bannerId > 0) {
                discountBanner = findViewById(bannerId);
                discountBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the stored-card payment with the code from the dialog, the document (or "0" when
     * empty) and the brand loaded from preferences. Unlike pagar, it starts no client refresh.
     */
    @Override
    public void confirm(CodigoSegurancaDialogFragment codigoSegurancaDialogFragment) {
        String securityCode = codigoSegurancaDialogFragment.getCodigoSeguranca();

        progressDialog = ProgressDialog.show(this, null, getString(enviando), true);
        progressDialog.setCancelable(false);

        errorLayout.setVisibility(View.GONE);

        String cpfCnpj = documentField.getText().toString();

        if (documentField.length() == 0) {
            cpfCnpj = "0";
        }

        paymentRequest = PaymentRequest.create(this, this, clientData, ticket);
        paymentRequest.securityCode = securityCode;
        paymentRequest.cpfCnpj = cpfCnpj;
        paymentRequest.setBrand(cardBrand);

        paymentRequest.start();
    }

    /**
     * Does nothing for a null task. The error flag and label are set only when hasError is true;
     * otherwise the request keeps its own defaults.
     */
    public final void sendMetrics(ConexaoTask conexaoTask, boolean hasError, String errorMessage) {
        if (conexaoTask != null) {

            final MetricsRequest metricsRequest =
                    new MetricsRequest(conexaoTask, "pagamento_ticket", clientData.getUuid(),
                                       ticket.ticketNumber);
            if (hasError) {
                metricsRequest.hasError = hasError;
                metricsRequest.errorLabel = errorMessage;
            }

            metricsRequest.start();
        }
    }

    // Stores the sanitized text of a string resource in the analytics bundle under the given key.
    private void put(Bundle bundle, int resId, String key) {
        bundle.putString(key, sanitizeParam(getString(resId)));
    }

    /**
     * Brand of the stored card, read from the "BANDEIRACARTAO" preference.
     */
    public String cardBrand;

    public ClientData clientData;

    /**
     * Request fields are kept so onDestroy and the -401 handler can cancel whatever is still
     * running.
     */
    public TicketRequest ticketRequest;

    public DiscountPaymentRequest discountPaymentRequest;

    public ClienteRequest clienteRequest;

    public PaymentRequest paymentRequest;

    /**
     * Current ticket state, replaced by the promotions result and by ticket query results, and
     * modified in place by payment results.
     */
    public ParkingTicket ticket;

    /**
     * Both flags are read from the activity's manifest metadata in onCreate and default to false.
     */
    public boolean termoDisponivel;

    public boolean sendHolderName;

    /**
     * Text of the yes or no resource, sent as "cartao_credito_gravado" in analytics events.
     */
    public String cardSavedFlag;

    /**
     * Accumulates one validation message per line for the error panel, and is shared between pagar
     * and validateDocument.
     */
    public String errorMessage;

    public LinearLayout formLayout;

    public LinearLayout errorLayout;

    public LinearLayout savedCardLayout;

    public LinearLayout noCardLayout;

    /**
     * These views are found by resource name in updateTicketView and stay null when the layout
     * lacks them.
     */
    public LinearLayout fareWithoutDiscountLayout;

    public LinearLayout fareWithDiscountLayout;

    public LinearLayout buttonsLayout;

    public TextView errorText;

    public TextView termLink;

    public TextView ticketNumberText;

    public TextView entryText;

    public TextView fareText;

    public TextView originalFareText;

    public TextView discountText;

    public TextView discountedFareText;

    public EditText cardNumberField;

    public EditText validityField;

    public EditText securityCodeField;

    public EditText documentField;

    public EditText maskedCardField;

    public Spinner brandSpinner;

    public CheckBox saveCardCheck;

    public Button scannerButton;

    public RelativeLayout discountBanner;

    /**
     * Only one dialog is tracked at a time, and each new request sequence replaces it. Response
     * handlers dismiss it if it is still showing.
     */
    public ProgressDialog progressDialog;

}
