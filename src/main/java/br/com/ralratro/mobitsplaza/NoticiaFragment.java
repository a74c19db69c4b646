/*
 * Displays one news item: the title, the date and an HTML body rendered in a WebView from the
 * "noticia.html" asset template. onCreate shows a cancelable progress dialog and starts a thread
 * running NoticiaShortUrlTask with this fragment. The dialog closes through
 * decidirSeDispensaCarregando once both the shortener flag and the WebView flag are true.
 * Lifecycle callbacks report to the host through FuncoesNoticiaListener, and the shortUrl field is
 * used when sharing.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.LayoutIds;
import app.core.NoticiaShortUrlTask;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.NewsItem;

import com.google.android.material.snackbar.Snackbar;

import java.io.InputStream;

public class NoticiaFragment extends RalratroPlazaFragment {

    /**
     * Callbacks the host activity must implement; onAttach enforces this with a cast.
     */
    public interface FuncoesNoticiaListener {
        void onNoticiaStart();
        void onNoticiaStop();
        void onNoticiaDestroy();
        void voltarParaPosicao(int position);
    }

    public FuncoesNoticiaListener mListener;
    public NewsItem noticia;
    public int posicaoNaLista;
    public boolean foiParaBackground;
    public WebView webView;
    public ProgressDialog carregando;
    /**
     * Both flags must be true before the dialog closes. Only onPageFinished sets fimLoadingWebview
     * in this class.
     */
    public boolean fimLoadingEncurtador, fimLoadingWebview;
    /**
     * Starts as the full link in onCreate, so sharing before any shortening uses the original URL.
     */
    public String shortUrl;
    public Thread bitlyService;

    public void compartilharNoticia() {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_noticia)));
        bundle.putString("item_nome", truncarFirebase(noticia.title));
        bundle.putString("meio", truncarFirebase(getString(ResourceIds.ga_sistema)));

        getmFirebaseAnalytics().logEvent("compartilhar", bundle);

        String subject = noticia.title;
        // Shared text is the title, " - ", and shortUrl.
        String text = noticia.title + " - " + shortUrl;

        compartilhar(subject, text);
    }

    public void decidirSeDispensaCarregando() {
        // The isShowing check avoids dismissing a dialog that the user has already cancelled.
        if (fimLoadingEncurtador && fimLoadingWebview && carregando.isShowing()) {
            carregando.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FuncoesNoticiaListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity named, so a host that does not implement the interface
            // fails at attach time.
            throw new ClassCastException(activity+ " deve implementar FuncoesNoticiaListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noticia = getArguments().getParcelable("noticia");
        // Defaults to -1 when no position argument is given; this value is later passed to
        // voltarParaPosicao.
        posicaoNaLista = getArguments().getInt("posicao", -1);
        foiParaBackground = false;
        // Shown before any view exists, and setCancelable lets the user close it even if a flag
        // never becomes true.
        carregando = ProgressDialog.show(getActivity(), null, getString(ResourceIds.carregando), true);
        carregando.setCancelable(true);
        fimLoadingWebview = false;
        fimLoadingEncurtador = false;
        shortUrl = noticia.link;
        // The task receives this fragment. The thread is kept so that onDestroy can interrupt it.
        bitlyService = new Thread(new NoticiaShortUrlTask(NoticiaFragment.this));
        bitlyService.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.noticia_frag, container, false);
        return preencherTelaComNoticia(v);
    }

    @Override
    public void onDestroy() {
        if (bitlyService != null) {
            // Interrupting only requests a stop; the thread may still be running afterwards.
            bitlyService.interrupt();
        }

        super.onDestroy();
        // The listener is notified after super.onDestroy.
        mListener.onNoticiaDestroy();

        if (webView != null) {
            // Destroy the webview after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 1000 ms later on the Handler's looper and uses the webView field as it
                    // is at that moment.
                    webView.destroy();
                }
            },1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(getActivity(), getActivity().getApplication().getString(ResourceIds.ga_noticia));
    }

    @Override
    public void onStart() {
        super.onStart();
        // False on the first start. onStop sets it, so the hooks only fire when the screen returns
        // from the background.
        if (foiParaBackground) {
            mListener.onNoticiaStart();
            mListener.voltarParaPosicao(posicaoNaLista);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mListener.onNoticiaStop();
        foiParaBackground = true;
    }

    public View preencherTelaComNoticia(View v) {
        // Título da notícia
        if (!TextUtils.isEmpty(noticia.title)) {
            ((TextView) v.findViewById(ViewIds.noticia_topo_titulo)).setText(noticia.title);
        }

        // Data da notícia
        if (null != noticia.publishDate && noticia.publishDate.getTime() > 0) {
            ((TextView) v.findViewById(ViewIds.noticia_topo_data)).setText(noticia.formatDate(getContext()));
        } else {
            // A missing date or a non-positive epoch time hides the date view instead of leaving
            // it blank.
            v.findViewById(ViewIds.noticia_topo_data).setVisibility(View.GONE);
        }

        // Web view com o corpo da notícia
        preencherWebviewDaNoticia(v);

        return v;
    }

    public void preencherWebviewDaNoticia(View v) {
        // (Corpo)
        if (!TextUtils.isEmpty(noticia.content)) {

            // If the asset cannot be read, corpo stays empty and the WebView loads an empty page.
            String corpo = "";

            // Preenche template para estilizar o corpo
            try {
                InputStream is = getActivity().getAssets().open("noticia.html");
                // The buffer is sized by available() and filled by a single read call, which loads
                // the whole template.
                int size = is.available();

                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                // Decoded with the platform default charset, then the "$corpo" placeholder is
                // replaced by the news HTML.
                String template = new String(buffer);
                corpo = template.replace("$corpo", noticia.content);

            } catch (Exception e) {
                Log.e(NoticiaFragment.class.getName(), getResources().getString(ResourceIds.erro_abrir_asset_noticia_html));
                e.printStackTrace();
            }

            // With empty content this block is skipped, webView stays null and fimLoadingWebview
            // never becomes true, so only the user can close the dialog.
            webView = (WebView) v.findViewById(ViewIds.noticia_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");

            // The base URL lets relative links and resources in the body resolve against the
            // shopping URL.
            webView.loadDataWithBaseURL(getString(ResourceIds.url_shopping), corpo, "text/html", webView.getSettings().getDefaultTextEncodingName(), null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    fimLoadingWebview = true;
                    decidirSeDispensaCarregando();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    mostrarNoNavegador(url);
                    // Returning true stops the WebView from navigating, and the link goes to an
                    // external app instead.
                    return true;
                }
            });
        }
    }

    public void mostrarNoNavegador(String link) {
        // Não abrir o link na webview
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // With this flag the opened activity is cleared from the task when the task is reset.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        try {
            // Tentar abrir o link no navegador
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Mostrar uma mensagem se o link não puder ser aberto
            Snackbar.make(getView(), ResourceIds.nao_eh_possivel_abrir_link, Snackbar.LENGTH_SHORT).show();
        }
    }
}
