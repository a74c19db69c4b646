package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.BaseRalratroActivity;
import app.core.BooleanResourceIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.actionbar.CustomTypefaceSpan;

import com.google.android.material.snackbar.Snackbar;



public class ExibirSiteActivity extends BaseRalratroActivity {

    public WebView webView;
    public ImageView backButton;
    public ImageView forwardButton;
    public ProgressBar progressBar;
    /**
     * Address actually loaded, after the rewrites in onCreate.
     */
    public String url;

    public boolean fromPush;

    /**
     * Called after each page finishes; buttons that can navigate get full opacity (255) and the
     * others go through disableNavButton.
     */
    public void updateNavigationButtons() {
        if (webView.canGoBack()) {
            backButton.setEnabled(true);
            backButton.getBackground().setAlpha(255);
        } else {
            disableNavButton(backButton);
        }

        if (webView.canGoForward()) {
            forwardButton.setEnabled(true);
            forwardButton.getBackground().setAlpha(255);
        } else {
            disableNavButton(forwardButton);
        }
    }

    /**
     * An alpha of 125 is about half of 255, so a disabled arrow shows dimmed as well as ignoring
     * taps.
     */
    public final void disableNavButton(final ImageView button) {
        button.setEnabled(false);
        button.getBackground().setAlpha(125);
    }

    public void atualizarPagina(final View view) {
        webView.reload();
    }

    /**
     * Changes the title only when the font resource is non-empty; with an empty font path the
     * action bar keeps its current title. The span covers the whole, possibly uppercased, string.
     */
    public void setActionBarTitle(String title) {
        final String fontPath = getString(ResourceIds.fonte_titulo_actionbar);

        if (!TextUtils.isEmpty(fontPath)) {
            if (getResources().getBoolean(BooleanResourceIds.capitalize_title_actionbar))
                title = title.toUpperCase();
            SpannableString spannedTitle = new SpannableString(title);

            spannedTitle.setSpan(new CustomTypefaceSpan(this, fontPath),
                    0, spannedTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannedTitle);
        }
    }

    @SuppressLint("SetJavaScriptEnabled") @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupDialogWindow();
        this.setContentView(LayoutIds.webview_simples);
        webView = (WebView) this.findViewById(ViewIds.webview_exibicao);
        progressBar = (ProgressBar) this.findViewById(ViewIds.webview_progress_nota);
        progressBar.setMax(100);

        backButton = (ImageView) this.findViewById(ViewIds.webview_bt_voltar);
        forwardButton = (ImageView) this.findViewById(ViewIds.webview_bt_proximo);

        // Both start disabled because the WebView has no history before the first load.
        disableNavButton(backButton);
        disableNavButton(forwardButton);

        final Intent intent = getIntent();
        String notificationText = "";
        if (intent != null) {
            url = intent.getStringExtra("url");
            try {

                // PDF files are opened through the Google Docs viewer
                if (!url.toLowerCase().startsWith("http://docs.google.com/gview?embedded=true&url=")) {
                    final String extension = url.toLowerCase();
                    final int dotPosition = extension.lastIndexOf('.');
                    final String ext = (dotPosition > 0) ?
                            extension.substring(dotPosition + 1) : "";
                    if (ext.equals("pdf")) {
                        url = "http://docs.google.com/gview?embedded=true&url=" + url;
                    }
                }

                if (url.toLowerCase().startsWith("www")) {
                    url = "http://" + url;
                }
            } catch (final Exception e) {
                // Any exception above, such as a missing "url" extra leaving url null, shows a
                // Snackbar with duration -1, which is Snackbar.LENGTH_SHORT.
                final Snackbar snackbar = Snackbar.make(webView,
                        ResourceIds.erro_inesperado, -1);
                snackbar.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onDismissed(final Snackbar arg0, final int event) {
                        // 2: dismissed by timeout
                        if (event == 2) {
                            // Only a timeout closes the screen; a swipe or another dismissal
                            // leaves it open.
                            finish();
                        }
                    }

                    @Override
                    public void onShown(final Snackbar arg0) {
                    }

                });
                snackbar.show();

            }

            // Used only for the analytics event logged below when fromPush is true.
            notificationText = intent.getStringExtra("textoNotificacao");

            // Defaults to false when the extra is missing.
            fromPush = intent.getBooleanExtra("veioDePush", false);

            final String titleBar = intent.getStringExtra("titulo");
            if(titleBar != null){
                setActionBarTitle(titleBar);
            }

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Per page, onPageStarted shows the bar at 0, onProgressChanged moves it, and
            // onPageFinished forces 100, hides it and refreshes the navigation buttons.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    super.onPageFinished(view, url);
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                    updateNavigationButtons();
                }

                @Override
                public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    // Followed links load into this same WebView, so they stay in the app and add
                    // to the history the back and forward buttons use.
                    view.loadUrl(url);
                    return false;
                }

            });
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(final WebView view, final int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    progressBar.setProgress(newProgress);
                }

                // Left empty, so page titles never replace the action bar title; only the "titulo"
                // extra sets it.
                @Override
                public void onReceivedTitle(final WebView view, final String title) {
                }

            });

            webView.loadUrl(url);
        }
        // Checked outside the intent block; with no intent fromPush keeps its default false and
        // nothing is logged.
        if (fromPush) {
            final Bundle bundle = new Bundle();
            bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_notificacao)));
            bundle.putString("mensagem", sanitizeParam(notificationText));
            getAnalytics().logEvent("abrir_notificacao", bundle);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // Destroys the WebView one second after the activity's onDestroy, through a Handler
            // bound to the looper of the thread running onDestroy.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    webView.destroy();


                }
            }, 1000);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {

        // The WebView pauses before super.onPause and resumes after super.onResume, mirroring the
        // activity lifecycle order.
        webView.onPause();

        super.onPause();

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();

        webView.onResume();
    }

    /**
     * Both navigation methods take a View so they can act as layout click handlers; when there is
     * no page to move to, updateNavigationButtons has disabled the button.
     */
    public void proximaPagina(final View view) {
        webView.goForward();
    }

    public void voltarPagina(final View view) {
        webView.goBack();
    }

}
