/*
 * Shows the home screen's dynamic highlights: a horizontal banner carousel plus carousels of
 * promotions, events, coupons, movies, shows, news, showcase products and menu items. onCreate
 * starts a highlights request and shows a progress dialog. When the request succeeds, each entry
 * of the result map is routed by its key to a fill method. That method reveals the section's
 * container, attaches an adapter and a tap listener, and banners are filtered by type and coupon
 * settings first. A tap goes to a navigation method that logs an analytics event, labelled as a
 * banner open or an item view, and starts the detail screen. The conexao and carregando fields are
 * shared by the request start, both response callbacks and onDestroy, which cancels the request
 * and closes the dialog.
 */
package br.com.ralratro.mobitsplaza.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import br.com.ralratro.mobitsplaza.EspetaculoActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.FilmeActivity;
import br.com.ralratro.mobitsplaza.GaleriaFotosOfertaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.RalratroPlazaFragment;
import br.com.ralratro.mobitsplaza.NoticiaActivity;
import br.com.ralratro.mobitsplaza.PromocaoActivity;
import br.com.ralratro.mobitsplaza.VerCupomActivity;

import app.analytics.AppHelper;
import app.core.ResourceIds;
import app.core.ColorResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;
import app.highlights.BannerAdapter;
import app.highlights.CouponAdapter;
import app.highlights.EventAdapter;
import app.highlights.HighlightCarouselAdapter;
import app.highlights.MenuAdapter;
import app.highlights.MovieAdapter;
import app.highlights.NewsAdapter;
import app.highlights.PromoAdapter;
import app.highlights.ShowAdapter;
import app.promo.model.Banner;
import app.recycler.ui.PageIndicatorDecoration;
import app.recycler.ui.RecyclerTouchListener;
import app.network.requests.DynamicHighlightsRequest;
import app.model.Event;
import app.model.Show;
import app.model.Movie;
import app.model.NewsItem;
import app.model.Coupon;
import app.model.Product;
import app.model.Promotion;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DestaquesDinamicaFragment extends RalratroPlazaFragment implements ResponseListener {

    /**
     * Request in flight. It is set by baixarDestaques and, if still present, cancelled and cleared
     * in onDestroy.
     */
    public DynamicHighlightsRequest conexao;
    /**
     * Loading dialog. It is created in baixarDestaques and closed by either response callback or
     * by onDestroy, whichever comes first.
     */
    public ProgressDialog carregando;

    /*Banners*/
    public ImageView destaqueFotoPadrao;
    public RecyclerView recyclerViewBanner;
    /**
     * Created in preencherBanners for the banner carousel; bannerComScrollAutomatico takes it as a
     * parameter to drive auto-scrolling.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Values compared with Banner.type in filtrarListaDeBanners and in the banner tap listener.
     * Each is final and initialised with a string literal, so Java treats it as a constant and it
     * can serve as a switch case label. Dropping final would stop those switches from compiling.
     */
    public final String TIPO_BANNER_CUPOM = "cupom";
    public final String TIPO_BANNER_ESPETACULO = "espetaculo";
    public final String TIPO_BANNER_EVENTO = "evento";
    public final String TIPO_BANNER_FILME = "filme";
    public final String TIPO_BANNER_PROMOCAO = "promo";
    public final String TIPO_BANNER_SITE = "site";
    public final String TIPO_BANNER_BANNER = "";
    /**
     * TIPO_DESTAQUE_* values are the keys of the request's result map that
     * conexaoRetornouComSucesso recognises. An entry whose key matches none of them is ignored.
     */
    public final String TIPO_DESTAQUE_BANNERS = "banners";

    /*Cardapio*/
    public RecyclerView recyclerViewCardapio;
    public final String TIPO_DESTAQUE_CARDAPIO = "cardapio";

    /*Cupons*/
    public RecyclerView recyclerViewCupom;
    public final String TIPO_DESTAQUE_CUPOM = "cupons";

    /*Espetaculos*/
    public RecyclerView recyclerViewEspetaculo;
    public final String TIPO_DESTAQUE_ESPETACULO = "espetaculos";

    /*Eventos*/
    public RecyclerView recyclerViewEvento;
    public final String TIPO_DESTAQUE_EVENTO = "eventos";

    /*Noticias*/
    public RecyclerView recyclerViewNoticias;
    public final String TIPO_DESTAQUE_NOTICIA = "noticias";

    /*Promos*/
    public RecyclerView recyclerViewPromos;
    public final String TIPO_DESTAQUE_PROMOCAO = "promos";

    /*Vitrine*/
    public RecyclerView recyclerViewVitrine;
    public final String TIPO_DESTAQUE_VITRINE = "vitrine";

    /*Filmes*/
    public RecyclerView recyclerViewFilmes;
    public final String TIPO_DESTAQUE_FILME = "filmes";

    /*Adapters*/
    public BannerAdapter bannerAdapter;
    /**
     * Each adapter is created by its fill method over the list it receives, replacing any previous
     * one.
     */
    public MenuAdapter cardapioAdapter;
    public CouponAdapter cupomAdapter;
    public EventAdapter eventoAdapter;
    public ShowAdapter espetaculoAdapter;
    public MovieAdapter filmeAdapter;
    public NewsAdapter noticiasAdapter;
    public HighlightCarouselAdapter vitrineAdapter;
    public PromoAdapter promosAdapter;

    /*ConstraintLayout*/
    public ConstraintLayout destaqueCarrosselEventos;
    /**
     * Section containers are found by resource name in onCreateView. Each stays null when the
     * layout has no view with that name, and the fill methods then skip the section.
     */
    public ConstraintLayout destaqueCarrosselCupons;
    public ConstraintLayout destaqueCarrosselEspetaculos;
    public ConstraintLayout destaqueCarrosselVitrine;
    public ConstraintLayout destaqueCarrosselNoticias;
    public ConstraintLayout destaqueCarrosselPromos;
    public ConstraintLayout destaqueCarrosselFilmes;
    public ConstraintLayout destaqueCarrosselCardapio;
    public ConstraintLayout destaqueFidelidade;


    /**
     * Advances the banner carousel every 3000 ms, starting immediately, using the Timer's
     * background thread. It moves one item past the first visible one, wrapping to the first item
     * after the last.
     */
    private void bannerComScrollAutomatico(final LinearLayoutManager layoutManager) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Example with 3 banners: first visible 0 or 1 scrolls to 1 or 2; first visible 2
                // fails 2 < 2 and falls to the wrap to position 0.
                if(layoutManager.findFirstVisibleItemPosition() < bannerAdapter.getItemCount() - 1) {
                    layoutManager.smoothScrollToPosition(recyclerViewBanner, new RecyclerView.State(), layoutManager.findFirstVisibleItemPosition() + 1);
                } else {
                    layoutManager.smoothScrollToPosition(recyclerViewBanner, new RecyclerView.State(), 0); //prevent scroll out of bound
                }
            }
        }, 0, 3000);
    }

    /**
     * Both parameters are ignored; the fragment takes no arguments and always builds a default
     * instance.
     */
    public static DestaquesDinamicaFragment newInstance(String param1, String param2) {
        return new DestaquesDinamicaFragment();
    }

    /**
     * Starts the highlights request with the session cookie, and the fragment itself as the
     * listener for the result. It then shows an indeterminate progress dialog. It is called from
     * onCreate, so the request starts before the view exists.
     */
    public void baixarDestaques() {
        this.conexao = new DynamicHighlightsRequest(this, AppHelper.getSessionCookie(requireContext()));
        this.conexao.start();
        // The dialog is created only after start(), so carregando stays null until this line runs.
        carregando = ProgressDialog.show(getContext(), null, getString(ResourceIds.carregando), true);
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask request) {
        if (carregando.isShowing()) carregando.dismiss();
    }

    @Override @SuppressWarnings("unchecked")
    public void conexaoRetornouComSucesso(ConexaoTask request) {
        // The sections filled below use views assigned in onCreateView, so this callback relies on
        // the view having been created by the time the response arrives.
        if (carregando.isShowing()) carregando.dismiss();
        if (request instanceof DynamicHighlightsRequest) {
            // Unchecked cast: each map value must be an ArrayList of the element type its key
            // implies, or the later casts fail when elements are read.
            HashMap<String, Object> resultados = (HashMap<String, Object>) request.result;
            // HashMap iteration order is unspecified, so sections are filled in no fixed order.
            // Each section is independent, so the order has no effect.
            for (Map.Entry i : resultados.entrySet()) {
                if (i.getKey().equals(TIPO_DESTAQUE_BANNERS)) {
                    // Banners are filtered before display. If none survive, the default photo
                    // stays visible and the banner carousel is left untouched.
                    ArrayList<Banner> banners = filtrarListaDeBanners((ArrayList<Banner>) i.getValue());
                    if(!banners.isEmpty()) {
                        preencherBanners(banners);
                        // INVISIBLE, not GONE, so the default photo keeps its space in the layout.
                        destaqueFotoPadrao.setVisibility(View.INVISIBLE);
                    }
                }
                if (i.getKey().equals(TIPO_DESTAQUE_PROMOCAO)) {
                    preencherPromos((ArrayList<Promotion>) i.getValue());
                }
                if (i.getKey().equals(TIPO_DESTAQUE_EVENTO)) {
                    preencherEventos((ArrayList<Event>) i.getValue());
                }
                if (i.getKey().equals(TIPO_DESTAQUE_CUPOM)) {
                    preencherCupons((ArrayList<Coupon>) i.getValue());
                }
                if (i.getKey().equals(TIPO_DESTAQUE_FILME)) {
                    preencherFilmes((ArrayList<Movie>) i.getValue());
                }
                if (i.getKey().equals(TIPO_DESTAQUE_ESPETACULO)) {
                    preencherEspetaculos((ArrayList<Show>) i.getValue());
                }
                if (i.getKey().equals(TIPO_DESTAQUE_NOTICIA)) {
                    preencherNoticias((ArrayList<NewsItem>) i.getValue());
                }
                if (i.getKey().equals(TIPO_DESTAQUE_VITRINE)) {
                    preencherVitrine((ArrayList<Product>) i.getValue());
                }
                if (i.getKey().equals(TIPO_DESTAQUE_CARDAPIO)) {
                    preencherCardapio((ArrayList<Product>) i.getValue());
                }
            }
        }
    }

    /**
     * Decides whether a coupon banner may be shown. Its action must be a Coupon, and its hours
     * field must be non-null for the equals calls.
     */
    public boolean confereBannerDoTipoCupom(Banner bannerCupom) {
        Coupon cupom = (Coupon) bannerCupom.action;
        // Coupons whose hours is "fidelidade" need both the loyalty program and loyalty coupons
        // enabled. Any other coupon needs coupons enabled. Example: loyalty coupons disabled and
        // coupons enabled keeps a regular coupon and drops a "fidelidade" one.
        return (cupom.hours.equals("fidelidade") && RalratroPlazaApplication.hasLoyaltyProgram() && RalratroPlazaApplication.isLoyaltyCouponsEnabled())
                || (RalratroPlazaApplication.isCouponEnabled() && !cupom.hours.equals("fidelidade"));
    }

    /**
     * Returns a new animator on each call, so every carousel gets its own instance, with 1000 ms
     * add and remove animations.
     */
    public RecyclerView.ItemAnimator configuraAnimacaoDoItemRecyclerView() {
        DefaultItemAnimator itemAnimator;
        itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        return itemAnimator;
    }

    /**
     * Builds a new list holding only the banners this screen can handle, in their original order;
     * the input list is not changed.
     */
    public ArrayList filtrarListaDeBanners(ArrayList<Banner> lista) {
        ArrayList<Banner> listaFinal = new ArrayList<>();
        for (int i = 0; i < lista.size(); i++){
            Banner banner = lista.get(i);

            // A string switch throws NullPointerException on a null type, so every banner needs a
            // non-null type. Types matching no case are dropped. Example: types filme, xyz and a
            // coupon that fails the check give a list with only the filme banner.
            switch (banner.type) {
                case TIPO_BANNER_CUPOM:
                    if (confereBannerDoTipoCupom(banner)) listaFinal.add(banner);
                    break;
                case (TIPO_BANNER_ESPETACULO):
                case (TIPO_BANNER_PROMOCAO):
                case (TIPO_BANNER_FILME):
                case (TIPO_BANNER_EVENTO):
                case (TIPO_BANNER_SITE):
                // These labels fall through to one add, so each of these types is kept without
                // further checks.
                case (TIPO_BANNER_BANNER):
                    listaFinal.add(banner);
            }
        }
        return listaFinal;
    }

    /**
     * Shared pattern for all navigation methods: cast the object, log "abrir_banner" for a banner
     * tap or "ver_item" for a carousel tap, then start the detail screen. isBanner is unboxed, so
     * it must not be null.
     */
    public void irParaCupomSelecionado(Object objeto , Boolean isBanner) {
        Coupon cupom = ((Coupon) objeto);

        Bundle firebaseLog = new Bundle();
        firebaseLog.putString("categoria", truncarFirebase(getString(ResourceIds.ga_tela_inicial)));
        firebaseLog.putString("item_tipo", truncarFirebase(getString(ResourceIds.ga_cupom)));
        // Coupons, events, promotions, products and sites are logged by id; shows, movies and news
        // by name or title.
        firebaseLog.putString("item_id", truncarFirebase(String.valueOf(cupom.offerId)));
        if(isBanner){
            getmFirebaseAnalytics().logEvent("abrir_banner", firebaseLog);
        }else {
            getmFirebaseAnalytics().logEvent("ver_item", firebaseLog);
        }

        // The target screen is the runtime class of the object apiClient.resolveActivity returns,
        // not VerCupomActivity itself. This lets that call substitute the screen.
        Intent intentPromocao = new Intent(getContext(), RalratroPlazaApplication.apiClient.resolveActivity(VerCupomActivity.class).getClass());
        intentPromocao.putExtra("cupom", cupom);
        startActivity(intentPromocao);
    }

    /**
     * Same flow as irParaCupomSelecionado, opening the show detail screen with the Show under
     * "espetaculo".
     */
    public void irParaEspetaculoSelecionado(Object objeto , Boolean isBanner) {
        Show espetaculo = ((Show) objeto);

        Bundle firebaseLog = new Bundle();
        firebaseLog.putString("categoria", truncarFirebase(getString(ResourceIds.ga_tela_inicial)));
        firebaseLog.putString("item_tipo", truncarFirebase(getString(ResourceIds.ga_espetaculo)));
        firebaseLog.putString("item_nome", truncarFirebase(espetaculo.name));
        if(isBanner){
            getmFirebaseAnalytics().logEvent("abrir_banner", firebaseLog);
        }else {
            getmFirebaseAnalytics().logEvent("ver_item", firebaseLog);
        }

        Intent intentPromocao = new Intent(getContext(), RalratroPlazaApplication.apiClient.resolveActivity(EspetaculoActivity.class).getClass());
        intentPromocao.putExtra("espetaculo", espetaculo);
        startActivity(intentPromocao);
    }

    /**
     * Same flow, opening the event detail screen with the Event under "evento".
     */
    public void irParaEventoSelecionado(Object objeto , Boolean isBanner) {
        Event evento = ((Event) objeto);

        Bundle firebaseLog = new Bundle();
        firebaseLog.putString("categoria", truncarFirebase(getString(ResourceIds.ga_tela_inicial)));
        firebaseLog.putString("item_tipo", truncarFirebase(getString(ResourceIds.ga_evento)));
        firebaseLog.putString("item_id", truncarFirebase(String.valueOf(evento.eventId)));
        if(isBanner){
            getmFirebaseAnalytics().logEvent("abrir_banner", firebaseLog);
        }else {
            getmFirebaseAnalytics().logEvent("ver_item", firebaseLog);
        }

        Intent intentPromocao = new Intent(getContext(), RalratroPlazaApplication.apiClient.resolveActivity(EventoActivity.class).getClass());
        intentPromocao.putExtra("evento", evento);
        startActivity(intentPromocao);
    }

    /**
     * Same flow, opening the movie detail screen with the Movie under "filme".
     */
    public void irParaFilmeSelecionado(Object objeto , Boolean isBanner) {
        Movie filme = ((Movie) objeto);

        Bundle firebaseLog = new Bundle();
        firebaseLog.putString("categoria", truncarFirebase(getString(ResourceIds.ga_tela_inicial)));
        firebaseLog.putString("item_tipo", truncarFirebase(getString(ResourceIds.ga_filme)));
        firebaseLog.putString("item_nome", truncarFirebase(filme.name));
        if(isBanner){
            getmFirebaseAnalytics().logEvent("abrir_banner", firebaseLog);
        }else {
            getmFirebaseAnalytics().logEvent("ver_item", firebaseLog);
        }

        Intent intentPromocao = new Intent(getContext(), RalratroPlazaApplication.apiClient.resolveActivity(FilmeActivity.class).getClass());
        intentPromocao.putExtra("filme", filme);
        startActivity(intentPromocao);
    }

    /**
     * Menu items open the same photo gallery screen as showcase items, with identical extras,
     * including "Vitrine" set to true.
     */
    public void irParaItemCardapioSelecionado(Object objeto, Boolean isBanner) {
        Product oferta = ((Product) objeto);

        Bundle firebaseLog = new Bundle();
        firebaseLog.putString("categoria", truncarFirebase(getString(ResourceIds.ga_tela_inicial) ));
        firebaseLog.putString("item_tipo", truncarFirebase(getString(ResourceIds.ga_oferta)));
        firebaseLog.putString("item_id", truncarFirebase(String.valueOf(oferta.id)));
        if (isBanner) {
            getmFirebaseAnalytics().logEvent("abrir_banner", firebaseLog);
        } else {
            getmFirebaseAnalytics().logEvent("ver_item", firebaseLog);
        }

        Intent intentOferta = new Intent(getContext(), RalratroPlazaApplication.apiClient.resolveActivity(GaleriaFotosOfertaActivity.class).getClass());
        intentOferta.putExtra("oferta", oferta);
        // Both flags tell the gallery screen the item came from the highlights and not from the
        // offers list.
        intentOferta.putExtra("veioDaListaOfertas", false);
        intentOferta.putExtra("Vitrine", true);
        startActivity(intentOferta);
    }

    public void irParaItemVitrineSelecionado(Object objeto, Boolean isBanner) {
        Product oferta = ((Product) objeto);

        Bundle firebaseLog = new Bundle();
        firebaseLog.putString("categoria", truncarFirebase(getString(ResourceIds.ga_tela_inicial)));
        firebaseLog.putString("item_tipo", truncarFirebase(getString(ResourceIds.ga_oferta)));
        firebaseLog.putString("item_id", truncarFirebase(String.valueOf(oferta.id)));
        if(isBanner){
            getmFirebaseAnalytics().logEvent("abrir_banner", firebaseLog);
        }else {
            getmFirebaseAnalytics().logEvent("ver_item", firebaseLog);
        }

        Intent intentOferta = new Intent(getContext(), RalratroPlazaApplication.apiClient.resolveActivity(GaleriaFotosOfertaActivity.class).getClass());
        intentOferta.putExtra("oferta", oferta);
        intentOferta.putExtra("veioDaListaOfertas", false);
        intentOferta.putExtra("Vitrine", true);
        startActivity(intentOferta);
    }

    /**
     * Same flow, opening the news screen with the NewsItem under "noticia".
     */
    public void irParaNoticiaSelecionada(Object objeto , Boolean isBanner) {
        NewsItem noticia = ((NewsItem) objeto);

        Bundle firebaseLog = new Bundle();
        firebaseLog.putString("categoria", truncarFirebase(getString(ResourceIds.ga_tela_inicial)));
        firebaseLog.putString("item_tipo", truncarFirebase(getString(ResourceIds.ga_noticia)));
        firebaseLog.putString("item_nome", truncarFirebase(noticia.title));
        if(isBanner){
            getmFirebaseAnalytics().logEvent("abrir_banner", firebaseLog);
        }else {
            getmFirebaseAnalytics().logEvent("ver_item", firebaseLog);
        }

        Intent intentNoticia = new Intent(getContext(), RalratroPlazaApplication.apiClient.resolveActivity(NoticiaActivity.class).getClass());
        intentNoticia.putExtra("noticia", noticia);
        startActivity(intentNoticia);
    }

    /**
     * Promotions have two routes: the easy-promo flow when it is available and the promotion
     * supports it, otherwise the regular promotion screen.
     */
    public void irParaPromoSelecionada(Object objeto, Boolean isBanner) {
        Promotion promocao = ((Promotion) objeto);

        Bundle firebaseLog = new Bundle();
        firebaseLog.putString("categoria", truncarFirebase(getString(ResourceIds.ga_tela_inicial) ));
        firebaseLog.putString("item_tipo", truncarFirebase(getString(ResourceIds.ga_promocao)));
        firebaseLog.putString("item_id", truncarFirebase(String.valueOf(promocao.id)));
        if (isBanner) {
            getmFirebaseAnalytics().logEvent("abrir_banner", firebaseLog);
        } else {
            getmFirebaseAnalytics().logEvent("ver_item", firebaseLog);
        }

        // Either the easyPromo or the easyPromoInstant flag is enough to pick the easy-promo flow,
        // but only while AppHelper reports it available.
        if (AppHelper.isEasyPromoAvailable() && (promocao.easyPromo || promocao.easyPromoInstant)) {
            SharedPreferences spClienteLogado = requireContext().getSharedPreferences("cliente", Context.MODE_PRIVATE);
            JSONObject clienteJson;
            try  {
                // The logged-in customer is read from the "cliente" preferences. A missing or
                // malformed stored value falls back to an empty JSON object.
                clienteJson = new JSONObject(spClienteLogado.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                clienteJson = new JSONObject();
            }

            // cpf stays empty when the key is absent or holds JSON null, and the easy-promo intent
            // is still built with that value.
            String cpf = "";
            try {
                if (!clienteJson.isNull("cpf")) {
                    cpf = clienteJson.getString("cpf");
                }
            } catch (JSONException e) {
            }

            Intent intent = AppHelper.getPromoIntentJson(requireContext(), promocao.json, AppHelper.getSessionCookie(requireContext()), cpf);
            // Started for a result with request code 1. The result is delivered to
            // onActivityResult of this fragment or its parent chain.
            startActivityForResult(intent, 1);
        } else {
            // Regular route: the promotion screen resolved through apiClient, with the Promotion
            // under "promocao".
            Intent intentPromocao = new Intent(getContext(), RalratroPlazaApplication.apiClient.resolveActivity(PromocaoActivity.class).getClass());
            intentPromocao.putExtra("promocao", promocao);
            startActivity(intentPromocao);
        }
    }

    /**
     * Site banners carry their URL and open mode on the Banner itself, so the whole banner is
     * passed instead of its action.
     */
    public void irParaSiteSelecionado(Banner objetoBanner, Boolean isBanner) {
        String modoAberturaUrl = objetoBanner.urlMode;
        String site = objetoBanner.url;

        Bundle firebaseLog = new Bundle();
        firebaseLog.putString("categoria", truncarFirebase(getString(ResourceIds.ga_tela_inicial) ));
        firebaseLog.putString("item_tipo", truncarFirebase(getString(ResourceIds.ga_site)));
        firebaseLog.putString("item_id", truncarFirebase(String.valueOf(objetoBanner.id)));
        firebaseLog.putString("url", truncarFirebase(objetoBanner.url));

        // Only the exact mode "browser" opens the external browser. Any other value uses abrirUrl,
        // and the event records which route was taken. urlMode must be non-null.
        if (modoAberturaUrl.equals("browser")) {
            firebaseLog.putString("mini_browser", truncarFirebase(getString(StringIds.ga_sucesso_nao)));
            abrirUrlNavegador(site);
        } else {
            firebaseLog.putString("mini_browser", truncarFirebase(getString(StringIds.ga_sucesso_sim)));
            abrirUrl(site);
        }
        // Unlike the other navigation methods, the event is logged after the URL is opened.
        getmFirebaseAnalytics().logEvent("abrir_banner", firebaseLog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download starts here, before onCreateView, so loading overlaps view creation.
        baixarDestaques();
    }

    //---------- Preenchimento de listas de destaques ----------\\

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sections start with whatever visibility the layout defines, and a fill method only ever
        // makes its container visible.
        View layout = inflater.inflate(LayoutResources.destaques_dinamica_fragment, container, false);

        /*Banner*/
        destaqueFotoPadrao = layout.findViewById(IdResources.destaques_foto_padrao);
        recyclerViewBanner = layout.findViewById(IdResources.destaques_recyclerView_banner);

        /*Cardapio*/
        recyclerViewCardapio = layout.findViewById(IdResources.destaques_recyclerView_cardapio);
        // Containers are looked up by name at runtime. getIdentifier returns 0 for an unknown
        // name, findViewById(0) finds nothing, and the container stays null.
        destaqueCarrosselCardapio = layout.findViewById(layout.getResources().getIdentifier("destaques_cardapio", "id", requireActivity().getPackageName()));

        /*Cupom*/
        recyclerViewCupom = layout.findViewById(IdResources.destaques_recyclerView_cupons);
        destaqueCarrosselCupons = layout.findViewById(layout.getResources().getIdentifier("destaques_cupons", "id", requireActivity().getPackageName()));

        /*Espetaculo*/
        recyclerViewEspetaculo = layout.findViewById(IdResources.destaques_recyclerView_espetaculos);
        destaqueCarrosselEspetaculos = layout.findViewById(layout.getResources().getIdentifier("destaques_espetaculos", "id", requireActivity().getPackageName()));

        /*Eventos*/
        recyclerViewEvento = layout.findViewById(IdResources.destaques_recyclerView_eventos);
        destaqueCarrosselEventos = layout.findViewById(layout.getResources().getIdentifier("destaques_eventos", "id", requireActivity().getPackageName()));

        /*Filmes*/
        recyclerViewFilmes = layout.findViewById(IdResources.destaques_recyclerView_filmes);
        destaqueCarrosselFilmes = layout.findViewById(layout.getResources().getIdentifier("destaques_filmes", "id", requireActivity().getPackageName()));

        /*Noticia*/
        recyclerViewNoticias = layout.findViewById(IdResources.destaques_recyclerView_noticias);
        destaqueCarrosselNoticias = layout.findViewById(layout.getResources().getIdentifier("destaques_noticias", "id", requireActivity().getPackageName()));

        /*Promos*/
        recyclerViewPromos = layout.findViewById(IdResources.destaques_recyclerView_promos);
        destaqueCarrosselPromos = layout.findViewById(layout.getResources().getIdentifier("destaques_promos", "id", requireActivity().getPackageName()));

        /*Vitrine*/
        recyclerViewVitrine = layout.findViewById(IdResources.destaques_recyclerView_vitrine);
        // The container's name is plural ("destaques_vitrines") while the recycler view id is
        // singular.
        destaqueCarrosselVitrine = layout.findViewById(layout.getResources().getIdentifier("destaques_vitrines", "id", requireActivity().getPackageName()));

        return layout;
    }

    /**
     * Sets up the banner carousel with a horizontal layout manager, tap routing, an adapter, and
     * for more than one banner, page dots and one-at-a-time snapping.
     */
    public void preencherBanners(ArrayList<Banner> bannersFiltrados) {
        if(bannersFiltrados.size() > 0) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewBanner.setLayoutManager(layoutManager);
            recyclerViewBanner.setVisibility(View.VISIBLE);

            // The tap position indexes the same list the adapter shows, so type and action always
            // belong to the banner that was touched.
            recyclerViewBanner.addOnItemTouchListener(new RecyclerTouchListener(getContext(), (view, position) -> {
                String tipo = bannersFiltrados.get(position).type;
                Object objetoBanner = bannersFiltrados.get(position).action;

                // Types with no case here, such as TIPO_BANNER_BANNER, are displayed but do
                // nothing on tap.
                switch (tipo) {
                    case TIPO_BANNER_EVENTO:
                        irParaEventoSelecionado(objetoBanner, true);
                        break;
                    case TIPO_BANNER_PROMOCAO:
                        irParaPromoSelecionada(objetoBanner, true);
                        break;
                    case TIPO_BANNER_CUPOM:
                        irParaCupomSelecionado(objetoBanner, true);
                        break;
                    case TIPO_BANNER_FILME:
                        irParaFilmeSelecionado(objetoBanner, true);
                        break;
                    case TIPO_BANNER_ESPETACULO:
                        irParaEspetaculoSelecionado(objetoBanner, true);
                        break;
                    case TIPO_BANNER_SITE:
                        // Site banners pass the whole Banner, because irParaSiteSelecionado needs
                        // url and urlMode.
                        irParaSiteSelecionado(bannersFiltrados.get(position),true);
                        break;
                }
            }));

            recyclerViewBanner.setItemAnimator(configuraAnimacaoDoItemRecyclerView());

            bannerAdapter = new BannerAdapter(getContext(), bannersFiltrados);
            recyclerViewBanner.setAdapter(bannerAdapter);

            // With a single banner there is nothing to page through, so no indicator or snapping
            // is added.
            if (bannersFiltrados.size() > 1) {

                // Indicador de página e rolagem de um banner por vez
                PageIndicatorDecoration pageIndicatorDecoration = new PageIndicatorDecoration();
                recyclerViewBanner.addItemDecoration(pageIndicatorDecoration);

                // attachToRecyclerView throws IllegalStateException if an OnFlingListener is
                // already set. Clearing it first lets the SnapHelper attach.
                recyclerViewBanner.setOnFlingListener(null);
                SnapHelper snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView(recyclerViewBanner);
            }
            // The background is applied to the banner carousel only when at least one banner is
            // displayed.
            recyclerViewBanner.setBackgroundColor(getResources().getColor(ColorResources.destaque_celula_fundo));
        }
    }

    /**
     * Like every fill method below, it does nothing for an empty list or a missing container.
     * Otherwise it reveals the section, routes taps by position and attaches a new adapter.
     */
    public void preencherCardapio(ArrayList<Product> destaquesCardapio) {
        if(destaquesCardapio.size() > 0 && destaqueCarrosselCardapio != null) {

            destaqueCarrosselCardapio.setVisibility(View.VISIBLE);

            // Menu taps pass isBanner false, so they are logged as "ver_item".
            recyclerViewCardapio.addOnItemTouchListener(new RecyclerTouchListener(getContext(), (view, position) -> {
                Product item = destaquesCardapio.get(position);
                irParaItemCardapioSelecionado(item, false);
            }));

            recyclerViewCardapio.setItemAnimator(configuraAnimacaoDoItemRecyclerView());

            cardapioAdapter = new MenuAdapter(getContext(), destaquesCardapio);
            recyclerViewCardapio.setAdapter(cardapioAdapter);
        }
    }

    /**
     * Coupon carousel; taps open the coupon screen through irParaCupomSelecionado.
     */
    public void preencherCupons(ArrayList<Coupon> destaquesCupons) {
        if(destaquesCupons.size() > 0 && destaqueCarrosselCupons != null) {

            destaqueCarrosselCupons.setVisibility(View.VISIBLE);
            recyclerViewCupom.addOnItemTouchListener(new RecyclerTouchListener(requireContext(), (view, position) -> {
                Coupon cupom = destaquesCupons.get(position);
                irParaCupomSelecionado(cupom, false);
            }));

            recyclerViewCupom.setItemAnimator(configuraAnimacaoDoItemRecyclerView());
            cupomAdapter = new CouponAdapter(getContext(), destaquesCupons);
            recyclerViewCupom.setAdapter(cupomAdapter);
        }
    }

    /**
     * Show carousel; taps open the show screen through irParaEspetaculoSelecionado.
     */
    public void preencherEspetaculos(ArrayList<Show> destaquesEspetaculos) {
        if(destaquesEspetaculos.size() > 0 && destaqueCarrosselEspetaculos != null) {

            destaqueCarrosselEspetaculos.setVisibility(View.VISIBLE);
            recyclerViewEspetaculo.addOnItemTouchListener(new RecyclerTouchListener(requireContext(), (view, position) -> {
                Show espetaculo = destaquesEspetaculos.get(position);
                irParaEspetaculoSelecionado(espetaculo, false);
            }));

            recyclerViewEspetaculo.setItemAnimator(configuraAnimacaoDoItemRecyclerView());

            espetaculoAdapter = new ShowAdapter(getContext(), destaquesEspetaculos);
            recyclerViewEspetaculo.setAdapter(espetaculoAdapter);
        }
    }

    /**
     * Event carousel; taps open the event screen through irParaEventoSelecionado.
     */
    public void preencherEventos(ArrayList<Event> destaquesEventos) {
        if(destaquesEventos.size() > 0 && destaqueCarrosselEventos != null) {

            destaqueCarrosselEventos.setVisibility(View.VISIBLE);
            recyclerViewEvento.addOnItemTouchListener(new RecyclerTouchListener(requireContext(), (view, position) -> {
                Event evento = destaquesEventos.get(position);
                irParaEventoSelecionado(evento, false);
            }));

            recyclerViewEvento.setItemAnimator(configuraAnimacaoDoItemRecyclerView());

            eventoAdapter = new EventAdapter(getContext(), destaquesEventos);
            recyclerViewEvento.setAdapter(eventoAdapter);
        }
    }

    /**
     * Movie carousel; taps open the movie screen through irParaFilmeSelecionado.
     */
    public void preencherFilmes(ArrayList<Movie> destaquesFilmes) {
        if(destaquesFilmes.size() > 0 && destaqueCarrosselFilmes != null) {
            destaqueCarrosselFilmes.setVisibility(View.VISIBLE);

            recyclerViewFilmes.addOnItemTouchListener(new RecyclerTouchListener(requireContext(), (view, position) -> {
                Movie filme = destaquesFilmes.get(position);
                irParaFilmeSelecionado(filme, false);
            }));

            recyclerViewFilmes.setItemAnimator(configuraAnimacaoDoItemRecyclerView());

            filmeAdapter = new MovieAdapter(getContext(), destaquesFilmes);
            recyclerViewFilmes.setAdapter(filmeAdapter);
        }
    }

    /**
     * News carousel; taps open the news screen through irParaNoticiaSelecionada.
     */
    public void preencherNoticias(ArrayList<NewsItem> destaquesNoticias) {
        if(destaquesNoticias.size() > 0 && destaqueCarrosselNoticias != null) {

            destaqueCarrosselNoticias.setVisibility(View.VISIBLE);
            recyclerViewNoticias.addOnItemTouchListener(new RecyclerTouchListener(getContext(), (view, position) -> {
                NewsItem noticia = destaquesNoticias.get(position);
                irParaNoticiaSelecionada(noticia, false);
            }));

            recyclerViewNoticias.setItemAnimator(configuraAnimacaoDoItemRecyclerView());

            noticiasAdapter = new NewsAdapter(getContext(), destaquesNoticias);
            recyclerViewNoticias.setAdapter(noticiasAdapter);
        }
    }

    /**
     * Promotion carousel; taps go through irParaPromoSelecionada and may start the easy-promo
     * flow.
     */
    public void preencherPromos(ArrayList<Promotion> destaquesPromocoes) {
        if(destaquesPromocoes.size() > 0 && destaqueCarrosselPromos != null) {

            destaqueCarrosselPromos.setVisibility(View.VISIBLE);
            recyclerViewPromos.addOnItemTouchListener(new RecyclerTouchListener(getContext(), (view, position) -> {
                Promotion promocoes = destaquesPromocoes.get(position);
                irParaPromoSelecionada(promocoes, false);
            }));

            recyclerViewPromos.setItemAnimator(configuraAnimacaoDoItemRecyclerView());

            promosAdapter = new PromoAdapter(getContext(), destaquesPromocoes);
            recyclerViewPromos.setAdapter(promosAdapter);
        }
    }

    /**
     * Showcase carousel; it uses HighlightCarouselAdapter, and taps open the product gallery
     * through irParaItemVitrineSelecionado.
     */
    public void preencherVitrine(ArrayList<Product> destaquesVitrine) {
        if(destaquesVitrine.size() > 0 && destaqueCarrosselVitrine != null) {
            destaqueCarrosselVitrine.setVisibility(View.VISIBLE);
            recyclerViewVitrine.addOnItemTouchListener(new RecyclerTouchListener(requireContext(), (view, position) -> {
                Product oferta = destaquesVitrine.get(position);
                irParaItemVitrineSelecionado(oferta, false);
            }));

            recyclerViewVitrine.setItemAnimator(configuraAnimacaoDoItemRecyclerView());

            vitrineAdapter = new HighlightCarouselAdapter(getContext(), destaquesVitrine);
            recyclerViewVitrine.setAdapter(vitrineAdapter);
        }
    }

    /**
     * Reads the boolean POSSUI_FIDELIDADE from this package's manifest meta-data. It falls back to
     * false when the key is absent or the package lookup fails.
     */
    public Boolean shoppingTemFidelidade() {
        boolean temFidelidade = false;
        try {
            ApplicationInfo appInfo = RalratroPlazaApplication.appContext.getPackageManager().getApplicationInfo(requireContext().getPackageName(), PackageManager.GET_META_DATA);
            // The second argument of getBoolean is the default, so an absent key leaves
            // temFidelidade false.
            temFidelidade = appInfo.metaData.getBoolean("POSSUI_FIDELIDADE", temFidelidade);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return temFidelidade;
    }

    @Override
    public void onDestroy()
    {
        // Cancelling and clearing the request here stops it from running on after the fragment is
        // gone.
        if (this.conexao != null)
        {
            this.conexao.cancelRequest();
            this.conexao = null;
        }
        // The null check covers destruction before baixarDestaques created the dialog. Dismissing
        // a showing dialog keeps its window from leaking with the host.
        if (carregando != null && carregando.isShowing()) carregando.dismiss();
        super.onDestroy();
    }
}
