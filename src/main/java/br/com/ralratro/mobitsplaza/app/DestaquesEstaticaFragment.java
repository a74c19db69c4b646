/*
 * Loads the home-screen highlights with one StandardHighlightsRequest and shows them in two
 * places: a horizontal carousel of banners and a single highlight card. onCreate starts the
 * request and a blocking progress dialog before any view exists; onCreateView then stores the root
 * view and the banner views that the response handlers later read. On success the result map is
 * walked by key: the banner list is filtered and bound to the carousel, the single highlight is
 * routed by its runtime class to a fill method, and a special coupon opens an animation screen.
 * Every tap logs a Firebase Analytics event and then opens the matching detail activity; onDestroy
 * cancels the request and closes the dialog.
 */
package br.com.ralratro.mobitsplaza.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.EspetaculoActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.FilmeActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.RalratroPlazaFragment;
import br.com.ralratro.mobitsplaza.PromocaoActivity;
import br.com.ralratro.mobitsplaza.VerCupomActivity;
import br.com.ralratro.mobitsplaza.app.spmarket.AnimacaoCupomEspecialActivity;

import app.analytics.AppHelper;
import app.core.ResourceIds;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import br.com.ralratro.mobitsplaza.R;
import app.core.ColorResources;
import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;
import app.highlights.StaticBannerAdapter;
import app.promo.model.Banner;
import app.recycler.ui.PageIndicatorDecoration;
import app.recycler.ui.RecyclerTouchListener;
import app.network.requests.StandardHighlightsRequest;
import app.model.Event;
import app.model.Show;
import app.model.Movie;
import app.model.Coupon;
import app.model.Promotion;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the request's outcome through the ResponseListener callbacks, so the request must be
 * built with this fragment as its listener, as baixarDestaques does.
 */
