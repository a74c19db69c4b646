/*
 * Shows the shopping account terms through the base screen and decides how the screen ends.
 * Accepting while logged in sends the acceptance with the session cookie and waits for the two
 * ResponseListener callbacks. Accepting while logged out returns RESULT_OK at once, with no
 * request. Refusing asks for confirmation first. A successful acceptance and a confirmed refusal
 * both log the same analytics event, with a yes or no label. progressDialog and aceiteRequest are
 * set in aceitarTermo and read by the callbacks and by onDestroy.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;
import app.api.request.AcceptTermsRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ClientData;

import com.google.android.material.snackbar.Snackbar;

/**
 * Termo de uso da conta do shopping ({base_url}/docs/termos_conta_shopping.html).
 * Com "VERTERMO" só exibe; com "aceitar_termo" o aceite é enviado ao servidor
 * (AcceptTermsRequest), o cliente devolvido é salvo e a tela devolve RESULT_OK.
 * Qualquer outro resultado faz quem chamou encerrar a sessão.
 */
public class TermoDeUsoRalratroPlazaActivity extends TermoDeUsoActivity implements ResponseListener {

	public ProgressDialog progressDialog;
	public AcceptTermsRequest aceiteRequest;

	@Override
	public String getUrlTermo() {
		return RalratroPlazaApplication.getBaseUrl() + "/docs/termos_conta_shopping.html";
	}

	@Override
	public void aceitarTermo(View view) {
		if (AppHelper.isLoggedIn(this)) {
			// Not cancelable, so the user cannot dismiss it before the server answers; both
			// callbacks dismiss it.
			progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
			progressDialog.setCancelable(false);

			aceiteRequest = new AcceptTermsRequest(this, AppHelper.getSessionCookie(this));
			aceiteRequest.start();
		} else {
			logConclusao(ResourceIds.ga_sucesso_sim);
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public void recusarTermo(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceIds.aviso);
		builder.setMessage(ResourceIds.alerta_termos_de_uso_rejeitado);
		// Only the confirm button ends the screen; the negative button just closes the dialog and
		// leaves the terms open.
		builder.setPositiveButton(ResourceIds.rejeitar_termos_de_uso, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishWithCancel();
			}
		});
		builder.setNegativeButton(ResourceIds.cancelar, null);
		builder.show();
	}

	@Override
	public void finishWithCancel() {
		logConclusao(ResourceIds.ga_sucesso_nao);
		super.finishWithCancel();
	}

	/**
	 * Both values go through sanitizeParam before logging; sucesso is a string resource id such as
	 * ga_sucesso_sim or ga_sucesso_nao.
	 */
	public final void logConclusao(int sucesso) {
		Bundle params = new Bundle();
		params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
		params.putString("sucesso", sanitizeParam(getString(sucesso)));
		getAnalytics().logEvent("exibir_termos_concluido", params);
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask conexaoTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		logConclusao(ResourceIds.ga_sucesso_sim);

		ClientData clientData = (ClientData) conexaoTask.result;
		clientData.save(this);

		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask conexaoTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// -401 means the session expired: the user is logged out, and RESULT_CANCELED with
		// sessaoExpirada is set now, so it is already in place when the dialog's OK finishes the
		// screen.
		if (conexaoTask.error.getCode() == -401) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(ResourceIds.aviso);
			builder.setMessage(ResourceIds.erro_sessao_expirada);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TermoDeUsoRalratroPlazaActivity.this.finish();
				}
			});
			// Dialog is not cancelable
			builder.setCancelable(false);
			builder.show();

			AppHelper.logout(this);

			Intent intent = new Intent();
			intent.putExtra("sessaoExpirada", true);
			setResult(RESULT_CANCELED, intent);
		} else if (!conexaoTask.error.getErrorMessage().isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(ResourceIds.erro);
			builder.setMessage(conexaoTask.error.getErrorMessage());
			builder.setPositiveButton(android.R.string.ok, null);
			builder.show();
		} else {
			// With no server message, a short snackbar is shown and the screen stays open, so the
			// user can accept again.
			Snackbar.make(findViewById(ViewIds.termo_de_uso_layout), ResourceIds.erro_conexao_conta, Snackbar.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels an acceptance that is still pending when the screen is destroyed.
		if (aceiteRequest != null) {
			aceiteRequest.cancelRequest();
			aceiteRequest = null;
		}
		super.onDestroy();
	}
}
