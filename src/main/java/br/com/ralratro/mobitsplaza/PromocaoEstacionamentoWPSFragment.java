/*
 * Shows one parking discount offer and drives its redemption, either by querying a parking ticket
 * directly or, in coupon mode, by scanning fiscal receipt QR codes one at a time and querying
 * again after each scan. The hosting activity must implement PromocaoListener. It receives the
 * finished ticket, is told when the fragment is destroyed, and is asked to restore the list
 * position after the fragment comes back from the background. The offer, ticket and list position
 * arrive as fragment arguments. Scans flow from escanearCupons through onActivityResult into
 * executarConexaoConsultaTicket, whose TicketRequest reports back through the two ResponseListener
 * callbacks, and these open either the notes dialog or an error alert.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.NamedValue;
import app.model.ClientData;
import app.model.Offer;
import app.model.ParkingTicket;
import app.model.QrCodeValidation;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.TicketRequest;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * Implements ResponseListener so that TicketRequest.create can take this fragment as the receiver
 * of the ticket query results.
 */
public class PromocaoEstacionamentoWPSFragment extends RalratroPlazaFragment implements ResponseListener {

    public ClientData cliente;
    /**
     * Ticket being redeemed; each successful query result replaces it, and its notes list collects
     * the scanned receipts between queries.
     */
    public ParkingTicket ticket;
    /**
     * Query in flight, or null when none is pending; it is cancelled and cleared on destroy and
     * when the loading dialog is cancelled.
     */
    public TicketRequest conexaoConsultarTicketWPS;
    public Offer promocaoEstacionamento;
    /**
     * Loading dialog shown while a ticket query runs; both result callbacks dismiss it if it is
     * still showing.
     */
    public ProgressDialog carregando;
    /**
     * Title for the notes dialog; only a successful coupon-mode query sets it.
     */
    public String tituloDialog;
    /**
     * Error of a rejected last receipt, shown above the notes dialog message; each onDialog
     * handler clears it.
     */
    public String mensagemErroNota;

    public PromocaoListener mListener;
    /**
     * Most recently created alert, kept so that exibirDialogNotas can dismiss it before showing a
     * new one.
     */
    public AlertDialog dialog;
    /**
     * Set on the first onStop and never reset afterwards, so every later onStart asks the activity
     * to restore the list position.
     */
    public boolean foiParaBackground;
    /**
     * Taken from the "posicao" argument, or -1 when absent, and passed back unchanged to
     * restorePosition.
     */
    public int posicaoNaLista;

