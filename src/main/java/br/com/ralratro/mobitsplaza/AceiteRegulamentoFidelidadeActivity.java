/*
 * Shows the loyalty programme rules in a WebView and lets the user accept or refuse them.
 * Refusing, or pressing back, returns RESULT_CANCELED with aceiteRegulamento=false. Accepting
 * while authenticated sends an AcceptLoyaltyRequest with the session cookie, and the two
 * ResponseListener callbacks then finish the activity. A success saves the returned ClientData and
 * returns RESULT_OK. A -401 error logs the user out and flags sessaoExpirada. Accepting while not
 * authenticated returns RESULT_OK at once without a request. Each outcome logs an analytics event
 * with the fidelidade category and a yes/no success value.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.analytics.AppHelper;
import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ClientData;
import app.api.request.AcceptLoyaltyRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

public class AceiteRegulamentoFidelidadeActivity extends BaseRalratroActivity implements ResponseListener {

	/**
	 * Read from the "autenticado" extra in onCreate; it decides whether accepting goes through the
	 * server or just returns.
	 */
	public boolean authenticated = false;
	/**
	 * Assigned only in the authenticated branch of aceitarTermo; both callbacks call isShowing on
	 * it without a null check, so they rely on that branch having run.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Kept so that onDestroy can cancel a request that is still pending.
	 */
	public AcceptLoyaltyRequest fidelidadeLoader;
	public WebView webView;

	/**
	 * Shared by the back button and the refuse button, so both report the same analytics and the
	 * same canceled result.
	 */
	public final void finishWithCancel() {
		final Bundle optionalBundle = new Bundle();
		optionalBundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_fidelidade)));
		optionalBundle.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
		getAnalytics().logEvent("exibir_termos_concluido", optionalBundle);

		Intent intent = new Intent();
		intent.putExtra("aceiteRegulamento", false);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	public void aceitarTermo(View view) {
		if (authenticated) {
			// The dialog is indeterminate and not cancelable, so the screen stays blocked until
			// one of the connection callbacks dismisses it.
			progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
			progressDialog.setCancelable(false);

			// The session cookie authenticates the acceptance; this activity is passed as the
			// ResponseListener that receives the outcome.
			fidelidadeLoader = new AcceptLoyaltyRequest(this, AppHelper.getSessionCookie(AceiteRegulamentoFidelidadeActivity.this));
			fidelidadeLoader.start();
		} else {
			// Unauthenticated users accept locally: the event is logged as a success and an empty
			// OK result is returned.
			final Bundle optionalBundle = new Bundle();
			optionalBundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_fidelidade)));
			optionalBundle.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
			getAnalytics().logEvent("exibir_termos_concluido", optionalBundle);

			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	/**
	 * On a failed request, first removes the progress dialog, then branches on the error code.
	 */
	@Override
	public void conexaoRetornouComErro(ConexaoTask conexaoTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// A -401 code is handled as an expired session. The activity finishes only when the user
		// taps OK in the alert, so the result set below is the one the caller receives.
		if (conexaoTask.error.getCode() == -401) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(ResourceIds.aviso);
			builder.setMessage(ResourceIds.erro_sessao_expirada);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AceiteRegulamentoFidelidadeActivity.this.finish();
				}
			});
			// Dialog is not cancelable
			builder.setCancelable(false);
			builder.show();

			final Bundle optionalBundle = new Bundle();
			optionalBundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_fidelidade)));
			optionalBundle.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
			getAnalytics().logEvent("aceitar_termos_concluido", optionalBundle);

			// Logs out before finishing, so the caller sees the sessaoExpirada flag with the user
			// already signed out.
			AppHelper.logout(AceiteRegulamentoFidelidadeActivity.this);

			Intent intent = new Intent();
			intent.putExtra("sessaoExpirada", true);
			setResult(RESULT_CANCELED, intent);
		} else {
			// Any other error shows a short snackbar and keeps the activity open, so the user can
			// tap accept again.
			Snackbar.make(findViewById(ViewIds.aceite_regulamento_fidelidade_layout), ResourceIds.erro_conexao_fidelidade, Snackbar.LENGTH_SHORT).show();

			final Bundle optionalBundle = new Bundle();
			optionalBundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_fidelidade)));
			optionalBundle.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
			getAnalytics().logEvent("exibir_termos_concluido", optionalBundle);
		}
	}

	/**
	 * On success, the task result is treated as ClientData and saved before the activity closes
	 * with RESULT_OK.
	 */
	@Override
	public void conexaoRetornouComSucesso(ConexaoTask conexaoTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		final Bundle optionalBundle = new Bundle();
		optionalBundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_fidelidade)));
		optionalBundle.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
		getAnalytics().logEvent("exibir_termos_concluido", optionalBundle);

		ClientData clientData = (ClientData) conexaoTask.result;
		clientData.save(this);

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWithCancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.aceite_regulamento_fidelidade);

		// When no intent or no extra is present, authenticated stays false.
		Intent intent = getIntent();
		if (intent != null) {
			authenticated = intent.getBooleanExtra("autenticado", false);
		}

		// The rules page comes from the application's base URL, with the platform passed as a
		// query parameter.
		String url = RalratroPlazaApplication.getBaseUrl() + "/api/v1/fidelidade/regulamento?plataforma=android";

		// JavaScript, DOM storage and wide-viewport overview mode let the page lay itself out;
		// pinch zoom works without the on-screen zoom buttons.
		webView = (WebView) findViewById(ViewIds.aceite_regulamento_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true); // This will enable the meta viewport tag;
		webView.getSettings().setDomStorageEnabled(true);

		// Link clicks are loaded inside this same WebView instead of leaving the screen.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});

		webView.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		// Cancels the pending acceptance request, if any, and drops the reference before the
		// activity is destroyed.
		if (fidelidadeLoader != null) {
			fidelidadeLoader.cancelRequest();
			fidelidadeLoader = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Screen tracking runs on every resume, including returns from other screens.
		AppHelper.trackScreen(this, getString(ResourceIds.ga_aceite_regulamento_fidelidade));
	}

	public void recusarTermo(View view) {
		finishWithCancel();
	}

}
