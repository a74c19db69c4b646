/*
 * Renders a single Voucher passed in its arguments and reports lifecycle events to the host, which
 * must implement CupomListener or onAttach throws. onCreate reads the voucher, the redeem flag and
 * the list position. onCreateView inflates the layout and hands it to preencherTelaComCupom, which
 * fills every field, loads the QR image asynchronously and shows the "see my coupons" button only
 * in redeem mode. onStop and onStart share foiParaBackground, so returning from the background
 * also reports the position and voucher through onFragmentRestored.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.analytics.AppHelper;

import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

import app.core.ColorResourceIds;
import app.core.ViewIds;
import app.core.LayoutIds;
import app.core.ResourceIds;

import app.model.Coupon;
import app.model.Voucher;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class CupomFragment extends RalratroPlazaFragment {

    /**
     * False from onCreate until the first onStop; once set it stays true, so every later onStart
     * reports a restore.
     */
    public boolean foiParaBackground;

    public LinearLayout layoutCupomRedondo;
    public ImageView imagemParceiro;
    public TextView nomeLojaCupom;
    public TextView tituloCupom;
    public TextView dataExpiracaoCupom;
    public TextView dataAdquiridoCupom;
    public TextView idCupomTextView;
    public ImageView qrCodeCupom;
    public ProgressBar progressBarQrcode;
    public LinearLayout layoutCupom;
    public Button btVerMeusCupons;
    public TextView observacaoCupom;
    public Voucher cupomEmitido;
    public boolean isResgate;
    public int posicaoNaLista;

    public CupomListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // Fails fast when the host does not implement CupomListener, since later callbacks
            // call listener without null checks.
            listener  = (CupomListener) activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity + " deve implementar FuncoesLojaListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null; CupomActivity sets the bundle before committing the
        // transaction.
        cupomEmitido = getArguments().getParcelable("cupomEmitido");
        isResgate = getArguments().getBoolean("paraRestage", false);
        posicaoNaLista = getArguments().getInt("posicao", -1);
        foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.cupom_frag, container, false);
        view = preencherTelaComCupom(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener.onFragmentDestroyed();
    }

    @Override
    public void onResume(){
        super.onResume();
        AppHelper.trackScreen(getActivity(), getString(ResourceIds.ga_cupom_emitido));
    }

    @Override
    public void onStart() {
        super.onStart();
        listener.onFragmentStarted();
        // onFragmentStarted fires on every start, including the first, while onFragmentRestored
        // fires only after a prior stop.
        if(foiParaBackground){
            listener.onFragmentRestored(posicaoNaLista, cupomEmitido);
        }
    }

    @Override
    public void onStop() {
        foiParaBackground = true;
        super.onStop();
    }

    public interface CupomListener {
        void openMyCoupons();
        void onFragmentRestored(int posicaoNaLista, Voucher cupom);
        void onFragmentStarted();
        void onFragmentDestroyed();
    }

    /**
     * Requires cupomEmitido and its offer to be non-null. Each found view is stored in a field so
     * the Picasso callback and the click listener can reach it later.
     */
    public View preencherTelaComCupom(View layout){

        layoutCupomRedondo = layout.findViewById(ViewIds.layout_cupom_emitido_redondo);
        layoutCupom = layout.findViewById(ViewIds.layout_cupom);
        imagemParceiro = layout.findViewById(ViewIds.img_powered_parceiro);
        nomeLojaCupom = layout.findViewById(ViewIds.nome_loja_cupom);
        tituloCupom = layout.findViewById(ViewIds.titulo_cupom);
        dataExpiracaoCupom = layout.findViewById(ViewIds.data_expiracao_cupom);
        dataAdquiridoCupom = layout.findViewById(ViewIds.data_adquirido_cupom);
        idCupomTextView = layout.findViewById(ViewIds.id_cupom);
        qrCodeCupom = layout.findViewById(ViewIds.qr_code_cupom);
        btVerMeusCupons = layout.findViewById(ViewIds.bt_ver_meus_cupons);
        observacaoCupom =  layout.findViewById(ViewIds.observacao_cupom);
        progressBarQrcode = layout.findViewById(ViewIds.progressbar_qrcode_cupom);

        Coupon offer = cupomEmitido.offer;
        imagemParceiro.setImageResource(offer.getPartnerIcon());

        // An icon id of 0 is treated as no partner, so the view is hidden and takes no space.
        if(offer.getPartnerIcon() == 0){
            imagemParceiro.setVisibility(View.GONE);
        }

        // A null or empty note hides the note view rather than showing a blank line.
        if(offer.note != null && !offer.note.isEmpty()){
            observacaoCupom.setText(offer.note);
        }else{
            observacaoCupom.setVisibility(View.GONE);
        }

        // Clips the children to the outline of this layout's background.
        layoutCupomRedondo.setClipToOutline(true);

        if (offer.store != null) {
            nomeLojaCupom.setText(offer.store.name);
            nomeLojaCupom.setVisibility(View.VISIBLE);
        } else {
            nomeLojaCupom.setVisibility(View.GONE);
        }

        tituloCupom.setText(offer.description);

        //Formata data de expiracao
        dataExpiracaoCupom.setText(String.format(getString(ResourceIds.expira_em_cupom),
                                    AppHelper.formatDateWith(cupomEmitido.expiryDate,
                                    getString(ResourceIds.formato_data_cupom))));

        //Verifica se o cupom expira hoje para trocar a mensagem Valido ate
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // Today is always formatted as dd/MM/yyyy, and only the date is compared, so the time of
        // day is ignored. The "expires today" text and warning colour appear only when the
        // formato_data_cupom pattern renders the expiry in that same shape. Otherwise the
        // comparison does not match and the "expires on" text set above stays.
        String dataHoje =  (formatter.format(LocalDateTime.now()));
        if (AppHelper.formatDateWith(cupomEmitido.expiryDate, getString(ResourceIds.formato_data_cupom)).equals(dataHoje)) {
            dataExpiracaoCupom.setText(getString(ResourceIds.expira_hoje_cupom));
            dataExpiracaoCupom.setTextColor(getContext().getColor(ColorResourceIds.texto_atencao));
        }

        dataAdquiridoCupom.setText(String.format(getString(ResourceIds.obtido_em_cupom),
                                    AppHelper.formatDateWith(cupomEmitido.issuedAt,
                                            getString(ResourceIds.formato_data_cupom))));
        idCupomTextView.setText(cupomEmitido.code);

        // Stays transparent until the image arrives; the themed background colour is applied in
        // the callback.
        qrCodeCupom.setBackgroundResource(android.R.color.transparent);

        // display is parsed as the QR image URI. fit() scales the image to the ImageView's
        // measured size, so the load waits until layout.
        RequestCreator requestCreator = Picasso.get().load(Uri.parse(cupomEmitido.display));
        requestCreator.fit();
        requestCreator.into(qrCodeCupom, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The load can finish after the fragment is detached, when getResources()
                        // would throw, so the UI update is skipped in that case. Success and error
                        // end the same way: a failed QR shows as a plain coloured box with the
                        // spinner hidden.
                        if (getActivity() != null && isAdded()) {
                            //Sets the QR Code background color
                            qrCodeCupom.setBackgroundColor(getResources().getColor(ColorResourceIds.fundo_imagem, getActivity().getTheme()));
                            //Hides progress bar
                            progressBarQrcode.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (getActivity() != null && isAdded()) {
                            //Sets the QR Code background color
                            qrCodeCupom.setBackgroundColor(getResources().getColor(ColorResourceIds.fundo_imagem, getActivity().getTheme()));
                            //Hides progress bar
                            progressBarQrcode.setVisibility(View.GONE);
                        }
                    }
                });

        // The client row is made visible only when clientInfo holds text.
        if(cupomEmitido.clientInfo != null && !cupomEmitido.clientInfo.equals("")) {
            LinearLayout clienteView = layout.findViewById(ViewIds.info_cliente);
            TextViewCustomFont clienteNome = clienteView.findViewById(ViewIds.info_cliente_lista);

            clienteNome.setText(cupomEmitido.clientInfo);
            clienteView.setVisibility(View.VISIBLE);
        }

        // In redeem mode the button is shown and routes to the host's openMyCoupons. Otherwise it
        // keeps its layout visibility and has no click handler.
        if (isResgate) {
            btVerMeusCupons.setVisibility(View.VISIBLE);
            btVerMeusCupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openMyCoupons();
                }
            });

        }

        // The coupon container is shown only after every field has been filled.
        layoutCupom.setVisibility(View.VISIBLE);

        return layout;
    }
}
