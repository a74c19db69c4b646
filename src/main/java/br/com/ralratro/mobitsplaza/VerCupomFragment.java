/*
 * Shows one coupon's detail screen and loads a list of related coupons under it. onCreate reads
 * the coupon, counter and list position from the fragment arguments and starts a report request at
 * once. onCreateView then fills the layout through preencherTelaComCupom, which, for coupons that
 * are neither loyalty nor instant, schedules a delayed related-coupons request. Its success and
 * error callbacks, received as a ResponseListener, show or hide the horizontal related list. The
 * host activity must implement FuncoesLojaListener: it is called on each start, on destroy, when
 * redeem is tapped, and on a restart after a stop to refresh the coupon's row in the caller's
 * list.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ColorResourceIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.adapter.FeaturedCouponAdapter;
import app.api.request.ConexaoTask;
import app.api.request.PixelCouponRequest;
import app.api.request.RelatedCouponsRequest;
import app.api.request.ResponseListener;
import app.model.Coupon;

import app.analytics.AppHelper;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Both requests report back through conexaoRetornouComSucesso and conexaoRetornouComErro, which
 * act only on RelatedCouponsRequest results.
 */
public class VerCupomFragment extends RalratroPlazaFragment implements ResponseListener {

    // CONEXÕES
    public RelatedCouponsRequest conexaoCuponsRelacionados;
    /**
     * Started once in onCreate. Its replies reach the callbacks but match neither instanceof
     * check, so they change nothing on screen.
     */
    public PixelCouponRequest conexaoRelatorioCupom;
    // VIEWS
    public Button btResgatarCupom;
    public TextView nomeLojaCupom,
            tituloCupom,
            descricaoCupomInstantaneo,
            tituloCupomInstantaneo,
            tituloCupomRelacionado,
            pontos,
            campanhaCupom,
            observacaoCupom;
    public LinearLayout layoutImgCupomInstantaneo,
            layoutImgCupomInstantaneoInfo,
            layoutCupomEsgotado,
            layoutCupomRelacionado;
    public LinearLayout divisoria;
    public RecyclerView.LayoutManager relacionadosLayoutManager;
    public RecyclerView relacionadosRecyclerView;
    public RelativeLayout layoutImgCupom;
    public ImageView imagemCupom,
            imagemParceiro,
            imagemCupomInstantaneo,
            imagemCupomInstantaneoInfo;
    public ProgressBar progressRecomendado, progressBar;
    public Button btTodosCupons;
    public ScrollView scrollView;
    // ARRAYS E ADAPTERS
    public FeaturedCouponAdapter relacionadosAdapter;
    public ArrayList<Coupon> cuponsRelacionados;
    // PARÂMETROS
    public Coupon cupom;
    /**
     * Gates the related-coupons request: baixarCuponsRelacionados only runs it when this is 3 or
     * less, so 4 skips it. A missing argument reads as 0, which allows the request.
     */
    public int contador;
    /**
     * Read with a default of -1 when the caller gives no position. It is handed back unchanged to
     * atualizarCupomNaLista.
     */
    public int posicaoNaLista;
    public Context context;
    /**
     * Set by onStop and read by onStart, so the first start skips the list refresh and every start
     * after a stop triggers it. Only onCreate resets it to false.
     */
    public boolean foiParaBackground;

    public FuncoesLojaListener listener;

    public VerCupomFragment() {
    }

    @Override
    public void onAttach(Context context) {
        // Kept for later use as the session-cookie source and the adapter context in the network
        // callbacks.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails fast when the host activity does not implement the listener, and the
            // rethrown message names that activity.
            listener = (FuncoesLojaListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " deve implementar FuncoesLojaListener");
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must always be created with an
        // arguments bundle.
        cupom = getArguments().getParcelable("cupom");
        contador = getArguments().getInt("contador");
        // Without a coupon, no request is started and posicaoNaLista keeps 0. The snackbar is
        // attached to the activity's ver_cupom_layout, and the activity finishes once the snackbar
        // is dismissed.
        if (cupom == null) {
            Snackbar
                    .make(requireActivity().findViewById(ViewIds.ver_cupom_layout), getString(ResourceIds.erro_buscar_cupom),
                            Snackbar.LENGTH_LONG)
                    .addCallback(new BaseTransientBottomBar.BaseCallback() {
                        @Override
                        public void onDismissed(Object transientBottomBar, int event) {
                            Snackbar snackbar = (Snackbar) transientBottomBar;
                            requireActivity().finish();
                        }
                    })
                    .show();
        } else {
            posicaoNaLista = getArguments().getInt("posicao", -1);
            foiParaBackground = false;
            // Sends the coupon's offerId with the session cookie. It starts before any view exists
            // and does not depend on it.
            conexaoRelatorioCupom = new PixelCouponRequest(this, AppHelper.getSessionCookie(requireActivity()), cupom.offerId);
            conexaoRelatorioCupom.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.ver_cupom_frag, container, false);
        // preencherTelaComCupom dereferences cupom throughout, so a null coupon gets a hidden,
        // unfilled view instead.
        if (cupom == null) {
            view.setVisibility(View.GONE);
            return view;
        }
        return preencherTelaComCupom(view);
    }

