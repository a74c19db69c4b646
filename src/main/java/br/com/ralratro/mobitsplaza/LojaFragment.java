/*
 * Shows the details of a single shop. onCreate reads a Shop parcelable from the fragment
 * arguments, and onCreateView inflates the layout and passes it to preencherTelaComLoja, which
 * fills the text sections, the contact lists and the action buttons from that shop. Navigation for
 * showcase, map, coupons and promotion is handed to the host activity through FuncoesLojaListener,
 * which onAttach casts the activity to. Favorite state lives in ehFavorita: it is read from
 * FavoriteDao and flipped by the favorite button, and after a save or delete the stored list is
 * uploaded with the device token. The promotion button starts a StorePromotionRequest, and its
 * callbacks close the progress dialog and either open the promotion or show an error snackbar.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.componente.ButtonCustomFont;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoSalvarEntidadeException;

import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.StorePromotionRequest;
import app.core.ConfigIds;
import app.core.DimenIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.database.Favorite;
import app.database.FavoriteDao;
import app.model.AppLink;
import app.model.Promotion;
import app.model.Shop;

import com.google.android.material.snackbar.Snackbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class LojaFragment extends RalratroPlazaFragment implements ResponseListener {

    /**
     * Joins the segment and the tag names in the segment line, e.g. segment "Moda" and tags
     * "Feminino" give "Moda - Feminino".
     */
    public static final String SEPARADOR_PISOS = " - ";

    /**
     * Set in onCreate from the "loja" argument, and read by every fill method, so it must be
     * non-null before onCreateView runs.
     */
    public Shop loja;
    public String tipo_loja;

    /**
     * The view references below are assigned by the fill methods; resolveDivisorias later reads
     * the visibility of siteLoja and emailLoja.
     */
    public TextView segmentoPisoLoja;
    public TextView descricaoLoja;
    public Button siteLoja;
    public Button emailLoja;

    public ImageView btFavorito;
    /**
     * Created in inicializarFavorito even when the favorites feature is off, and used again by
     * toggleFavorito for lookups, saves and deletes.
     */
    public FavoriteDao provider;
    /**
     * Rebuilt as a new vertical container by setContatosEspeciaisView each time the shop has
     * special contacts.
     */
    public LinearLayout contatosEspeciais;

    /**
     * Filled by conexaoRetornouComSucesso just before irParaPromocao passes it to the host.
     */
    public Promotion promocao;

    /**
     * Stays false when the favorites feature is disabled or the lookup throws, so the button then
     * offers "add".
     */
    public boolean ehFavorita;

    /**
     * The promotion request in flight; it is cancelled and cleared when the dialog is cancelled or
     * the fragment is destroyed.
     */
    public StorePromotionRequest conexao;

    /**
     * Created by clickBtPromo; both connection callbacks call isShowing on it, so they rely on
     * that method having run first.
     */
    public ProgressDialog carregando;

    /**
     * Taken from the "posicao" argument, -1 when absent, and passed back to the host in
     * restoreLoja.
     */
    public int posicaoNaLista;

    /**
     * Set in onStop and reset only in onCreate, so after the first stop every later onStart of
     * this instance calls restoreLoja.
     */
    public boolean foiParaBackground;

    /**
     * Assigned in onAttach; all navigation and the favorites-changed notice go through it.
     */
    public FuncoesLojaListener mListener;

    /**
     * Only looked up inside exibirRodapeOnyo, so the hide branch in preencherTelaComLoja acts only
     * if an earlier call on this instance found the footer.
     */
    public LinearLayout rodapeOnyoLayout;

    public LojaFragment() {
    }

    /**
     * Both stay null when the shop has no phones or WhatsApp numbers; isVisivel treats null as not
     * visible.
     */
    public LinearLayout layoutTelefone;
    public LinearLayout layoutWhatsapp;

    /**
     * Contract the host activity must implement; onAttach throws ClassCastException otherwise.
     */
    public interface FuncoesLojaListener {
        /**
         * Called from onStart when the fragment returns from a stop, with the list position and
         * shop it was created with.
         */
        void restoreLoja(int posicaoNaLista, Shop loja);

        void openPromocao(Promotion promo, Shop loja);

        void openCupons(Shop loja);

        void openVitrine(Shop loja, boolean simples);

        void openPlanta(Shop loja);

        void onFavoritosChanged();
    }

    /**
     * Returning true makes the first special-contact row show its top divider; subclasses can
     * return false to drop it.
     */
    public boolean hasDivisoriaPrimeiraView() {
        return true;
    }

    /**
     * Hides the line when both segment and tags are empty. The tag names are appended to whatever
     * text the view already holds, so with segment "Moda" and tags "Feminino, Infantil" the result
     * is "Moda - Feminino, Infantil".
     */
    public void preencherSegmentoPiso(View rootView) {
        segmentoPisoLoja = (TextView) rootView.findViewById(ViewIds.segmento_piso_loja);

        if (!TextUtils.isEmpty(loja.segment)) {
            segmentoPisoLoja.setText(loja.segment);
        }

        if (!TextUtils.isEmpty(loja.tagNames())) {
            segmentoPisoLoja.setText(segmentoPisoLoja.getText() + SEPARADOR_PISOS + loja.tagNames());
        }

        if (TextUtils.isEmpty(loja.segment) && TextUtils.isEmpty(loja.tagNames())) {
            segmentoPisoLoja.setVisibility(View.GONE);
        }
    }

    /**
     * The description view is hidden rather than left blank when the shop has no description.
     */
    public void preencherDescricao(View rootView) {
        descricaoLoja = (TextView) rootView.findViewById(ViewIds.descricao_loja);
        if (!TextUtils.isEmpty(loja.description)) {
            descricaoLoja.setText(loja.description);
        } else {
            descricaoLoja.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per AppLink into a new container and inserts that container at index 0 of
     * contatos_especiais_layout, so it sits above the children already in that layout. Nothing is
     * added when the list is null or empty.
     */
    private void preencherContatosEspeciais(View rootView) {
        if (loja.specialContacts != null && !loja.specialContacts.isEmpty()) {

            LinearLayout view = (LinearLayout) rootView
                    .findViewById(ViewIds.contatos_especiais_layout);
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            setContatosEspeciaisView();

            boolean primeiroContato = hasDivisoriaPrimeiraView();
            for (final AppLink contato : loja.specialContacts) {
                View contatoRow = inflater.inflate(LayoutIds.item_contato_especial, null);

                // The flag is cleared after the first row, so at most one row gets the top
                // divider, and none when hasDivisoriaPrimeiraView returns false.
                if (primeiroContato) {
                    contatoRow.findViewById(ViewIds.divisor_superior).setVisibility(View.VISIBLE);
                    primeiroContato = false;
                }

                Button botaoContato = (Button) contatoRow.findViewById(ViewIds.bt_ir_contato_especial);
                botaoContato.setText(contato.title);
                botaoContato.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle params = new Bundle();
                        params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_loja)));
                        params.putString("item_nome", truncarFirebase(getString(ResourceIds.ga_contato_especial)));
                        params.putString("url", truncarFirebase(contato.url));

                        // Only the "browser" and "webview" modes act: the first opens the external
                        // browser and the second the in-app one, and mini_browser records which.
                        // Any other mode falls through the switch without logging or opening
                        // anything.
                        switch (contato.mode) {
                            case "browser":
                                params.putString("mini_browser", truncarFirebase(getString(ResourceIds.ga_sucesso_nao)));
                                getmFirebaseAnalytics().logEvent("abrir_navegador", params);
                                abrirUrlNavegador(contato.url);
                                break;
                            case "webview":
                                params.putString("mini_browser", truncarFirebase(getString(ResourceIds.ga_sucesso_sim)));
                                getmFirebaseAnalytics().logEvent("abrir_navegador", params);
                                abrirUrl(contato.url, contato.title);
                                break;
                        }
                    }
                });

                // Rows go into the container built by setContatosEspeciaisView; the container is
                // attached to the screen only after the loop.
                contatosEspeciais.addView(contatoRow);
            }
            view.addView(contatosEspeciais, 0);
        }
    }

    /**
     * A full-width, wrap-height vertical layout whose bottom margin comes from the
     * margin_contatos_especiais dimension, separating the block from what follows it.
     */
    private void setContatosEspeciaisView() {
        contatosEspeciais = new LinearLayout(getActivity());
        contatosEspeciais.setOrientation(LinearLayout.VERTICAL);
        int margem = (int) getResources().getDimension(DimenIds.margin_contatos_especiais);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, 0, 0, margem);
        contatosEspeciais.setLayoutParams(linearLayoutParams);
    }

    /**
     * When the shop has a URL, the button shows it and opens it in the external browser after
     * logging the event; otherwise the button is hidden.
     */
    public void preencherSite(View rootView) {
        siteLoja = (Button) rootView.findViewById(ViewIds.bt_ir_site_loja);
        if (!TextUtils.isEmpty(loja.url)) {
            siteLoja.setText(loja.url);
            siteLoja.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle params = new Bundle();
                    params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_loja)));
                    params.putString("item_nome", truncarFirebase(loja.name));
                    params.putString("mini_browser", truncarFirebase(getString(ResourceIds.ga_sucesso_nao)));
                    params.putString("url", truncarFirebase(loja.url));
                    getmFirebaseAnalytics().logEvent("abrir_navegador", params);
                    abrirUrlNavegador(loja.url);

                }
            });
        } else {
            siteLoja.setVisibility(View.GONE);
        }

        // The separator copies the button's visibility, so a hidden site button leaves no stray
        // divider.
        View divisor = rootView.findViewById(ViewIds.site_separador);
        divisor.setVisibility(siteLoja.getVisibility());
    }

    /**
     * Same pattern as the site button: the address is shown and opens an email composer with an
     * empty subject and body, or the button and its separator are hidden.
     */
    public void preencherEmail(View rootView) {
        emailLoja = (Button) rootView.findViewById(ViewIds.bt_ir_email_loja);
        if (!TextUtils.isEmpty(loja.email)) {
            emailLoja.setText(loja.email);
            emailLoja.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle params = new Bundle();
                    params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_loja)));
                    params.putString("item_nome", truncarFirebase(loja.name));
                    params.putString("aplicativo", truncarFirebase(getString(ResourceIds.ga_email)));
                    getmFirebaseAnalytics().logEvent("abrir_aplicativo", params);
                    enviarEmail(loja.email, "", "");
                }
            });
        } else {
            emailLoja.setVisibility(View.GONE);
        }

        View divisor = rootView.findViewById(ViewIds.email_separador);
        divisor.setVisibility(emailLoja.getVisibility());
    }

    /**
     * The guard checks phoneList() while the private overload walks loja.phones, so the list is
     * built only when phoneList() yields text.
     */
    public void preencherTelefones(View rootView) {
        if (!TextUtils.isEmpty(loja.phoneList())) {
            preencherTelefones(loja, rootView);
        }
    }

    public void preencherWhatsapps(View rootView) {
        if (!TextUtils.isEmpty(loja.whatsappList())) {
            preencherWhatsapps(loja, rootView);
        }
    }

    /**
     * Makes the phone container visible and inflates one button per number. The label is trimmed,
     * but ligarParaNumero receives the number as stored.
     */
    private void preencherTelefones(final Shop loja, View loja_detail_view) {
        layoutTelefone = (LinearLayout) loja_detail_view
                .findViewById(ViewIds.listaTelefones);
        layoutTelefone.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (final String phone : loja.phones) {
            View layoutTelefones = inflater.inflate(LayoutIds.item_telefone,
                    null);

            Button btIrTelefone = (Button) layoutTelefones
                    .findViewById(ViewIds.bt_ir_telefone);
            btIrTelefone.setText(phone.trim());
            btIrTelefone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_loja)));
                    params.putString("item_nome", truncarFirebase(loja.name));
                    params.putString("aplicativo", truncarFirebase(getString(ResourceIds.ga_telefone)));
                    getmFirebaseAnalytics().logEvent("abrir_aplicativo", params);
                    ligarParaNumero(phone);
                }
            });

            layoutTelefone.addView(layoutTelefones);
        }
    }

    /**
     * Same as the phone list, but for WhatsApp numbers: the label is trimmed and abrirWhatsApp
     * receives the untrimmed value.
     */
    private void preencherWhatsapps(final Shop loja, View loja_detail_view) {
        layoutWhatsapp = (LinearLayout) loja_detail_view
                .findViewById(ViewIds.listaWhatsapps);
        layoutWhatsapp.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (final String whatsapp : loja.whatsapps) {
            View layoutWhatsappItem = inflater.inflate(LayoutIds.item_whatsapp,
                    null);

            Button btIrTelefone = (Button) layoutWhatsappItem
                    .findViewById(ViewIds.bt_ir_whatsapp);
            btIrTelefone.setText(whatsapp.trim());
            btIrTelefone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_loja)));
                    params.putString("item_nome", truncarFirebase(loja.name));
                    params.putString("aplicativo", truncarFirebase(getString(ResourceIds.ga_whatsapp)));
                    getmFirebaseAnalytics().logEvent("abrir_aplicativo", params);
                    abrirWhatsApp(whatsapp);
                }
            });

            layoutWhatsapp.addView(layoutWhatsappItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a fragment view must be;
        // preencherTelaComLoja fills it and returns it.
        View rootView = inflater.inflate(LayoutIds.loja_frag, container, false);
        return preencherTelaComLoja(rootView);
    }

    /**
     * The button initializers run first, then the text sections. The site, email, phone and
     * WhatsApp methods must run before resolveDivisorias, because it reads the view fields they
     * assign.
     */
    public View preencherTelaComLoja(View rootView) {

        inicializarFavorito(rootView);
        inicializarVitrine(rootView);
        inicializarBotaoPlanta(rootView);
        inicializarBotaoPromo(rootView);
        inicializarImagem(rootView);
        inicializarBotaoCupom(rootView);

        TextView nomeLoja = (TextView) rootView.findViewById(ViewIds.nome_loja);
        if (!TextUtils.isEmpty(loja.name)) {
            nomeLoja.setText(loja.name);
        } else {
            nomeLoja.setVisibility(View.GONE);
        }

        preencherSegmentoPiso(rootView);

        preencherTelefones(rootView);

        preencherWhatsapps(rootView);

        preencherSite(rootView);

        preencherEmail(rootView);

        preencherDescricao(rootView);

        preencherContatosEspeciais(rootView);

        // The partner footer appears only when partnerInfo exists and is active.
        if (loja.partnerInfo != null && loja.partnerInfo.active) {
            exibirRodapeOnyo(rootView);
        } else if (rodapeOnyoLayout != null) {
            rodapeOnyoLayout.setVisibility(View.GONE);
        }

        // NoSuchFieldError is caught so that a build without the loja_separador id in ViewIds
        // renders the screen without that separator instead of crashing.
        try {
            View separador = rootView.findViewById(ViewIds.loja_separador);
            if (separador != null) {
                separador.setVisibility(View.GONE);
                // The separator is hidden first, and resolveDivisorias turns it back on only when
                // at least one contact section is visible.
                resolveDivisorias(rootView, separador);
            }
        } catch (NoSuchFieldError e) {
            // sem o id do separador, segue sem ele
        }

        return rootView;
    }

    public boolean isVisivel(View tf) {
        return tf != null && tf.getVisibility() == View.VISIBLE;
    }

    /**
     * E.g. a shop with only an email address makes emailLoja visible, which shows the separator; a
     * shop with no site, email, phones or WhatsApp leaves it GONE.
     */
    public void resolveDivisorias(View rootView, View separador) {
        if (isVisivel(emailLoja) || isVisivel(siteLoja) || isVisivel(layoutTelefone) || isVisivel(layoutWhatsapp)) {
            separador.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a promotion the button stays visible but disabled; with one, a tap starts the
     * request in clickBtPromo.
     */
    public void inicializarBotaoPromo(View rootView) {
        ImageView btIrPromo = (ImageView) rootView
                .findViewById(ViewIds.bt_ir_promos);
        if (loja.promo) {
            btIrPromo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickBtPromo();
                }
            });
        } else {
            btIrPromo.setEnabled(false);
        }
    }

    /**
     * The map button is enabled only when both rating and votes are nonzero, e.g. rating 4 with 0
     * votes leaves it disabled.
     */
    public void inicializarBotaoPlanta(View rootView) {
        ImageView btIrPlanta = (ImageView) rootView
                .findViewById(ViewIds.bt_ir_planta_loja);
        if (loja.rating == 0 || loja.votes == 0) {
            btIrPlanta.setEnabled(false);
        } else {
            btIrPlanta.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    irParaPlanta();
                }
            });
        }
    }

    public void inicializarVitrine(View rootView) {
        ImageView btIrVitrine = (ImageView) rootView.findViewById(ViewIds.bt_ir_vitrine_loja);

        // Food shops get the menu artwork and other shops the showcase artwork; the showcase flag
        // alone decides whether the button is clickable.
        if (loja.food) {
            btIrVitrine.setImageResource(DrawableIds.bt_st_cardapio);
        } else {
            btIrVitrine.setImageResource(DrawableIds.bt_st_vitrine);
        }

        if (loja.showcase) {
            btIrVitrine.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    irParaVitrine();
                }
            });
        } else {
            btIrVitrine.setEnabled(false);
        }
    }

    /**
     * Used when the shop has no image or the download fails: it shows the food or shop frame,
     * centered without scaling, and hides the spinner.
     */
    public void exibirImagemPadrao(ImageView imagemLoja, ProgressBar progresso) {
        if (loja.food) {
            imagemLoja.setImageResource(DrawableIds.moldura_foto_alimentacao_sem_borda);
        } else {
            imagemLoja.setImageResource(DrawableIds.moldura_foto_loja_sem_borda);
        }

        imagemLoja.setScaleType(ImageView.ScaleType.CENTER);
        progresso.setVisibility(View.GONE);
    }

    /**
     * The footer and button ids are resolved by name at runtime, and both views are null-checked,
     * so a layout without them leaves the footer unchanged.
     */
    public void exibirRodapeOnyo(View rootView) {
        rodapeOnyoLayout = (LinearLayout) rootView.findViewById(getResources().getIdentifier("rodape_onyo", "id", getActivity().getPackageName()));
        Button btnOnyo = (ButtonCustomFont) rootView.findViewById(getResources().getIdentifier("botao_onyo", "id", getActivity().getPackageName()));

        if (rodapeOnyoLayout != null && btnOnyo != null) {
            rodapeOnyoLayout.setVisibility(View.VISIBLE);

            btnOnyo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The partner integration id is an integer config resource, turned into text
                    // so it can be appended to each partner URL.
                    String SHOPPING_ID = String.valueOf(getResources().getInteger(ConfigIds.id_shopping_integracao_onyo));

                    // If the partner app is installed, the deep link is tried with the market and
                    // Google Play URLs as fallbacks; otherwise the app store is opened with the
                    // market URL passed for both arguments.
                    if (existePackageApp(getString(ResourceIds.onyo_package))) {
                        Bundle params = new Bundle();
                        params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_loja)));
                        params.putString("aplicativo", truncarFirebase(getString(ResourceIds.ga_onyo)));
                        params.putString("origem", truncarFirebase(getString(ResourceIds.ga_loja)));
                        getmFirebaseAnalytics().logEvent("abrir_aplicativo", params);
                        abrirAppViaDeepLink(
                                getString(ResourceIds.url_onyo_app).concat(SHOPPING_ID),
                                getString(ResourceIds.url_onyo_market).concat(SHOPPING_ID),
                                getString(ResourceIds.url_onyo_google_play).concat(SHOPPING_ID));
                    } else {
                        Bundle params = new Bundle();
                        params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_loja)));
                        params.putString("aplicativo", truncarFirebase(getString(ResourceIds.ga_loja_de_apps)));
                        params.putString("origem", truncarFirebase(getString(ResourceIds.ga_loja)));
                        getmFirebaseAnalytics().logEvent("abrir_aplicativo", params);
                        abrirAppLoja(
                                getString(ResourceIds.url_onyo_market).concat(SHOPPING_ID),
                                getString(ResourceIds.url_onyo_market).concat(SHOPPING_ID));
                    }
                }
            });
        }

    }

    /**
     * The image path is appended directly to ConexaoTask.getBaseUrl() with no separator added. The
     * spinner is hidden on success, and on failure the default frame replaces the image.
     */
    public void inicializarImagem(View rootView) {
        final ImageView imagemLoja = (ImageView) rootView
                .findViewById(ViewIds.imagem_loja);
        final ProgressBar progresso = (ProgressBar) rootView
                .findViewById(ViewIds.imagem_loja_progress);

        if (!TextUtils.isEmpty(loja.image)) {
            ImageView imagemFundoLoja = (ImageView) rootView.findViewById(ViewIds.imagem_fundo_loja);
            // The photo frame background is set only when there is an image to load; the fallback
            // path keeps the layout's own background.
            imagemFundoLoja.setImageResource(DrawableIds.moldura_fotos);

            RequestCreator requestCreator = Picasso.get().load(Uri.parse(ConexaoTask.getBaseUrl() + loja.image));
            requestCreator.placeholder(android.R.color.transparent);
            requestCreator.into(imagemLoja, new Callback() {
                @Override
                public void onSuccess() {
                    progresso.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progresso.setVisibility(View.GONE);
                    exibirImagemPadrao(imagemLoja, progresso);
                }
            });
        } else {
            exibirImagemPadrao(imagemLoja, progresso);
        }
    }

    /**
     * Shows the "remove favorite" artwork while ehFavorita is true and the "add favorite" artwork
     * otherwise.
     */
    private void decideImagemDoBotaoFavorito() {
        if (ehFavorita) {
            btFavorito.setImageResource(DrawableIds.bt_st_menos_favorito);
        } else {
            btFavorito.setImageResource(DrawableIds.bt_st_favorito);
        }
    }

    /**
     * The favorite lookup and the button wiring happen only when the "favoritos" feature is
     * enabled. A missing button view is tolerated, and a failed lookup is logged with ehFavorita
     * left false.
     */
    public void inicializarFavorito(View rootView) {
        provider = new FavoriteDao(getActivity().getApplicationContext());

        if (RalratroPlazaApplication.isFeatureEnabled("favoritos")) {
            try {
                ehFavorita = provider.findByStoreId(loja.shopId) != null;
            } catch (ErroAoBuscarEntidadeException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(ResourceIds.erro_buscar_favorito));
                e.printStackTrace();
            }

            btFavorito = (ImageView) rootView
                    .findViewById(ViewIds.bt_favoritar_loja);

            if (btFavorito != null) {
                decideImagemDoBotaoFavorito();

                btFavorito.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleFavorito();
                    }
                });
            }
        }
    }

    /**
     * Returns early when the app package has no "bt_ir_cupons" id. With coupons enabled the button
     * is shown and is clickable only if the shop has a coupon; with coupons disabled it is hidden.
     */
    public void inicializarBotaoCupom(View rootView) {

        Context context = getActivity();
        int btIrCuponsId = context.getResources().getIdentifier("bt_ir_cupons", "id", context.getPackageName());
        if (btIrCuponsId == 0) {
            return;
        }

        ImageView btIrCupom = (ImageView) rootView.findViewById(ViewIds.bt_ir_cupons);

        if (RalratroPlazaApplication.isCouponEnabled()) {
            if (loja.hasCoupon) {
                btIrCupom.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        irParaCupons();
                    }
                });
            } else {
                btIrCupom.setEnabled(false);
            }

            btIrCupom.setVisibility(View.VISIBLE);
        } else {
            btIrCupom.setVisibility(View.GONE);
        }
    }

    /**
     * These navigation methods only forward the shop to the host activity; irParaVitrine always
     * asks for the simple showcase.
     */
    public void irParaCupons() {
        mListener.openCupons(loja);
    }

    public void irParaPlanta() {
        mListener.openPlanta(loja);
    }

    public void irParaPromocao() {
        mListener.openPromocao(promocao, loja);
    }

    public void irParaVitrine() {
        mListener.openVitrine(loja, true);
    }

    /**
     * The removal branch looks the favorite up by shop id, deletes it by its own id, clears
     * ehFavorita, uploads the remaining list and notifies the host; the add branch saves a new
     * record, sets ehFavorita and uploads the list, but does not notify the host. If a DAO call
     * throws, the rest of that branch is skipped and the error is logged.
     */
    public void toggleFavorito() {
        if (ehFavorita) {
            try {
                Bundle params = new Bundle();
                params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_loja)));
                params.putString("item_nome", truncarFirebase(loja.name));
                params.putString("acao", truncarFirebase(getString(ResourceIds.ga_sucesso_nao)));
                getmFirebaseAnalytics().logEvent("favoritar", params);

                Favorite favorito = provider.findByStoreId(loja.shopId);
                provider.deleteById(favorito.id);
                Snackbar.make(getView(), ResourceIds.loja_nao_favorita, Snackbar.LENGTH_SHORT).show();
                // The flag is cleared before findAll, so a listing failure still leaves the flag
                // matching the completed delete, but skips the upload and the host notice.
                ehFavorita = false;

                sincronizarFavoritos(provider.findAll());
                mListener.onFavoritosChanged();
            } catch (ErroAoBuscarEntidadeException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(ResourceIds.erro_buscar_favorito));
                e.printStackTrace();
            } catch (ErroAoExcluirEntidadeException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(ResourceIds.erro_excluir_favorito));
                e.printStackTrace();
            } catch (ErroAoListarEntidadesException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(ResourceIds.erro_listar_favoritos));
                e.printStackTrace();
            }
        } else {
            try {
                Bundle params = new Bundle();
                params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_loja)));
                params.putString("item_nome", truncarFirebase(loja.name));
                params.putString("acao", truncarFirebase(getString(ResourceIds.ga_sucesso_sim)));
                getmFirebaseAnalytics().logEvent("favoritar", params);

                Favorite favoritoNovo = new Favorite();
                favoritoNovo.storeId = loja.shopId;
                favoritoNovo.name = loja.name;
                favoritoNovo.setThumbUrl(loja.image);
                // storeType records the shop kind as 1 for food shops and 0 for all others.
                favoritoNovo.storeType = loja.food ? 1 : 0;
                provider.save(favoritoNovo);
                Snackbar.make(getView(), ResourceIds.loja_favorita, Snackbar.LENGTH_SHORT).show();
                ehFavorita = true;

                sincronizarFavoritos(provider.findAll());
            } catch (ErroAoSalvarEntidadeException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(ResourceIds.erro_salvar_favorito));
                e.printStackTrace();
            } catch (ErroAoListarEntidadesException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(ResourceIds.erro_listar_favoritos));
                e.printStackTrace();
            }
        }

        // Runs after either branch, including a failed one, so the button artwork always reflects
        // the current value of ehFavorita.
        decideImagemDoBotaoFavorito();
    }

    /**
     * The upload happens only when a device token is stored. Any exception in it is caught and
     * logged under the tag "ERROR", so a sync failure never undoes the local favorite change.
     */
    private void sincronizarFavoritos(List<Favorite> favoritos) {
        try {
            if (RalratroPlazaApplication.loadGcmToken(getActivity()) != null) {
                AppHelper.uploadDevices(
                        RalratroPlazaApplication.loadGcmToken(getActivity()),
                        favoritos,
                        AppHelper.getSessionCookie(getActivity()));
            }
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows the cast failure with a message that names the required interface, making a
        // host that does not implement it easy to spot.
        try {
            mListener = (FuncoesLojaListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " deve implementar FuncoesLojaListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying the "loja" parcelable; getArguments() is dereferenced
        // without a check.
        loja = getArguments().getParcelable("loja");
        tipo_loja = getString(ResourceIds.ga_loja);
        posicaoNaLista = getArguments().getInt("posicao", -1);
        foiParaBackground = false;
    }

    @Override
    public void onStop() {
        // Marks the stop so the next onStart asks the host to restore this shop.
        foiParaBackground = true;
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the flag is still false, so the host is asked to restore only after a
        // real stop.
        if (foiParaBackground) {
            mListener.restoreLoja(posicaoNaLista, loja);
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexao) {
        // Dismissing only when the dialog is still showing avoids acting on a dialog the user
        // already cancelled.
        if (carregando.isShowing()) {
            carregando.dismiss();
        }

        // Only a StorePromotionRequest result is used: it is cast to Promotion and handed straight
        // to the host.
        if (conexao instanceof StorePromotionRequest) {
            promocao = (Promotion) conexao.result;
            irParaPromocao();
        }
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexao) {
        if (carregando.isShowing()) {
            carregando.dismiss();
        }

        // The snackbar tells the user the promotion could not be loaded, and the log records the
        // connection error under the LojaActivity tag.
        Snackbar.make(getView(), ResourceIds.erro_ao_buscar_promocao_loja, Snackbar.LENGTH_LONG).show();
        Log.e(LojaActivity.class.getName(),
                getResources().getString(ResourceIds.erro_conexao_promocoes_loja)
                        + conexao.error);
    }

    @Override
    public void onDestroy() {
        // Cancels the in-flight request so its callbacks do not reach a destroyed fragment.
        if (conexao != null) {
            conexao.cancelRequest();
            conexao = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a cancelable, indeterminate progress dialog; cancelling it cancels the request and
     * clears conexao. Each tap creates a new request and overwrites the previous reference.
     */
    public void clickBtPromo() {
        carregando = ProgressDialog.show(getActivity(), null, getString(ResourceIds.carregando), true);
        carregando.setCancelable(true);
        carregando.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (conexao != null) {
                    conexao.cancelRequest();
                    conexao = null;
                }
            }
        });

        conexao = new StorePromotionRequest(this, loja,
                AppHelper.getSessionCookie(getActivity()));
        conexao.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view under the shop label each time the fragment resumes.
        AppHelper.trackScreen(getActivity(), tipo_loja);
    }
}
