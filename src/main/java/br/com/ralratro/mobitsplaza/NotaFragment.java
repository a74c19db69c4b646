/*
 * Shows the review of one submitted receipt, read from the "EXTRA" argument as a ReceiptReview.
 * onCreateView inflates the layout, binds every view field and wires the "ver nota" button;
 * onActivityCreated runs after it in the fragment lifecycle, so those fields are already set when
 * it picks the receipt picture or fiscal-link button and the status header. preencheNota then
 * reveals only the detail rows whose text is non-empty.
 */
package br.com.ralratro.mobitsplaza;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ColorResourceIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.NotaFragmentCallback;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ReceiptReview;
import app.api.request.ConexaoTask;

import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Fragment whose view fields are bound in onCreateView and filled in onActivityCreated, so the
 * fields are only usable after onCreateView has run.
 */
public class NotaFragment extends RalratroPlazaFragment {

    public ImageView imagemNota;
    public ImageView imagemStatus;
    public TextView status;
    public TextView data;
    public TextView loja;
    public TextView dataCompra;
    public TextView valor;
    public TextView chaveDeAcesso;
    public TextView numeroNota;
    public LinearLayout layoutLoja;
    public LinearLayout layoutDataCompra;
    public LinearLayout layoutValor;
    public LinearLayout layoutChaveAcesso;
    public LinearLayout layoutDataValor;
    public LinearLayout layoutNumeroNota;
    public LinearLayout imagemErro;
    public Button verNota;
    public ReceiptReview nota;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments no receipt is read, and every row keeps its layout default.
        if (getArguments() != null) {
            nota = (ReceiptReview) getArguments().getParcelable("EXTRA");

            // A non-empty fiscal URL shows only the button that opens it; otherwise the receipt
            // picture is fetched from the API base URL plus the relative image path, with
            // NotaFragmentCallback given this fragment.
            if(!nota.fiscalUrl.isEmpty()){
                verNota.setVisibility(View.VISIBLE);
            } else {
                imagemNota.setVisibility(View.VISIBLE);
                Picasso.get().load(Uri.parse(ConexaoTask.getBaseUrl() + nota.image))
                        .into(imagemNota, new NotaFragmentCallback(NotaFragment.this));
            }

            // Three states: approved, rejected when a review date exists without approval, and
            // pending when there is no review date. Only the first two change the icon, status
            // text and colour.
            if (nota.approved) {
                imagemStatus.setImageResource(DrawableIds.ico_aprovado);
                status.setText(getString(ResourceIds.nota_aprovada));
                status.setTextColor(getResources().getColor(ColorResourceIds.nota_aprovada));
                // The header chains two strings: the sent text receives the purchase date plus " -
                // " plus the approved-on text built from the review date.
                data.setText(getString(ResourceIds.enviada_em, nota.purchaseDate + " - " + getString(ResourceIds.aprovada_em, nota.reviewDate)));
                preencheNota(nota);
            } else if (nota.reviewDate != null) {
                imagemStatus.setImageResource(DrawableIds.ico_reprovado);
                // In the rejected case the status line shows the rejection reason, lower-cased
                // with the device locale.
                status.setText(nota.rejectionReason.toLowerCase(Locale.getDefault()));
                status.setTextColor(getResources().getColor(ColorResourceIds.nota_reprovada));
                data.setText(getString(ResourceIds.enviada_em, nota.purchaseDate + " - " + getString(ResourceIds.reprovada_em, nota.reviewDate)));
                preencheNota(nota);
            } else {
                // Pending receipts show only the sent date, with no review part.
                data.setText(getString(ResourceIds.enviada_em, nota.purchaseDate));
                preencheNota(nota);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View v = inflater.inflate(LayoutIds.nota_frag, container, false);

        imagemNota = (ImageView)v.findViewById(ViewIds.fragment_nota_imagem);
        imagemStatus = (ImageView)v.findViewById(ViewIds.fragment_nota_imagem_status);
        status = (TextView)v.findViewById(ViewIds.fragment_nota_motivo);
        data = (TextView)v.findViewById(ViewIds.fragment_nota_data);
        loja = (TextView)v.findViewById(ViewIds.nota_fidelidade_loja_conteudo);
        dataCompra = (TextView)v.findViewById(ViewIds.nota_fidelidade_data_compra_conteudo);
        valor = (TextView)v.findViewById(ViewIds.nota_fidelidade_valor_conteudo);
        chaveDeAcesso = (TextView)v.findViewById(ViewIds.nota_fidelidade_chave_acesso_conteudo);
        numeroNota = (TextView)v.findViewById(ViewIds.nota_fidelidade_numero_nota_conteudo);
        layoutLoja  = (LinearLayout)v.findViewById(ViewIds.nota_fidelidade_loja);
        layoutDataCompra = (LinearLayout) v.findViewById(ViewIds.nota_fidelidade_data_compra_layout);
        layoutValor = (LinearLayout) v.findViewById(ViewIds.nota_fidelidade_valor_layout);
        layoutChaveAcesso = (LinearLayout) v.findViewById(ViewIds.nota_fidelidade_chave_acesso_layout);
        layoutDataValor = (LinearLayout) v.findViewById(ViewIds.nota_fidelidade_data_e_valor_layout);
        layoutNumeroNota = (LinearLayout) v.findViewById(ViewIds.nota_fidelidade_numero_nota_layout);
        imagemErro = (LinearLayout) v.findViewById(ViewIds.imagem_erro);
        verNota = (Button) v.findViewById(ViewIds.botao_ver_nfce_nota);

        // The listener reads nota when clicked, not when created. The button is only made visible
        // after onActivityCreated has set nota with a non-empty fiscalUrl.
        verNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Each analytics value goes through truncarFirebase before it is put in the
                // bundle.
                bundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_fidelidade)));
                bundle.putString("mini_browser", truncarFirebase(getString(ResourceIds.ga_sucesso_nao)));
                bundle.putString("item_nome", truncarFirebase(getString(ResourceIds.ga_ver_nota)));

                getmFirebaseAnalytics().logEvent("abrir_navegador", bundle);

                // Logs the event first and only then opens the fiscal URL.
                abrirUrlNavegador(nota.fiscalUrl);
            }
        });

        return v;
    }

    /**
     * Reveals each detail row only when its text is non-empty. Date and value share one parent
     * row, which is shown when at least one of them is present.
     */
    public final void preencheNota(ReceiptReview reviewNota) {

        if(!reviewNota.storeName.isEmpty()) {
            layoutLoja.setVisibility(View.VISIBLE);
            loja.setText(reviewNota.storeName);
        }

        // Example: value "25,90" with a buy date and buy time shows "R$ 25,90" and the date
        // followed by a space and the time. If both value and date are empty, none of the three
        // date/value layouts is touched.
        if(!(reviewNota.value.isEmpty()) && !(reviewNota.buyDate.isEmpty())){
            layoutDataValor.setVisibility(View.VISIBLE);
            layoutValor.setVisibility(View.VISIBLE);
            layoutDataCompra.setVisibility(View.VISIBLE);

            valor.setText("R$ " + reviewNota.value);
            if(!(reviewNota.buyTime.isEmpty())) {
                dataCompra.setText(reviewNota.buyDate + " " + reviewNota.buyTime);
            } else {
                dataCompra.setText(reviewNota.buyDate);
            }

        }else{
            // Value only: the parent row and the value row are shown, and the date row is left
            // alone.
            if(!(reviewNota.value.isEmpty()) && (reviewNota.buyDate.isEmpty())){
                layoutDataValor.setVisibility(View.VISIBLE);
                layoutValor.setVisibility(View.VISIBLE);

                valor.setText("R$ " + reviewNota.value);
            }else{
                // Date only: the parent row and the date row are shown, and the time is appended
                // when it is present.
                if((reviewNota.value.isEmpty()) && !(reviewNota.buyDate.isEmpty())){
                    layoutDataValor.setVisibility(View.VISIBLE);
                    layoutDataCompra.setVisibility(View.VISIBLE);

                    if(!(reviewNota.buyTime.isEmpty())) {
                        dataCompra.setText(reviewNota.buyDate + " " + reviewNota.buyTime);
                    } else {
                        dataCompra.setText(reviewNota.buyDate);
                    }
                }
            }
        }

        if(!reviewNota.accessKey.isEmpty()) {
            layoutChaveAcesso.setVisibility(View.VISIBLE);
            String chaveAcessoNota = reviewNota.accessKey;
            StringBuilder stringBuilder = new StringBuilder();

            char[] charArray = chaveAcessoNota.toCharArray();
            // Agrupa a chave de acesso em blocos de 4 caracteres
            for (int i = 0; i < chaveAcessoNota.length(); i++) {
                // A space goes in before every 4th character, including index 0. Example:
                // "12345678" gives " 1234 5678", and trim turns it into "1234 5678".
                if (i % 4 == 0) {
                    stringBuilder.append(" ");
                }
                stringBuilder.append(charArray[i]);
            }

            chaveDeAcesso.setText(stringBuilder.toString().trim());
        }

        if (!reviewNota.invoiceNumber.isEmpty()){
            layoutNumeroNota.setVisibility(View.VISIBLE);
            numeroNota.setText(reviewNota.invoiceNumber);
        }
    }

}