    @Override
    public void onDestroy() {
        // Each request is cancelled and then nulled. Nulling the related request also makes a
        // pending delayed runnable from baixarCuponsRelacionados skip start() if it fires after
        // destroy.
        if (conexaoRelatorioCupom != null) {
            conexaoRelatorioCupom.cancelRequest();
            conexaoRelatorioCupom = null;
        }
        if (conexaoCuponsRelacionados != null) {
            conexaoCuponsRelacionados.cancelRequest();
            conexaoCuponsRelacionados = null;
        }
        super.onDestroy();
        // The listener is told to release its resources only after the fragment's own teardown.
        listener.liberarRecursos();
    }

    @Override
    public void onStart() {
        super.onStart();
        listener.iniciarFuncoes();
        // True only after onStop has run, so a return to this screen pushes the coupon back to the
        // caller's list at posicaoNaLista.
        if (foiParaBackground) {
            listener.atualizarCupomNaLista(cupom, posicaoNaLista);
        }
    }

    @Override
    public void onStop() {
        foiParaBackground = true;
        super.onStop();
    }

    /**
     * Binds every view, then sets its content and visibility from the coupon's fields. It returns
     * the same view it received, which onCreateView hands to the framework.
     */
    public View preencherTelaComCupom(View view) {
        // LINK DAS VIEWS
        scrollView = (ScrollView) view.findViewById(ViewIds.scrollView_cupom);
        imagemCupom = (ImageView) view.findViewById(ViewIds.imagem_cupom);
        progressRecomendado = (ProgressBar) view.findViewById(ViewIds.progress_recomendado);
        progressBar = (ProgressBar) view.findViewById(ViewIds.imagem_cupom_progress);
        imagemParceiro = (ImageView) view.findViewById(ViewIds.img_powered_parceiro);
        nomeLojaCupom = (TextView) view.findViewById(ViewIds.nome_loja_cupom);
        tituloCupom = (TextView) view.findViewById(ViewIds.titulo_cupom);
        observacaoCupom = (TextView) view.findViewById(ViewIds.observacao_cupom);
        campanhaCupom = (TextView) view.findViewById(ViewIds.campanha_cupom);
        btResgatarCupom = (Button) view.findViewById(ViewIds.resgatar_cupom);
        btTodosCupons = (Button) view.findViewById(ViewIds.todos_cupons);
        layoutImgCupom = (RelativeLayout) view.findViewById(ViewIds.layout_para_foto_cupom);
        layoutImgCupomInstantaneo = (LinearLayout) view.findViewById(ViewIds.layout_cupom_instantaneo);
        imagemCupomInstantaneo = (ImageView) view.findViewById(ViewIds.logo_cupom_instantaneo);
        tituloCupomInstantaneo = (TextView) view.findViewById(ViewIds.titulo_cupom_instantaneo);
        layoutImgCupomInstantaneoInfo = (LinearLayout) view.findViewById(ViewIds.layout_cupom_instantaneo_info);
        imagemCupomInstantaneoInfo = (ImageView) view.findViewById(ViewIds.logo_cupom_instantaneo_info);
        descricaoCupomInstantaneo = (TextView) view.findViewById(ViewIds.texto_cupom_instantaneo);
        layoutCupomEsgotado = (LinearLayout) view.findViewById(ViewIds.layout_cupom_esgotado);
        layoutCupomRelacionado = (LinearLayout) view.findViewById(ViewIds.layout_cupom_relacionado);
        tituloCupomRelacionado = (TextView) view.findViewById(ViewIds.titulo_cupom_recomendado);
        pontos = (TextView) view.findViewById(ViewIds.pontos);

        divisoria = (LinearLayout) view.findViewById(ViewIds.divisor);

        // RECYCLEVIEW FEATURED
        relacionadosRecyclerView = (RecyclerView) view.findViewById(ViewIds.recycle_view_cupom_recomendado);
        // Horizontal and not reversed, so related coupons scroll sideways in the order the adapter
        // gives them.
        relacionadosLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        relacionadosRecyclerView.setLayoutManager(relacionadosLayoutManager);

        // IMAGEM POWERED BY
        imagemParceiro.setImageResource(cupom.getPartnerIcon());
        // A partner icon of 0 means no drawable: the resource is set anyway, and the view is then
        // removed from the layout.
        if (cupom.getPartnerIcon() == 0) {
            imagemParceiro.setVisibility(View.GONE);
        }
        // EXIBE A FOTO DO CUPOM, SE TIVER
        if (cupom.image == null || cupom.image.isEmpty()) {
            // NÃO TEM FOTO
            layoutImgCupom.setVisibility(View.GONE);
        } else {
            // Clears the background first. On API 16 and above it is replaced with the border
            // drawable, and on older devices it stays transparent.
            imagemCupom.setBackgroundResource(android.R.color.transparent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imagemCupom.setBackground(androidx.core.content.ContextCompat.getDrawable(getActivity(), DrawableIds.borda_rodape_imagem_cupom));
            }
            // The full URL is the API base URL joined with the coupon's image path. Both outcomes
            // hide the spinner, and an error also drops the border background.
            Picasso.get()
                    .load(Uri.parse(ConexaoTask.getBaseUrl() + cupom.image))
                    .into(imagemCupom, new Callback() {
                        @Override
                        public void onSuccess() {
                            // TERMINOU DE CARREGAR A IMAGEM. REMOVE O LOADING
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            imagemCupom.setBackgroundResource(android.R.color.transparent);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        // CUPOM INSTANTÂNEO
        imagemCupomInstantaneo.setImageResource(DrawableIds.ico_cupom_instantaneo);
        // These texts and icons are always filled, but their two containers are only made visible
        // further down, for instant coupons.
        tituloCupomInstantaneo.setText(getString(ResourceIds.cupom_instantaneo));
        imagemCupomInstantaneoInfo.setImageResource(DrawableIds.ico_cupom_instantaneo);
        descricaoCupomInstantaneo.setText(getString(ResourceIds.cupom_instantaneo_descricao));

        // NOME LOJA
        if (cupom.store != null) {
            nomeLojaCupom.setText(cupom.store.name);
            nomeLojaCupom.setVisibility(View.VISIBLE);
        } else {
            nomeLojaCupom.setVisibility(View.GONE);
        }

        // OBSERVAÇÃO
        if (cupom.note != null && !cupom.note.isEmpty()) {
            observacaoCupom.setText(cupom.note);
        } else {
            observacaoCupom.setVisibility(View.GONE);
        }

        // DESCRIÇÃO
        if (cupom.description != null) {
            tituloCupom.setText(cupom.description);
            tituloCupom.setVisibility(View.VISIBLE);
        } else {
            tituloCupom.setVisibility(View.GONE);
        }

        // CAMPANHA
        if (cupom.campaign != null) {
            if (cupom.campaign.name != null) {
                // Word order depends on the device language: Portuguese puts the campaign label
                // before the campaign name, and other languages put it after.
                if (Locale.getDefault().getLanguage().equals("pt")) {
                    campanhaCupom.setText(
                            getString(ResourceIds.cupom_campanha) + " " + cupom.campaign.name);
                } else {
                    campanhaCupom.setText(cupom.campaign.name + " " +
                            getString(ResourceIds.cupom_campanha));
                }
                campanhaCupom.setVisibility(View.VISIBLE);
            } else {
                campanhaCupom.setVisibility(View.GONE);
            }
        } else {
            campanhaCupom.setVisibility(View.GONE);
        }

        // BOTÕES RESGATAR E TODOS OS CUPONS
        if (cupom.isLoyalty()){
            // The points resource is used as a format string, filled with the coupon's formatted
            // points value.
            pontos.setText(String.format(getString(ResourceIds.pontos_fidelidade), cupom.formatPoints()));
            pontos.setVisibility(View.VISIBLE);
        } else {
            pontos.setVisibility(View.GONE);
        }
        // cupom.hours acts as the coupon kind here and at the loyalty/instant check below. equals
        // is called on it, so it must be non-null.
        if (cupom.hours.equals("instantaneo")) {
            layoutImgCupomInstantaneo.setVisibility(View.VISIBLE);
            layoutImgCupomInstantaneoInfo.setVisibility(View.VISIBLE);
        }
        // A sold-out coupon swaps the redeem button for the sold-out notice. Otherwise a tap on
        // redeem hands the coupon to the host activity.
        if (cupom.soldOut) {
            btResgatarCupom.setVisibility(View.GONE);
            layoutCupomEsgotado.setVisibility(View.VISIBLE);
        } else {
            layoutCupomEsgotado.setVisibility(View.GONE);
            btResgatarCupom.setVisibility(View.VISIBLE);
            btResgatarCupom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.resgatarCupom(cupom);
                }
            });
        }
        btTodosCupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irParaTodosOsCupons();
            }
        });

        // TRATA SE É CUPOM INSTANTÂNEO OU FIDELIDADE
        if (cupom.hours.equals("fidelidade") || cupom.hours.equals("instantaneo")) {
            // Loyalty and instant coupons get the coupon background colour and lose the divider,
            // the all-coupons button and the related section, so no related request is made for
            // them.
            scrollView.setBackgroundColor(getResources().getColor(ColorResourceIds.fundo_tela_cupom));
            divisoria.setVisibility(View.GONE);
            btTodosCupons.setVisibility(View.GONE);
            layoutCupomRelacionado.setVisibility(View.GONE);
        } else {
            btTodosCupons.setVisibility(View.VISIBLE);
            // Only this branch starts the related-coupons flow, and baixarCuponsRelacionados may
            // still skip it depending on contador.
            baixarCuponsRelacionados();
        }
        return view;
    }

    // CONEXÕES
    public void baixarCuponsRelacionados() {
        // The spinner is shown before the request is built, and only the callbacks hide it again.
        if (contador <= 3) {
            progressRecomendado.setVisibility(View.VISIBLE);
            conexaoCuponsRelacionados = new RelatedCouponsRequest(this, AppHelper.getSessionCookie(context));
            conexaoCuponsRelacionados.couponId = Integer.toString(cupom.offerId);
            // Posted 500 ms later on the Handler of the calling thread. The null check lets
            // onDestroy's cleanup stop a request that has not started yet.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != conexaoCuponsRelacionados) {
                        conexaoCuponsRelacionados.start();
                    }
                }
            }, 500);
        }
    }

    public void irParaTodosOsCupons() {
        // The target class comes from the object that apiClient.createActivity returns. CLEAR_TOP
        // with SINGLE_TOP reuses an existing instance on the back stack and removes the activities
        // above it, instead of stacking a new one.
        Intent intent = new Intent(getContext(), RalratroPlazaApplication.apiClient.createActivity(ListarCuponsActivity.class).getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Contract for the host activity, which is checked by the cast in onAttach.
     */
    public interface FuncoesLojaListener {
        void atualizarCupomNaLista(Coupon cupom, int posicao);
        void resgatarCupom(Coupon cupom);
        void iniciarFuncoes();
        void liberarRecursos();
    }
    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexaoTask) {
        if (conexaoTask instanceof RelatedCouponsRequest) {
            progressRecomendado.setVisibility(View.GONE);
            // The result is expected to be a map whose "cupons" entry holds the related coupon
            // list.
            Map<String, Object> resultado = (Map<String, Object>) conexaoTask.result;
            cuponsRelacionados = (ArrayList<Coupon>) resultado.get("cupons");
            // An empty list hides the whole related section. Otherwise a new adapter is built with
            // the screen density and replaces any previous one.
            if (cuponsRelacionados.size() != 0) {
                layoutCupomRelacionado.setVisibility(View.VISIBLE);
                tituloCupomRelacionado.setVisibility(View.VISIBLE);
                relacionadosAdapter = new FeaturedCouponAdapter(context, cuponsRelacionados, getResources().getDisplayMetrics().density);
                relacionadosRecyclerView.setAdapter(relacionadosAdapter);
            } else {
                layoutCupomRelacionado.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexaoTask) {
        if (conexaoTask instanceof RelatedCouponsRequest) {
            // On failure the section is hidden and any list kept from an earlier success is
            // emptied. The spinner is not hidden here.
            layoutCupomRelacionado.setVisibility(View.GONE);
            if (cuponsRelacionados != null)
                cuponsRelacionados.clear();
        }
    }
}
