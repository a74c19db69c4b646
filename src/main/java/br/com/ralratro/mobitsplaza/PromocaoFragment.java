/*
 * Shows one promotion passed in the fragment arguments and sends its actions back to the hosting
 * activity through PromocaoListener, which onAttach requires the activity to implement. onCreate
 * reads the promotion and its list position. onCreateView inflates the layout and
 * preencherTelaComPromocao shows or hides each section from the promotion's fields. Lifecycle
 * callbacks ask the host to save state on destroy and to restore the list position when the
 * fragment starts again after a stop. The advance button calls abrirAntecipado directly for a
 * logged-in user; otherwise it opens the account screen, and an OK result there leads to the same
 * call.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.BooleanResourceIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.api.request.ConexaoTask;

import app.model.Promotion;
import app.model.Shop;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PromocaoFragment extends RalratroPlazaFragment {
    /**
     * Set once in onCreate from the "promocao" argument and read by every view-filling step and
     * click handler.
     */
    public Promotion promocao;
    /**
     * Taken from promocao.attachment while the view is filled; the shop button's click handler
     * reads this field when clicked.
     */
    public Shop loja;
    public PromocaoListener mListener;
    /**
     * False after onCreate and set to true on every onStop, so only a start that follows a stop
     * makes onStart ask the host to restore the position.
     */
    public boolean foiParaBackground;
    /**
     * Falls back to -1 when the "posicao" argument is absent, and that value is still passed to
     * restaurarPosicao.
     */
    public int posicaoNaLista;

    public PromocaoFragment() {
    }

    public interface PromocaoListener {
        void restaurarPosicao(int posicaoNaLista);
        void abrirLoja(Shop loja);
        void abrirAntecipado();
        void salvarEstado();
        /**
         * When this returns true the shop section stays hidden, even if the promotion has an
         * attachment.
         */
        boolean isLojaIndisponivel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any activity that does not implement the interface fails here, so every later
            // mListener call can assume a listener exists.
            mListener = (PromocaoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " deve implementar FuncoesPromocaoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires non-null arguments holding a parcelable "promocao"; preencherTelaComPromocao
        // reads its fields without checking for null.
        promocao = getArguments().getParcelable("promocao");
        posicaoNaLista = getArguments().getInt("posicao", -1);
        foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.promocao_frag, container, false);
        return preencherTelaComPromocao(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host is told to save its state each time this fragment is destroyed, not only when
        // the activity finishes.
        mListener.salvarEstado();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(getActivity(), getActivity().getString(ResourceIds.ga_promocao));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start after onCreate skips this step because the flag is still false.
        if (foiParaBackground) {
            mListener.restaurarPosicao(posicaoNaLista);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        foiParaBackground = true;
    }

    public final void irParaAntecipado() {
        mListener.abrirAntecipado();
    }

    // Opens the account screen; a successful result continues in onActivityResult
    public final void irParaEntrarConta() {
        // The target class is the runtime class of whatever object the API client returns for
        // CadastrarContaActivity, not that class itself.
        Class<?> activity= RalratroPlazaApplication.apiClient.getActivityFor(CadastrarContaActivity.class).getClass();
        Intent intent = new Intent(getContext(), activity);
        intent.putExtra("index_tela", 103);

        // The same request code, 4000, is checked in onActivityResult; a cancelled or different
        // result does nothing.
        startActivityForResult(intent, 4000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4000 && resultCode == Activity.RESULT_OK) {
            irParaAntecipado();
        }
    }

    /**
     * Fills the inflated view in place and returns it. Every section is decided from the
     * promotion's fields, the host's shop availability, the login state and string resources. The
     * divider check runs last because it reads the visibility that the earlier steps produced.
     */
    public View preencherTelaComPromocao(View view) {
        ImageView imagem = (ImageView) view.findViewById(ViewIds.promocao_imagem);
        final ProgressBar progress = (ProgressBar) view.findViewById(ViewIds.promocao_imagem_progress);
        // A null or empty imageUrl hides the whole image wrapper, so no request is made and no
        // zoom click is attached.
        if (!TextUtils.isEmpty(promocao.imageUrl)) {
            RequestCreator requestCreator = Picasso
                    .get()
                    .load(Uri.parse(ConexaoTask.getBaseUrl() + promocao.imageUrl));
            requestCreator.placeholder(android.R.color.transparent);
            // The progress bar is hidden on success and on error alike, so it disappears once the
            // load ends, whatever the result.
            requestCreator.into(imagem, new Callback() {
                @Override
                public void onSuccess() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progress.setVisibility(View.GONE);
                }
            });
            imagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), FotoVitrineZoomActivity.class);
                    // The zoom screen receives the raw imageUrl, not the URL joined with the base
                    // address that was used for loading.
                    intent.putExtra("urlFoto", promocao.imageUrl);
                    startActivity(intent);
                }
            });
        }
        else {
            View wrapperImg = view.findViewById(ViewIds.promocao_wrapper_img);
            wrapperImg.setVisibility(View.GONE);
        }

        TextView nome = (TextView) view.findViewById(ViewIds.promocao_nome);
        nome.setText(promocao.name);

        // With no description, the details view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(promocao.description)) {
            TextView descricao = (TextView) view.findViewById(ViewIds.promocao_detalhes);
            descricao.setText(promocao.description);
        }

        // The validity row is made visible only when validUntil has text; otherwise its visibility
        // is left as the layout sets it.
        if (!TextUtils.isEmpty(promocao.validUntil)) {
            View validade = view.findViewById(ViewIds.promocao_wrapper_validade);
            validade.setVisibility(View.VISIBLE);

            TextView validadeTextView = (TextView) view.findViewById(ViewIds.promocao_validade);
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            String patternDate;

            try {
                // validUntil must be in yyyy-MM-dd form. It is shown day first when the device
                // language is Portuguese and month first for every other language.
                Date date = sdf.parse(promocao.validUntil);

                if(!Locale.getDefault().getLanguage().equals("pt"))
                    patternDate = "MM/dd/yyyy";
                else
                    patternDate = "dd/MM/yyyy";

                SimpleDateFormat sdfDate = new SimpleDateFormat(patternDate);
                String strDate = sdfDate.format(date);
                validadeTextView.setText(strDate);
            } catch (ParseException e) {
                Log.e(PromocaoFragment.class.getSimpleName(), getResources().getString(ResourceIds.erro_parser_data));
                e.printStackTrace();
                validadeTextView.setText("");
            }
        }

        Button botaoSite = (Button) view.findViewById(ViewIds.promocao_bt_site);
        String nomeButton = promocao.titleUrl;

        if (nomeButton != null && !nomeButton.isEmpty()){
            // A boolean resource decides whether the button label is shown in lower case.
            if(getResources().getBoolean(BooleanResourceIds.lower_case_text_button)){
                botaoSite.setText("" + promocao.titleUrl.toLowerCase());
            }else {
                botaoSite.setText("" + promocao.titleUrl);
            }
        }

        // Without a URL the site button is hidden and gets no click handler.
        if (!TextUtils.isEmpty(promocao.url)) {
            botaoSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle params = new Bundle();
                    // Each analytics value goes through truncarFirebase before it is logged.
                    params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_promocao)));
                    params.putString("item_id", truncarFirebase(String.valueOf(promocao.id)));

                    // Only the exact value "browser" opens the external browser and logs "nao";
                    // any other value, null included, goes through abrirUrl and logs "sim".
                    if ("browser".equals(promocao.modeUrl)) {
                        abrirUrlNavegador(promocao.url);
                        params.putString("mini_browser", truncarFirebase("nao"));
                    } else {
                        abrirUrl(promocao.url);
                        params.putString("mini_browser", truncarFirebase("sim"));
                    }

                    getmFirebaseAnalytics().logEvent("abrir_navegador", params);
                }
            });
        }
        else {
            botaoSite.setVisibility(View.GONE);
        }

        // getIdentifier looks the id up by name and returns 0 when the inflated layout has no view
        // with that name, so the wrapper is only touched where it exists.
        int resId = getActivity().getResources()
                .getIdentifier("promocao_wrapper_site", "id", getActivity().getPackageName());

        if (resId > 0) {
            View botaoSiteWrapper = view.findViewById(resId);
            // The wrapper copies the button's final visibility, so it hides together with the
            // button when the URL is empty.
            botaoSiteWrapper.setVisibility(botaoSite.getVisibility());
        }

        Button botaoLoja = (Button) view.findViewById(ViewIds.promocao_bt_loja);
        loja = promocao.attachment;
        // The shop section needs an attachment and a host that does not report the shop as
        // unavailable; otherwise the section keeps its layout visibility.
        if (loja != null && !mListener.isLojaIndisponivel()) {
            View wrapperLoja = view.findViewById(ViewIds.promocao_wrapper_loja);
            wrapperLoja.setVisibility(View.VISIBLE);
            botaoLoja.setText(loja.name);
            botaoLoja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.abrirLoja(loja);
                }
            });
        }

        // When neither easy-promo flag is set, the advance flag decides the section. When either
        // flag is set, only the unsupported notice can change, and only when easy promo is
        // unavailable.
        if (!promocao.easyPromo  && !promocao.easyPromoInstant) {
            if (promocao.advance) {
                String appId = getString(ResourceIds.antecipado_app_id);
                String appSecret = getString(ResourceIds.antecipado_app_secret);

                // The advance button appears only when both the app id and the app secret string
                // resources are non-empty; otherwise the unsupported notice is shown instead.
                if (appId.length() > 0 && appSecret.length() > 0) {
                    View wrapperAntecipado = view.findViewById(ViewIds.promocao_wrapper_antecipado);
                    wrapperAntecipado.setVisibility(View.VISIBLE);
                    Button btAntecipado = (Button) view.findViewById(ViewIds.promocao_bt_antecipado);
                    btAntecipado.setVisibility(View.VISIBLE);
                    btAntecipado.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle params = new Bundle();
                            params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_promocao)));
                            params.putString("item_id", truncarFirebase(String.valueOf(promocao.id)));
                            params.putString("aplicativo", truncarFirebase(getString(ResourceIds.ga_antecipado)));
                            // The event is logged before the login check, so a click is counted
                            // whether or not the user is signed in.
                            getmFirebaseAnalytics().logEvent("abrir_aplicativo", params);
                            if(AppHelper.isLoggedIn(getContext())){
                                irParaAntecipado();
                            }else{
                                irParaEntrarConta();
                            }
                        }
                    });
                } else {
                    View wrapperSemSuporte = view.findViewById(ViewIds.promocao_wrapper_sem_suporte);
                    wrapperSemSuporte.setVisibility(View.VISIBLE);
                }
            } else {
                // A promotion that is not advance hides both the unsupported notice and the
                // advance section.
                View wrapperSemSuporte = view.findViewById(ViewIds.promocao_wrapper_sem_suporte);
                wrapperSemSuporte.setVisibility(View.GONE);
                View wrapperAntecipado = view.findViewById(ViewIds.promocao_wrapper_antecipado);
                wrapperAntecipado.setVisibility(View.GONE);
            }

        } else if (!AppHelper.isEasyPromoAvailable()) {
            View wrapperSemSuporte = view.findViewById(ViewIds.promocao_wrapper_sem_suporte);
            wrapperSemSuporte.setVisibility(View.VISIBLE);
        }

        int idDivisor = getActivity().getResources()
                .getIdentifier("promocao_divisor", "id", getActivity().getPackageName());

        // The divider is shown only when the site button is the only visible section
        if (idDivisor > 0) {
            // Each wrapper checked here must exist in the layout, because their visibility is read
            // without a null check.
            if (botaoSite.getVisibility() == View.VISIBLE &&
                    view.findViewById(ViewIds.promocao_wrapper_validade).getVisibility() == View.GONE &&
                    view.findViewById(ViewIds.promocao_wrapper_loja).getVisibility() == View.GONE &&
                    view.findViewById(ViewIds.promocao_wrapper_sem_suporte).getVisibility() == View.GONE &&
                    view.findViewById(ViewIds.promocao_wrapper_antecipado).getVisibility() == View.GONE) {
                View divisor = view.findViewById(idDivisor);
                divisor.setVisibility(View.VISIBLE);
            }else{
                View divisor = view.findViewById(idDivisor);
                divisor.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