public class DestaquesEstaticaFragment extends RalratroPlazaFragment
        implements ResponseListener {
    /**
     * Banner type values compared against Banner.type, both when filtering the list and when
     * routing a tap; each is a compile-time constant, which is what lets it serve as a case label
     * in the string switches below.
     */
    public final String TIPO_BANNER_CUPOM = "cupom";
    public final String TIPO_BANNER_ESPETACULO = "espetaculo";
    public final String TIPO_BANNER_EVENTO = "evento";
    public final String TIPO_BANNER_FILME = "filme";
    public final String TIPO_BANNER_PROMOCAO = "promo";
    public final String TIPO_BANNER_SITE = "site";
    /**
     * A banner of this type passes the filter, but the tap switch in preencherBanners has no case
     * for it, so tapping it only does nothing.
     */
    public final String TIPO_BANNER_BANNER = "";
    /**
     * Keys of the result map built by the request; the special coupon key "destaqueEspecial" is
     * written inline in conexaoRetornouComSucesso.
     */
    public final String TIPO_DESTAQUE_BANNERS = "banners";
    public final String TIPO_DESTAQUE_DESTAQUES = "destaque";
    /**
     * Card views, looked up again on every exibirDestaque call; the fill methods assume
     * exibirDestaque has set them first.
     */
    public ImageView placeholder;
    public TextView sobretitulo;
    public TextView titulo;
    public ImageView imagem;

    /**
     * Banner-area views, set in onCreateView from the inflated layout.
     */
    public ConstraintLayout destaqueView;
    public RecyclerView recyclerViewBanner;
    public View destaqueViewBanner;
    public ImageView destaqueFotoPadrao;
    /**
     * Kept so onDestroy can cancel the pending request and close the dialog.
     */
    public StandardHighlightsRequest conexao;
    public ProgressDialog carregando;
    public StaticBannerAdapter bannerAdapter;
    public LinearLayoutManager layoutManager;
    public View view;
    /**
     * Fraction of the screen height given to the banner area and the default photo; on a 1920 px
     * tall display round(1920 * 0.4) gives 768 px.
     */
    public double porcentagemDaTela = 0.4;

    public static DestaquesEstaticaFragment newInstance() {
        DestaquesEstaticaFragment fragment = new DestaquesEstaticaFragment();
        return fragment;
    }

    /**
     * Server images are stored as relative paths, so the base URL string resource is prefixed;
     * Picasso shows the given drawable until the download finishes.
     */
    private void preencheImagemDestaque(String fotoURL, int placeholder) {
        String url = getResources().getString(StringIds.base_url) + fotoURL;

        RequestCreator creator = Picasso.get().load(url);
        creator.placeholder(placeholder);
        creator.into(this.imagem, null);
    }

    /**
     * Each fill method follows the same steps: type placeholder, header, title capped at two
     * lines, card made visible, remote image only when the path is not empty, and a click listener
     * bound to this item.
     */
    private void preencherCupom(final Coupon cupom) {
        this.placeholder.setImageResource(DrawableResources.destaques_estatica_carrossel_placeholder_cupom);
        this.sobretitulo.setText(StringIds.destaques_estatica_cabecalho_cupom);
        this.titulo.setText(cupom.description);
        this.titulo.setMaxLines(2);
        this.destaqueView.setVisibility(View.VISIBLE);

        if (cupom.image.length() > 0) {
            this.preencheImagemDestaque
                    (cupom.image, DrawableResources.destaques_estatica_carrossel_placeholder_cupom);
        }

        this.destaqueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDestaqueCupom(cupom);
            }
        });
    }

    /**
     * Dispatches on the runtime class of the parsed highlight; an object of any other class fills
     * nothing, so the card stays hidden by exibirDestaque.
     */
    private void preencherDestaque(final Object destaque) {
        if (destaque instanceof Event) {
            this.preencherEvento((Event) destaque);
        } else if (destaque instanceof Movie) {
            this.preencherFilme((Movie) destaque);
        } else if (destaque instanceof Promotion) {
            this.preencherPromocao((Promotion) destaque);
        } else if (destaque instanceof Show) {
            this.preencherEspetaculo((Show) destaque);
        } else if (destaque instanceof Coupon) {
            this.preencherCupom((Coupon) destaque);
        }
    }

    private void preencherEspetaculo(final Show espetaculo) {
        this.placeholder.setImageResource(DrawableResources.destaques_estatica_carrossel_placeholder_espetaculo);
        this.sobretitulo.setText(StringIds.destaques_estatica_cabecalho_espetaculo);
        this.titulo.setText(espetaculo.name);
        this.titulo.setMaxLines(2);
        this.destaqueView.setVisibility(View.VISIBLE);

        if (espetaculo.image.length() > 0) {
            this.preencheImagemDestaque
                    (espetaculo.image, DrawableResources.destaques_estatica_carrossel_placeholder_espetaculo);
        }

        this.destaqueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDestaqueEspetaculo(espetaculo);
            }
        });
    }

    private void preencherEvento(final Event evento) {
        this.placeholder.setImageResource(DrawableResources.destaques_estatica_carrossel_placeholder_evento);

        try {
            // When the day of month comes back as "?", only the end date is shown; otherwise the
            // header becomes a start-to-end period built from the string resource.
            if (evento.getDayOfMonth().equals("?")) {
                this.sobretitulo.setText(AppHelper.formatDayMonth(evento.endsAt));
            } else {
                this.sobretitulo.setText(getContext().getResources().getString
                        (StringIds.destaques_periodo_evento,
                                AppHelper.formatDayMonth(evento.startsAt),
                                AppHelper.formatDayMonth(evento.endsAt))
                );
            }
        } catch (ParseException e) {
            e.printStackTrace();
            this.sobretitulo.setText(StringIds.evento);
        }

        this.titulo.setText(evento.name);
        this.titulo.setMaxLines(2);
        this.destaqueView.setVisibility(View.VISIBLE);

        if (evento.image.length() > 0) {
            this.preencheImagemDestaque
                    (evento.image, DrawableResources.destaques_estatica_carrossel_placeholder_evento);
        }

        this.destaqueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDestaqueEvento(evento);
            }
        });
    }

    private void preencherFilme(final Movie filme) {
        this.placeholder.setImageResource(DrawableResources.destaques_estatica_carrossel_placeholder_filme);
        this.sobretitulo.setText(StringIds.destaques_estatica_cabecalho_filme);
        this.titulo.setText(filme.name);
        this.titulo.setMaxLines(2);
        // Movies use a portrait poster box of 56 x 90 dp; at density 2.0 this sets 112 x 180 px on
        // both the image and the placeholder so the two overlap exactly.
        int alturaImagem = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        int larguraImagem = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        this.imagem.getLayoutParams().height = alturaImagem;
        this.imagem.getLayoutParams().width = larguraImagem;
        // Changing LayoutParams in place has no effect until a new layout pass is requested.
        this.imagem.requestLayout();
        this.placeholder.getLayoutParams().height = alturaImagem;
        this.placeholder.getLayoutParams().width = larguraImagem;
        this.placeholder.requestLayout();
        this.destaqueView.setVisibility(View.VISIBLE);

        if (filme.image.length() > 0) {
            this.preencheImagemDestaque
                    (filme.image, DrawableResources.destaques_estatica_carrossel_placeholder_filme);
        }

        this.destaqueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDestaqueFilme(filme);
            }
        });
    }

    private void preencherPromocao(final Promotion promocao) {
        this.placeholder.setImageResource(DrawableResources.destaques_estatica_carrossel_placeholder_promo);
        this.sobretitulo.setText(StringIds.destaques_estatica_cabecalho_promocao);
        this.titulo.setText(promocao.name);
        this.titulo.setMaxLines(2);
        this.destaqueView.setVisibility(View.VISIBLE);

        if (promocao.imageUrl.length() > 0) {
            this.preencheImagemDestaque
                    (promocao.imageUrl, DrawableResources.destaques_estatica_carrossel_placeholder_promo);
        }

        this.destaqueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDestaquePromocao(promocao);
            }
        });
    }

    /**
     * Returns only the display height in pixels, which is all the callers need to size the banner
     * area.
     */
    private int tamanhoDaTela(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * The card-click handlers log a "ver_item" event and then hand off with foiPeloBanner false;
     * for coupons that call logs a second "ver_item" event with the same keys before opening the
     * coupon screen.
     */
    public void abrirDestaqueCupom(Coupon cupom) {
        Bundle item = new Bundle();
        item.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        item.putString("item_tipo",
                this.getString(ResourceIds.ga_cupom));
        item.putString("item_id",
                truncarFirebase(String.valueOf(cupom.offerId)));
        this.getmFirebaseAnalytics().logEvent("ver_item", item);

        this.irParaCupomSelecionado(cupom, false);
    }

    // O cupom especial abre com a animação do presente, que ao terminar revela a página do cupom
    public void abrirCupomEspecial(Coupon cupom) {
        // The target class is the runtime class of the object apiClient.instanciar returns for the
        // given activity class, not the class literal itself.
        Intent intentCupom = new Intent(getContext(), RalratroPlazaApplication.apiClient.instanciar(VerCupomActivity.class).getClass());
        intentCupom.putExtra("cupom", cupom);
        Intent intentAnimacao = new Intent(getContext(), RalratroPlazaApplication.apiClient.instanciar(AnimacaoCupomEspecialActivity.class).getClass());
        // startActivities stacks the intents in array order, so the animation, being last, is on
        // top and the coupon screen is already underneath when it finishes.
        requireActivity().startActivities(new Intent[]{intentCupom, intentAnimacao});
    }

    /**
     * Shows and movies are identified in the event by name rather than by id, unlike coupons,
     * events and promotions.
     */
    public void abrirDestaqueEspetaculo(Show espetaculo) {
        Bundle item = new Bundle();
        item.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        item.putString("item_tipo",
                this.getString(ResourceIds.ga_espetaculo));
        item.putString("item_nome",
                truncarFirebase(espetaculo.name));
        this.getmFirebaseAnalytics().logEvent("ver_item", item);

        this.irParaEspetaculoSelecionado(espetaculo, false);
    }

    public void abrirDestaqueEvento(Event evento) {
        Bundle item = new Bundle();
        item.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        item.putString("item_tipo",
                this.getString(ResourceIds.ga_evento));
        item.putString("item_id",
                truncarFirebase(String.valueOf(evento.eventId)));
        this.getmFirebaseAnalytics().logEvent("ver_item", item);

        this.irParaEventoSelecionado(evento, false);
    }

    public void abrirDestaqueFilme(Movie filme) {
        Bundle item = new Bundle();
        item.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        item.putString("item_tipo",
                this.getString(ResourceIds.ga_filme));
        item.putString("item_nome",
                truncarFirebase(filme.name));
        this.getmFirebaseAnalytics().logEvent("ver_item", item);

        this.irParaFilmeSelecionado(filme, false);
    }

    public void abrirDestaquePromocao(Promotion promocao) {
        Bundle item = new Bundle();
        item.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        item.putString("item_tipo",
                this.getString(ResourceIds.ga_promocao));
        item.putString("item_id",
                truncarFirebase(String.valueOf(promocao.id)));
        this.getmFirebaseAnalytics().logEvent("ver_item", item);

        this.irParaPromoSelecionada(promocao, false);
    }

    /**
     * Runs from onCreate, so the request may be under way before the view exists; the dialog is
     * created with the indeterminate flag and stays up until one of the two callbacks dismisses
     * it.
     */
    public void baixarDestaques() {
        this.conexao =
                new StandardHighlightsRequest(this, AppHelper.getSessionCookie(requireContext()));
        this.conexao.start();

        this.carregando = ProgressDialog.show(getContext(), null,
                getString(ResourceIds.carregando), true);
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexao) {
        // On failure the dialog is only closed; the default photo stays visible and no highlight
        // is shown.
        if (this.carregando.isShowing()) {
            this.carregando.dismiss();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexao) {
        if (carregando.isShowing()) {
            carregando.dismiss();
        }

        // The cast to the highlights map is unchecked; the values are typed by key, a list of
        // Banner under "banners" and a Coupon under the special key.
        if (conexao instanceof StandardHighlightsRequest) {
            HashMap<String, Object> respostaConexao =
                    (HashMap<String, Object>) conexao.result;

            // HashMap iteration order is not defined, so the banners, the card and the special
            // coupon are handled in no fixed order relative to each other.
            for (Map.Entry<String, Object> entry : respostaConexao.entrySet()) {
                if (entry.getKey().equals(TIPO_DESTAQUE_BANNERS)) {
                    ArrayList<Banner> listaDeBanners = this.filtrarListaDeBanners
                            ((ArrayList<Banner>) entry.getValue());

                    // The default photo is hidden only when at least one banner survives
                    // filtering; with an empty filtered list it stays as the fallback.
                    if (!listaDeBanners.isEmpty()) {
                        this.preencherBanners(listaDeBanners);

                        destaqueFotoPadrao.setVisibility(View.INVISIBLE);
                    }
                }

                if (entry.getKey().equals(TIPO_DESTAQUE_DESTAQUES)) {
                    exibirDestaque(this.view, entry.getValue());
                }

                if (entry.getKey().equals("destaqueEspecial")) {
                    abrirCupomEspecial((Coupon) entry.getValue());
                }
            }
        }
    }

    /**
     * Coupon banners are shown in two cases: a loyalty coupon (hours equal to "fidelidade") only
     * when the loyalty user is logged in and the loyalty switch is on; any other coupon only when
     * coupons are enabled. Example: a loyalty coupon with the user logged out is dropped even if
     * coupons are enabled.
     */
    public boolean confereBannerDoTipoCupom(Banner banner) {
        boolean promocaoExisteEVocePodeVerPromocoesDeFidelidade;
        boolean conde2;
        boolean retOrCond;
        // The banner's action is assumed to hold a Coupon for this type; the hours field must be
        // non-null for the equals calls.
        Coupon cupom = (Coupon) banner.action;

        promocaoExisteEVocePodeVerPromocoesDeFidelidade =
                cupom.hours.equals("fidelidade")
                        && RalratroPlazaApplication.isLoginFidelidadeLogado()
                        && RalratroPlazaApplication.isSwitchFidelidadeAtivo();

        conde2 = RalratroPlazaApplication.isCouponEnabled()
                && (!cupom.hours.equals("fidelidade"));

        retOrCond = promocaoExisteEVocePodeVerPromocoesDeFidelidade || conde2;

        return retOrCond;
    }

    /**
     * Slows adds and removes to one second each, so carousel items fade in and out visibly.
     */
    public RecyclerView.ItemAnimator configuraAnimacaoDoItemRecyclerView() {
        RecyclerView.ItemAnimator slideItemAnimator =
                new DefaultItemAnimator();

        slideItemAnimator.setAddDuration((long) 1000);
        slideItemAnimator.setRemoveDuration((long) 1000);

        return slideItemAnimator;
    }

    /**
     * Loads the fade-in, starts it on the card and then hides the card; the fill method called
     * last makes the card visible again, so it appears only when the object was a recognised type.
     */
    public void exibirDestaque(View view, Object destaque) {
        Animation animacao = AnimationUtils.loadAnimation(
                requireContext(), R.anim.fade_in);

        imagem = (ImageView) view.findViewById(IdResources.destaque_imagem);
        placeholder = (ImageView) view.findViewById(IdResources.destaque_placeholder);
        sobretitulo = (TextView) view.findViewById(IdResources.destaque_sobretitulo);
        titulo = (TextView) view.findViewById(IdResources.destaque_titulo);
        destaqueView = (ConstraintLayout)
                view.findViewById(IdResources.destaque);

        destaqueView.startAnimation(animacao);
        destaqueView.setVisibility(View.GONE);

        preencherDestaque(destaque);
    }

    /**
     * Keeps banners in their original order, dropping coupon banners that fail
     * confereBannerDoTipoCupom and any banner whose type matches none of the constants. Example:
     * types cupom (blocked), filme, "video" give a list holding only the filme banner.
     */
    public ArrayList filtrarListaDeBanners(ArrayList<Banner> javabinsBanners) {
        ArrayList bannerFiltrado =
                new ArrayList();

        for (int i = 0; i < javabinsBanners.size(); i++) {
            Banner banner = javabinsBanners.get(i);

            switch (banner.type) {
                case TIPO_BANNER_CUPOM:
                    if (confereBannerDoTipoCupom(banner)) {
                        bannerFiltrado.add(banner);
                    }
                    break;
                case TIPO_BANNER_ESPETACULO:
                case TIPO_BANNER_PROMOCAO:
                case TIPO_BANNER_FILME:
                case TIPO_BANNER_EVENTO:
                case TIPO_BANNER_SITE:
                case TIPO_BANNER_BANNER:
                    bannerFiltrado.add(banner);
                    break;
            }
        }

        return bannerFiltrado;
    }

    /**
     * Shared by card taps (foiPeloBanner false, event "ver_item") and banner taps (true, event
     * "abrir_banner"); the object is cast to Coupon, so the caller must pass one.
     */
    public void irParaCupomSelecionado(Object objeto, Boolean foiPeloBanner) {
        Bundle itemCupom;
        Coupon o = (Coupon) objeto;
        itemCupom = new Bundle();
        itemCupom.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        itemCupom.putString("item_tipo",
                this.getString(ResourceIds.ga_cupom));
        itemCupom.putString("item_id",
                truncarFirebase(String.valueOf(o.offerId)));

        if (foiPeloBanner) {
            this.getmFirebaseAnalytics().logEvent("abrir_banner",
                    itemCupom);
        } else {
            this.getmFirebaseAnalytics().logEvent("ver_item",
                    itemCupom);
        }

        Intent intent = new Intent(
                getContext(),
                RalratroPlazaApplication.apiClient.instanciar(VerCupomActivity.class).getClass()
        );

        // The screen receives the coupon under the "cupom" extra, the same key abrirCupomEspecial
        // uses.
        intent.putExtra("cupom", o);
        startActivity(intent);
    }

    /**
     * Same pattern as the coupon version: analytics bundle, event chosen by foiPeloBanner, then
     * the show screen with the show under "espetaculo".
     */
    public void irParaEspetaculoSelecionado(Object objeto, Boolean foiPeloBanner) {
        Bundle itemEspetaculo;
        Show o = (Show) objeto;
        itemEspetaculo = new Bundle();
        itemEspetaculo.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        itemEspetaculo.putString("item_tipo",
                this.getString(ResourceIds.ga_espetaculo));
        itemEspetaculo.putString("item_nome",
                truncarFirebase(o.name));

        if (foiPeloBanner) {
            this.getmFirebaseAnalytics().logEvent("abrir_banner",
                    itemEspetaculo);
        } else {
            this.getmFirebaseAnalytics().logEvent("ver_item",
                    itemEspetaculo);
        }

        Intent intent = new Intent(
                getContext(),
                RalratroPlazaApplication.apiClient.instanciar(EspetaculoActivity.class).getClass()
        );

        intent.putExtra("espetaculo", o);
        startActivity(intent);
    }

    /**
     * Same pattern, passing the event under "evento".
     */
    public void irParaEventoSelecionado(Object objeto, Boolean foiPeloBanner) {
        Bundle itemEvento;
        Event o = (Event) objeto;
        itemEvento = new Bundle();
        itemEvento.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        itemEvento.putString("item_tipo",
                this.getString(ResourceIds.ga_evento));
        itemEvento.putString("item_id",
                truncarFirebase(String.valueOf(o.eventId)));

        if (foiPeloBanner) {
            this.getmFirebaseAnalytics().logEvent("abrir_banner",
                    itemEvento);
        } else {
            this.getmFirebaseAnalytics().logEvent("ver_item",
                    itemEvento);
        }

        Intent intent = new Intent(
                getContext(),
                RalratroPlazaApplication.apiClient.instanciar(EventoActivity.class).getClass()
        );

        intent.putExtra("evento", o);
        startActivity(intent);
    }

    /**
     * Same pattern, passing the movie under "filme".
     */
    public void irParaFilmeSelecionado(Object objeto, Boolean foiPeloBanner) {
        Bundle itemFilme;
        Movie o = (Movie) objeto;
        itemFilme = new Bundle();
        itemFilme.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        itemFilme.putString("item_tipo",
                this.getString(ResourceIds.ga_filme));
        itemFilme.putString("item_nome",
                truncarFirebase(o.name));

        if (foiPeloBanner) {
            this.getmFirebaseAnalytics().logEvent("abrir_banner",
                    itemFilme);
        } else {
            this.getmFirebaseAnalytics().logEvent("ver_item",
                    itemFilme);
        }

        Intent intent = new Intent(
                getContext(),
                RalratroPlazaApplication.apiClient.instanciar(FilmeActivity.class).getClass()
        );

        intent.putExtra("filme", o);
        startActivity(intent);
    }

    /**
     * Promotions have two routes: when easy promo is available and the promotion is flagged for
     * it, the intent comes from AppHelper with the raw promotion JSON, the session cookie and the
     * customer CPF; otherwise the regular promotion screen gets the promotion under "promocao".
     */
    public void irParaPromoSelecionada(Object objeto, Boolean foiPeloBanner) {
        Bundle itemPromo;
        Promotion o = (Promotion) objeto;
        itemPromo = new Bundle();
        itemPromo.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        itemPromo.putString("item_tipo",
                this.getString(ResourceIds.ga_promocao));
        itemPromo.putString("item_id",
                truncarFirebase(String.valueOf(o.id)));

        if (foiPeloBanner) {
            this.getmFirebaseAnalytics().logEvent("abrir_banner",
                    itemPromo);
        } else {
            this.getmFirebaseAnalytics().logEvent("ver_item",
                    itemPromo);
        }

        if (AppHelper.isEasyPromoAvailable()
                && (o.easyPromo || o.easyPromoInstant)) {

            // The customer record is a JSON string in the "cliente" preferences (mode 0, private);
            // stored data that cannot be parsed falls back to an empty object, which leaves the
            // CPF empty.
            String dadosCliente = requireContext().getSharedPreferences
                    ("cliente", 0).getString("cliente_objeto", "");
            JSONObject clienteObj;

            try {
                clienteObj = new JSONObject(dadosCliente);
            } catch (JSONException er) {
                clienteObj = new JSONObject();
            }

            String cpf = "";
            try {
                // A missing or null "cpf" field also leaves the CPF empty rather than failing.
                if (!clienteObj.isNull("cpf")) {
                    cpf = clienteObj.getString("cpf");
                }
            } catch (JSONException er) {
                // without a readable CPF the request goes on with an empty one
            }

            Intent intent = AppHelper.getPromoIntentJson
                    (requireContext(), o.json,
                            AppHelper.getSessionCookie(requireContext()),
                            cpf);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(
                    getContext(), RalratroPlazaApplication.apiClient.instanciar(PromocaoActivity.class).getClass()
            );

            intent.putExtra("promocao", o);
            startActivity(intent);
        }
    }

    /**
     * Site banners only come from the carousel, so the event is always "abrir_banner" and
     * "mini_browser" is always set to the yes string whatever the mode.
     */
    public void irParaSiteSelecionado(Banner banner, Boolean foiPeloBanner) {
        Banner site = banner;
        String flagModoDeVisualizacao = site.urlMode;
        String url = site.url;
        Bundle itemSite;

        itemSite = new Bundle();
        itemSite.putString("categoria",
                this.getString(ResourceIds.ga_tela_inicial));
        itemSite.putString("item_tipo",
                this.getString(ResourceIds.ga_site));
        itemSite.putString("item_id",
                truncarFirebase(String.valueOf(site.id)));
        itemSite.putString("mini_browser",
                this.getString(StringIds.sim));
        itemSite.putString("url",
                truncarFirebase(site.url));

        this.getmFirebaseAnalytics().logEvent("abrir_banner",
                itemSite);

        // A url mode of "browser" opens the external browser; every other mode goes to abrirUrl.
        if (flagModoDeVisualizacao.equals("browser")) {
            this.abrirUrlNavegador(url);
        } else {
            this.abrirUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The download starts here rather than after the view exists, so the dialog appears as
        // soon as the fragment is created.
        this.baixarDestaques();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        // The root view is kept in a field because the success callback passes it to
        // exibirDestaque to find the card views.
        this.view = layoutInflater.inflate(LayoutResources.destaques_estatica_fragment,
                viewGroup, false);

        destaqueFotoPadrao =
                (ImageView) this.view.findViewById(IdResources.destaques_foto_padrao_estatica);
        destaqueViewBanner = this.view.findViewById
                (IdResources.destaques_conteudo_banner_estatica);
        recyclerViewBanner = (RecyclerView) this.view.findViewById
                (IdResources.destaques_recyclerView_banner);
        return this.view;
    }

    @Override
    public void onDestroy() {
        // Cancelling and clearing the request stops its callbacks from touching views of a
        // destroyed fragment.
        if (this.conexao != null) {
            this.conexao.cancelRequest();
            this.conexao = null;
        }

        // Null-checked because the dialog is created only once baixarDestaques has run.
        if (this.carregando != null && this.carregando.isShowing()) {
            this.carregando.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both the default photo and the banner area get the same height so swapping one for the
        // other does not move the layout below.
        int heightDestaque = (int) Math.round(
                tamanhoDaTela(requireActivity()) * this.porcentagemDaTela);

        // Only the photo is checked; the banner container is assumed to exist whenever the photo
        // does.
        if (this.destaqueFotoPadrao != null) {
            this.destaqueFotoPadrao.getLayoutParams().height = heightDestaque;
            this.destaqueViewBanner.getLayoutParams().height = heightDestaque;
        }

        requireContext().getSharedPreferences(this.getString(ResourceIds.shared_pref_prefix),
                Context.MODE_PRIVATE);
    }

    /**
     * Sets up the carousel: a horizontal layout manager, a tap listener routing by banner type,
     * the slow item animator, and an adapter told the banner height so items match the area sized
     * in onViewCreated.
     */
    public void preencherBanners(ArrayList<Banner> listaDeBanners) {
        if (listaDeBanners.size() > 0) {
            layoutManager = new LinearLayoutManager(this.requireContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerViewBanner.setLayoutManager(layoutManager);

            recyclerViewBanner.setVisibility(View.VISIBLE);

            RecyclerTouchListener touchListener = new RecyclerTouchListener(getContext(),
                    (view, position) -> {
                // The position indexes the filtered list given to the adapter, so type and action
                // come from the same banner that was tapped; site banners pass the whole Banner
                // because they need url and urlMode.
                String tipo = listaDeBanners.get(position).type;
                Object banner = listaDeBanners.get(position).action;

                switch (tipo) {
                    case TIPO_BANNER_CUPOM:
                        this.irParaCupomSelecionado(banner, true);
                        break;
                    case TIPO_BANNER_ESPETACULO:
                        this.irParaEspetaculoSelecionado(banner, true);
                        break;
                    case TIPO_BANNER_EVENTO:
                        this.irParaEventoSelecionado(banner, true);
                        break;
                    case TIPO_BANNER_FILME:
                        this.irParaFilmeSelecionado(banner, true);
                        break;
                    case TIPO_BANNER_PROMOCAO:
                        this.irParaPromoSelecionada(banner, true);
                        break;
                    case TIPO_BANNER_SITE:
                        this.irParaSiteSelecionado(listaDeBanners.get(position), true);
                        break;
                }
            });

            recyclerViewBanner.addOnItemTouchListener(touchListener);

            recyclerViewBanner.setItemAnimator(this.configuraAnimacaoDoItemRecyclerView());

            int heightDestaque = (int) Math.round
                    (tamanhoDaTela(requireActivity()) * this.porcentagemDaTela);

            bannerAdapter = new StaticBannerAdapter(requireContext(),
                    listaDeBanners, heightDestaque);

            recyclerViewBanner.setAdapter(bannerAdapter);

            // The page dots and snapping are added only when there is more than one banner to page
            // through.
            if (listaDeBanners.size() > 1) {
                PageIndicatorDecoration pageIndicatorDecoration = new PageIndicatorDecoration();

                recyclerViewBanner.addItemDecoration(pageIndicatorDecoration);
                // LinearSnapHelper refuses to attach while a fling listener is already set, so it
                // is cleared first; this lets a later call attach a new helper.
                recyclerViewBanner.setOnFlingListener(null);

                LinearSnapHelper snapHelper = new LinearSnapHelper();

                snapHelper.attachToRecyclerView(this.recyclerViewBanner);
            }

            recyclerViewBanner.setBackgroundColor(
                    getResources().getColor(ColorResources.destaque_celula_fundo));
        }
    }
}
