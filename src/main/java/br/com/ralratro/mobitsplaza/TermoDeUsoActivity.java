/*
 * Shows the terms page in a WebView and, when it must, collects an accept or refuse answer.
 * onCreate works out modoAceite from two extras, shows or hides the button bar, configures the
 * WebView and loads the URL. The WebView clients drive a progress bar: it is reset when a page
 * starts, follows the reported progress, and is hidden when the page finishes. In accept mode, the
 * back key counts as a refusal. WebView pause and resume follow the activity lifecycle.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.analytics.AppHelper;
import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

/**
 * Exibe um termo de uso (de um parceiro ou do estacionamento) a partir da URL recebida no extra "URL".
 * Com o extra "VERTERMO" o termo é só exibido; sem ele a tela pede o aceite e devolve
 * RESULT_OK (aceitou) ou RESULT_CANCELED (recusou).
 */
public class TermoDeUsoActivity extends BaseRalratroActivity {

	public WebView webView;
	public ProgressBar progressBar;
	public View layoutBotoes;
	/**
	 * Decided once in onCreate; onBackPressed reads it.
	 */
	public boolean modoAceite;

	/** URL do termo exibido. */
	public String getUrlTermo() {
		// May return null; onCreate then loads nothing.
		return getIntent().getStringExtra("URL");
	}

	public void aceitarTermo(View view) {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	public void recusarTermo(View view) {
		finishWithCancel();
	}

	/**
	 * Refusal always finishes with RESULT_CANCELED and an empty intent.
	 */
	public void finishWithCancel() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public void onBackPressed() {
		// In accept mode, back cannot leave without an answer; it is recorded as a refusal.
		if (modoAceite) {
			recusarTermo(null);
		} else {
			super.onBackPressed();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.termo_de_uso);

		Intent intent = getIntent();
		// Accept mode applies when "aceitar_termo" is true or "VERTERMO" is missing or false.
		// Example: VERTERMO true and aceitar_termo false gives view-only; setting both to true
		// still gives accept mode.
		modoAceite = intent.getBooleanExtra("aceitar_termo", false) || !intent.getBooleanExtra("VERTERMO", false);

		layoutBotoes = findViewById(ViewIds.termo_de_uso_layout_botao);
		layoutBotoes.setVisibility(modoAceite ? View.VISIBLE : View.GONE);

		progressBar = (ProgressBar) findViewById(ViewIds.termo_de_uso_webview_progress);
		// A maximum of 100 matches the 0 to 100 progress value that onProgressChanged reports.
		progressBar.setMax(100);

		webView = (WebView) findViewById(ViewIds.termo_de_uso_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link in this same WebView, so navigation stays inside the screen.
				view.loadUrl(url);
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
			}
		});

		String url = getUrlTermo();
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onPause() {
		// The WebView is paused before the activity and resumed after it in onResume.
		webView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		AppHelper.trackScreen(this, getString(ResourceIds.ga_exibir_termos_de_uso));
	}
}
