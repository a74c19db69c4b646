/*
 * Hosts the details of one movie, which arrives in the launching Intent under "filme". It puts a
 * FilmeFragment, created through apiClient, into filmes_detalhes_frag and acts as that fragment's
 * FilmeListener. The fragment calls exibirTrailer to show a trailer WebView above the details, and
 * comprarIngresso to open the ticket site; the share menu item is forwarded to the fragment's
 * compartilhar. The trailer WebView is kept in a field so onDestroy can destroy it.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import app.core.BaseRalratroActivity;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Movie;

import java.io.InputStream;

public class FilmeActivity extends BaseRalratroActivity implements FilmeFragment.FilmeListener {

	public Movie filme;
	public WebView webViewTrailer;

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK to the caller before the normal back handling.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filme);

		Intent intent = getIntent();
		if (intent != null) {
			// The same parcelable is passed on as the fragment's "filme" argument and also kept in
			// the field, where comprarIngresso reads the movie name for its analytics event.
			filme = intent.getParcelableExtra("filme");
			FilmeFragment filmeFragment = RalratroPlazaApplication.apiClient.instanciarFragment(FilmeFragment.class);
			Bundle args = new Bundle();
			args.putParcelable("filme", filme);
			filmeFragment.setArguments(args);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.filmes_detalhes_frag, filmeFragment);
			transaction.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.menu_bt_compartilhar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(ListarFilmesActivity.class).getClass());
			// With CLEAR_TOP and SINGLE_TOP, going up to the movie list reuses an existing list
			// instance in the back stack and removes the screens above it. finish then closes this
			// screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			return true;
		} else if (item.getItemId() == ViewIds.menu_bt_compartilhar) {
			FilmeFragment filmeFragment = (FilmeFragment) getSupportFragmentManager().findFragmentById(ViewIds.filmes_detalhes_frag);
			if (filmeFragment != null) {
				filmeFragment.compartilhar();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Exibe o trailer do filme (vídeo do YouTube) acima dos detalhes
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void exibirTrailer(Movie filme) {
		String codigoHtml;
		try {
			InputStream inputStream = getAssets().open("trailer_filme.html");
			// The whole asset is read in one call into a buffer sized by available(), and the
			// "$idTrailer" placeholder is replaced with the movie's trailerId. Any failure is
			// logged and the method returns, leaving the WebView hidden.
			byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
			inputStream.close();
			codigoHtml = new String(bytes).replace("$idTrailer", filme.trailerId);
		} catch (Exception e) {
			Log.e(FilmeActivity.class.getName(), getResources().getString(ResourceIds.erro_asset_html_filme_trailer));
			e.printStackTrace();
			return;
		}

		webViewTrailer = (WebView) findViewById(ViewIds.filmes_video_youtube_frag);
		webViewTrailer.getSettings().setJavaScriptEnabled(true);
		webViewTrailer.getSettings().setDefaultTextEncodingName("utf-8");
		// JavaScript is turned on, and the HTML is loaded with a YouTube base URL, so relative
		// references in the template resolve against that origin.
		webViewTrailer.loadDataWithBaseURL("https://www.youtube.com", codigoHtml, "text/html", webViewTrailer.getSettings().getDefaultTextEncodingName(), null);
		webViewTrailer.setVisibility(View.VISIBLE);
	}

	@Override
	public void comprarIngresso() {
		Bundle params = new Bundle();
		params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_filme)));
		params.putString("item_nome", sanitizeParam(filme.name));
		params.putString("mini_browser", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
		getAnalytics().logEvent("abrir_navegador", params);

		openUrl(getString(ResourceIds.url_ingresso_ponto_com));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webViewTrailer != null) {
			// Destroying the WebView is posted to run one second after onDestroy, on a Handler
			// bound to the current thread's looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					webViewTrailer.destroy();
				}
			}, 1000);
		}
	}
}