    /**
     * Callbacks the hosting activity must provide; onAttach rejects any activity that does not
     * implement them.
     */
    public interface PromocaoListener {
        /**
         * Receives the ticket once a plain discount query succeeds or, in coupon mode, when the
         * user confirms after the target is reached.
         */
        void onTicketReady(ParkingTicket ticket);
        void onFragmentDestroyed();
        void restorePosition(int position);
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            // Casting here fails at attach time with a descriptive ClassCastException, not later
            // when a callback is first used.
            mListener = (PromocaoListener) a;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " deve implementar FuncoesPromocaoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cliente = new ClientData(getActivity());
        // Arguments must be present, because the offer read here is used without a null check when
        // the view is built.
        promocaoEstacionamento = getArguments().getParcelable("promocaoEstacionamento");
        ticket = getArguments().getParcelable("ticket");
        // Links the ticket to the offer so that later code, such as verRegulamento, can reach the
        // terms through the ticket.
        if(ticket!=null) {
            ticket.promotion = promocaoEstacionamento;
        }
        posicaoNaLista = getArguments().getInt("posicao", -1);
        foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.promocao_estacionamento_frag, viewGroup, false);
        preencherTelaComPromocao(v);
        return v;
    }

    @Override
    public void onDestroy () {
        // Any pending query is cancelled and cleared before the activity is notified.
        if(conexaoConsultarTicketWPS!=null) {
            conexaoConsultarTicketWPS.cancelRequest();
            conexaoConsultarTicketWPS = null;
        }
        super.onDestroy();
        // The listener is notified after super.onDestroy, so mListener must still hold the
        // activity set in onAttach.
        mListener.onFragmentDestroyed();
    }

    @Override
    public void onStop() {
        super.onStop();
        foiParaBackground = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (foiParaBackground) {
            mListener.restorePosition(posicaoNaLista);
        }
    }

    @Override
    public void onResume() {
        // Screen tracking runs on every resume, including the return from the barcode scanner.
        AppHelper.trackScreen(getActivity(), getString(ResourceIds.ga_desconto_estacionamento));
        super.onResume();
    }

    public View preencherTelaComPromocao(View v) {
        final ImageView imgVitrine = (ImageView) v.findViewById(ViewIds.promocao_estacionamento_imagem);
        final ProgressBar imgVitrineProgress = (ProgressBar) v.findViewById(ViewIds.promocao_estacionamento_imagem_progress);
        // With no image URL the whole image wrapper is hidden, so neither the loading callback nor
        // the zoom click is set up.
        if (!TextUtils.isEmpty(promocaoEstacionamento.imageUrl)) {
            RequestCreator r = Picasso.get().load(Uri.parse(promocaoEstacionamento.imageUrl));
            // A transparent placeholder leaves the area empty while the progress bar shows; the
            // bar is hidden on both success and error.
            r.placeholder(android.R.color.transparent);
            r.into(imgVitrine, new Callback() {
                @Override
                public void onSuccess() {
                    imgVitrineProgress.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception error) {
                    imgVitrineProgress.setVisibility(View.GONE);
                }
            });
            imgVitrine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-screen viewer with the same URL under the "urlFoto" extra.
                    Intent intent = new Intent(getActivity().getApplicationContext(), FotoVitrineZoomActivity.class);
                    intent.putExtra("urlFoto", promocaoEstacionamento.imageUrl);
                    startActivity(intent);
                }
            });
        } else {
            View imgWrapper = v.findViewById(ViewIds.promocao_estacionamento_wrapper_img);
            imgWrapper.setVisibility(View.GONE);
        }

        TextView titulo = (TextView) v.findViewById(ViewIds.promocao_estacionamento_titulo);
        // The title is set unconditionally; description, expiry and terms are only made visible
        // when the offer has them.
        titulo.setText(promocaoEstacionamento.title);

        if (!TextUtils.isEmpty(promocaoEstacionamento.description)) {
            TextView detalhes = (TextView) v.findViewById(ViewIds.promocao_estacionamento_detalhes);
            detalhes.setText(promocaoEstacionamento.description);
            detalhes.setVisibility(View.VISIBLE);
        }

        if (promocaoEstacionamento.expiresAt != null) {
            View validadeWrapper = v.findViewById(ViewIds.promocao_estacionamento_wrapper_validade);
            validadeWrapper.setVisibility(View.VISIBLE);
            TextView validade = (TextView) v.findViewById(ViewIds.promocao_estacionamento_validade);
            // The expiry date is formatted by AppHelper.formatDate before display.
            String dataValidade = AppHelper.formatDate(promocaoEstacionamento.expiresAt);
            validade.setText(dataValidade);
        }

        // Em modo cupom fiscal, exibir o botão de envio de cupons
        if (promocaoEstacionamento.isCoupon()) {
            // Logs the send event before opening the scanner; only one of the two action buttons
            // is made visible for a given offer.
            Button btn = (Button) v.findViewById(ViewIds.promocao_estacionamento_bt_enviar_cupons);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
                    params.putString("item_id", truncarFirebase(String.valueOf(promocaoEstacionamento.id)));
                    params.putString("item_nome", truncarFirebase(String.valueOf(promocaoEstacionamento.title)));
                    params.putString("item_tipo", truncarFirebase(promocaoEstacionamento.promoType));
                    getmFirebaseAnalytics().logEvent("enviar_item", params);
                    escanearCupons();
                }
            };
            btn.setOnClickListener(listener);
            btn.setVisibility(View.VISIBLE);
        } else {
            // Plain discount mode queries the ticket directly, with no receipts attached.
            Button btn = (Button) v.findViewById(ViewIds.promocao_estacionamento_bt_utilizar_desconto);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
                    params.putString("item_id", truncarFirebase(String.valueOf(promocaoEstacionamento.id)));
                    params.putString("item_nome", truncarFirebase(String.valueOf(promocaoEstacionamento.title)));
                    getmFirebaseAnalytics().logEvent("consultar_item_iniciado", params);
                    utilizarDesconto();
                }
            };
            btn.setOnClickListener(listener);
            btn.setVisibility(View.VISIBLE);
        }

        // The terms link appears only when the offer has terms text.
        if (!TextUtils.isEmpty(promocaoEstacionamento.terms)) {
            Button btn = (Button) v.findViewById(ViewIds.promocao_estacionamento_bt_regulamento);
            View wrapper = v.findViewById(ViewIds.promocao_estacionamento_wrapper_regulamento);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
                    getmFirebaseAnalytics().logEvent("exibir_termos", params);
                    verRegulamento();
                }
            };
            btn.setOnClickListener(listener);
            wrapper.setVisibility(View.VISIBLE);
        }

        return v;
    }

    public void escanearCupons() {
        // Request code 1 must match the case handled in onActivityResult; the format value and the
        // other extras are passed to BarcodeActivity as they are.
        Intent intent = new Intent(getActivity(), BarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        intent.putExtra("BarcodeFormat", 256);
        intent.putExtra("BarcodeMessage", getString(ResourceIds.aponte_camera_qr_code_cupom_fiscal));
        startActivityForResult(intent, 1);
    }

    public void utilizarDesconto() {
        executarConexaoConsultaTicket();
    }

    public void verRegulamento() {
        // Reads the terms through ticket.promotion, so the ticket must be non-null and linked to
        // the offer, as onCreate and each successful query ensure.
        abrirUrl(ticket.promotion.terms, getString(ResourceIds.actionbar_regulamento));
    }

    public final void executarConexaoConsultaTicket() {
        // The dialog is indeterminate and cancelable, and it is shown before the request exists,
        // which is why the cancel handler checks for null.
        carregando = ProgressDialog.show(getActivity(), null, getString(ResourceIds.enviando), true);
        carregando.setMessage(getString(ResourceIds.aguarde_validando_cupom_fiscal));
        carregando.setCancelable(true);
        carregando.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(conexaoConsultarTicketWPS!=null) {
                    // Cancelar consulta do ticket
                    conexaoConsultarTicketWPS.cancelRequest();
                    conexaoConsultarTicketWPS = null;
                }
                // In coupon mode, cancelling takes the user back to the notes dialog with whatever
                // notes the ticket holds at that moment.
                if (promocaoEstacionamento.isCoupon()) {
                    // Exibir dialog de notas
                    exibirDialogNotas();
                }
            }
        });

        // The query sends the client UUID and the current ticket, including any note that
        // onActivityResult just appended, with this fragment as the listener.
        conexaoConsultarTicketWPS = TicketRequest.create(this, getActivity(), cliente.getUuid(), ticket);
        conexaoConsultarTicketWPS.start();
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask request) {
        if (carregando.isShowing()) {
            carregando.dismiss();
        }

        // The response replaces the local ticket, so the offer link has to be set again on the new
        // object.
        ticket = (ParkingTicket) request.result;
        ticket.promotion = promocaoEstacionamento;

        if (ticket.promotion.isCoupon()) {

            Bundle params = new Bundle();
            params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
            params.putString("sucesso", truncarFirebase(getString(ResourceIds.ga_sucesso_sim)));
            getmFirebaseAnalytics().logEvent("consultar_item_concluido", params);

            // Default title, overridden below when the last note is invalid.
            tituloDialog = getString(ResourceIds.cupom_fiscal_lido_sucesso);
            ArrayList<QrCodeValidation> notas = ticket.notes;
            if (notas != null && !notas.isEmpty()) {
                // The last note is checked first; if it is invalid, its error becomes the dialog
                // prefix and the note is removed, so the dialog and later queries carry only the
                // earlier notes.
                int ultimo = notas.size() - 1;
                QrCodeValidation ultimaNota = notas.get(ultimo);
                if (!ultimaNota.valid) {
                    tituloDialog = getString(ResourceIds.cupom_fiscal_invalido);
                    mensagemErroNota = ultimaNota.error;
                    notas.remove(ultimo);
                  } else {
                    // When the last note is valid, the earlier notes are checked in order, and the
                    // first invalid one stops with an error alert instead of the notes dialog.
                    // Example: notes [valid, invalid with amount 15.0, valid] give ultimo 2; i=0
                    // passes, i=1 fails with amount above 0, so the message with the formatted
                    // amount is shown and the method returns.
                    for (int i = 0; i < ultimo; i++) {
                        ultimaNota = notas.get(i);
                        if (!ultimaNota.valid) {
                            String msgErro = getString(ResourceIds.cupom_fiscal_anterior_invalido_sem_valor);
                            // An amount of zero or less uses the message without a value.
                            if (ultimaNota.amount > 0) {
                                msgErro = String.format(getString(ResourceIds.cupom_fiscal_anterior_invalido_com_valor), AppHelper.formatCurrency(ultimaNota.amount));
                            }
                            exibirAlertaErro(getString(ResourceIds.cupom_fiscal_invalido), msgErro);
                            return;
                        }
                    }
                }
              }
            // Reached when the last note was invalid, when all notes are valid, or when the notes
            // list is null or empty.
            exibirDialogNotas();
        } else {
            Bundle params = new Bundle();
            params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
            params.putString("item_id", truncarFirebase(String.valueOf(promocaoEstacionamento.id)));
            params.putString("item_nome", truncarFirebase(String.valueOf(promocaoEstacionamento.title)));
            params.putString("item_tipo", truncarFirebase(String.valueOf(promocaoEstacionamento.discountType)));
            getmFirebaseAnalytics().logEvent("aplicar_desconto", params);

            // Non-coupon offers hand the ticket straight to the activity, with no dialog.
            mListener.onTicketReady(ticket);
        }
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask request) {
        if (carregando.isShowing()) {
            carregando.dismiss();
        }

        if (promocaoEstacionamento.isCoupon()) {

            Bundle params = new Bundle();
            params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
            params.putString("sucesso", truncarFirebase(getString(ResourceIds.ga_sucesso_nao)));
            // Coupon-mode failures log the error message joined with its code, while the other
            // branch logs the message alone along with the item fields.
            String mensagem = request.error.getMessage() + " | " + request.error.getCode();
            params.putString("mensagem", truncarFirebase(mensagem));
            getmFirebaseAnalytics().logEvent("consultar_item_concluido", params);

        } else {

            Bundle params = new Bundle();
            params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
            params.putString("sucesso", truncarFirebase(getString(ResourceIds.ga_sucesso_nao)));
            params.putString("item_id", truncarFirebase(String.valueOf(promocaoEstacionamento.id)));
            params.putString("item_nome", truncarFirebase(String.valueOf(promocaoEstacionamento.title)));
            params.putString("mensagem", truncarFirebase(request.error.getMessage()));
            getmFirebaseAnalytics().logEvent("consultar_item_concluido", params);

        }

        String msgErroExibir = getString(ResourceIds.erro_conexao_inesperado);
        // Only code -422 shows the server's own message; every other failure shows the generic
        // connection error.
        if (request.error.getCode() == -422) {
            msgErroExibir = request.error.getMessage();
        }
        // The alert's OK button runs onDialogCancelarClick, so after any failed query the ticket's
        // notes and discount are reset, including a note that was just scanned.
        exibirAlertaErro("", msgErroExibir);
    }

    /**
     * Shows a simple alert and stores it in the dialog field; confirming it dismisses the alert
     * and resets the ticket through onDialogCancelarClick.
     */
    public final void exibirAlertaErro(String titulo, String msgErro) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setMessage(msgErro);
        alertDialogBuilder.setPositiveButton(getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PromocaoEstacionamentoWPSFragment.this.onDialogCancelarClick();
            }
        });
        dialog = alertDialogBuilder.create();
        dialog.show();
    }

    public final void exibirDialogNotas() {
        // Any earlier alert held in the field, such as a previous notes dialog, is dismissed first
        // so that dialogs do not stack.
        if (dialog != null) {
            dialog.dismiss();
        }
        String message = ticket.formattedMessage;
        // A stored receipt error is placed above the ticket's formatted message, separated by a
        // blank line.
        if (mensagemErroNota != null && !mensagemErroNota.isEmpty()) {
            message = mensagemErroNota + "\n\n" + message;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(tituloDialog);
        alertDialogBuilder.setMessage(message);
        // The dialog is not cancelable, so the user must pick a button, and each button leads to
        // one of the onDialog handlers.
        alertDialogBuilder.setCancelable(false);

        String mensagemAdicionar = getString(ResourceIds.adicionar_novo_cupom_fiscal);
        DialogInterface.OnClickListener adicionarListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Bundle params = new Bundle();
                params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
                params.putString("item_id", truncarFirebase(String.valueOf(promocaoEstacionamento.id)));
                params.putString("item_nome", truncarFirebase(String.valueOf(promocaoEstacionamento.title)));
                params.putString("item_tipo", truncarFirebase(promocaoEstacionamento.promoType));
                getmFirebaseAnalytics().logEvent("enviar_item", params);

                dialog.dismiss();
                onDialogAdicionarNotaClick();
            }
        };
        alertDialogBuilder.setNeutralButton(mensagemAdicionar, adicionarListener);

        // The confirm button appears only when the ticket reports the promotion target as reached;
        // otherwise the user can only add another receipt or cancel.
        if (ticket.promotionReached) {
            alertDialogBuilder.setPositiveButton(getString(ResourceIds.concluir_ativar_desconto), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Bundle params = new Bundle();
                    params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
                    params.putString("item_id", truncarFirebase(String.valueOf(promocaoEstacionamento.id)));
                    params.putString("item_nome", truncarFirebase(String.valueOf(promocaoEstacionamento.title)));
                    params.putString("item_tipo", truncarFirebase(promocaoEstacionamento.discountType));
                    getmFirebaseAnalytics().logEvent("aplicar_desconto", params);

                    dialog.dismiss();
                    onDialogEnviarNotasClick();
                }
            });
        }
        alertDialogBuilder.setNegativeButton(getString(ResourceIds.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Bundle params = new Bundle();
                params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
                params.putString("item_id", truncarFirebase(String.valueOf(promocaoEstacionamento.id)));
                params.putString("item_nome", truncarFirebase(String.valueOf(promocaoEstacionamento.title)));
                params.putString("item_tipo", truncarFirebase(promocaoEstacionamento.discountType));
                getmFirebaseAnalytics().logEvent("cancelar_desconto", params);

                // Cancelling throws away every collected note and the discount value before the
                // dialog closes.
                onDialogCancelarClick();
                dialog.dismiss();
            }
        });
        dialog = alertDialogBuilder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Only result code 0 with non-null data counts as a read barcode; any other result
                // goes to the else branch.
                if (resultCode == 0 && data != null) {
                    // Nota lida: adicionar ao ticket e consultar exibindo loading
                    Parcelable extra = data.getParcelableExtra("Barcode");
                    NamedValue nvalue = (NamedValue) extra;
                    QrCodeValidation nota = new QrCodeValidation();
                    // Every U+FEFF character is removed from the scanned text before it becomes
                    // the new note's QR code.
                    nota.qrCode = nvalue.name.replace("\uFEFF", "");
                    // The notes list is created here when the ticket has none yet.
                    if(ticket.notes==null) {
                        ticket.notes = new ArrayList<>();
                    }
                    ticket.notes.add(nota);

                    Bundle params = new Bundle();
                    params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_desconto_estacionamento)));
                    getmFirebaseAnalytics().logEvent("consultar_item_iniciado", params);

                    // Sends the whole ticket, with the new note appended, in a fresh query, which
                    // shows the loading dialog again.
                    executarConexaoConsultaTicket();
                } else {
                    // When the scan is abandoned, the notes dialog comes back only if notes were
                    // already collected; on a first scan nothing is shown and the offer screen
                    // stays.
                    if ((ticket.notes != null) && !ticket.notes.isEmpty()) {
                        // Nenhuma nota lida, retornar à lista de notas
                        exibirDialogNotas();
                    }
                }
                break;
        }
    }

    /**
     * Clears the previous receipt error so that it does not appear above the next notes dialog.
     */
    public void onDialogAdicionarNotaClick() {
        mensagemErroNota = null;
        escanearCupons();
    }

    public void onDialogEnviarNotasClick() {
        mensagemErroNota = null;
        mListener.onTicketReady(ticket);
    }

    public void onDialogCancelarClick() {
        mensagemErroNota = null;
        // Zeroing the discount and replacing the notes with a fresh list leaves the ticket with no
        // receipts, ready for a new scan or query.
        ticket.discountValue = 0;
        ticket.notes = new ArrayList<>();
    }

}
