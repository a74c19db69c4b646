/*
 * Shows one photo in a zoomable, transparent WebView. An HTML template is read from the asset
 * "foto_vitrine.html", and its "$srcImg" placeholder is replaced with the image address. The
 * intent extra "urlFoto" holds the path. The extra "eh da internet" (default true) chooses between
 * prefixing the API base URL and prefixing the app's asset folder. A missing path finishes the
 * activity at once. The progress indicator is hidden when the page finishes loading, and the
 * WebView is destroyed one second after onDestroy.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.api.request.ConexaoTask;

import java.io.InputStream;

public class FotoVitrineZoomActivity extends BaseRalratroActivity {

	public WebView webView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.foto_simples_com_zoom);
		
		final Intent intent = getIntent();
		if (intent != null) {
			String urlImagem = intent.getStringExtra("urlFoto");
			final boolean ehDaInternet = intent.getBooleanExtra("eh da internet", true);
			if (urlImagem != null) {
				String codigoHtml = "";
				try {
					InputStream inputStream = getAssets().open("foto_vitrine.html");
					byte[] bytes = new byte[inputStream.available()];
					inputStream.read(bytes);
					inputStream.close();
					// The bytes are decoded with the platform default charset.
					codigoHtml = new String(bytes);
					if (ehDaInternet) {
						String baseUrl = ConexaoTask.getBaseUrl();
						// The base URL and the path are joined with no separator added, so
						// "/img/a.jpg" works only if the base URL does not already end in a slash.
						codigoHtml = codigoHtml.replace("$srcImg", baseUrl + urlImagem);
					} else {
						codigoHtml = codigoHtml.replace("$srcImg", "file:///android_asset/" + urlImagem);
					}
				} catch (Exception e) {
					Log.e(FilmeActivity.class.getName(), getResources().getString(ResourceIds.erro_asset_html_foto_zoom));
					e.printStackTrace();
					codigoHtml = "";
				}

				webView = (WebView) findViewById(ViewIds.webview_simples_zoom);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				// The empty base URL and the "utf-8" encoding set on the line above apply to the
				// generated page.
				webView.loadDataWithBaseURL("", codigoHtml, "text/html", webView.getSettings().getDefaultTextEncodingName(), null);

				// Color 0 has zero alpha, which makes the background fully transparent.
				webView.setBackgroundColor(0); // Deixa o WebView "transparente".
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setDisplayZoomControls(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						// The spinner is hidden only through this callback, so it stays visible
						// until the WebView reports the page as finished.
						findViewById(ViewIds.foto_vitrine_zoom_progress).setVisibility(View.GONE);
						super.onPageFinished(view, url);
					}
				});
			} else {
				// Nothing is shown without an image path. If the intent itself is null, the
				// activity stays open with only its layout.
				finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The destroy call is posted with a 1000 ms delay on a Handler for the current thread,
			// so it runs after onDestroy has returned.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					webView.destroy();
				}
			}, 1000);
		}
	}
}
