/*
 * Runs a second partner login in two steps. onClickLogin checks the fields and starts an
 * NtkLoginRequest with the plain email and password, and on success the returned JSON goes into an
 * NtkLinkRequest together with the session cookie and GCM token. A linked user with id 0 is sent
 * to registration under request code 1; otherwise the new cookie is saved and the activity
 * finishes with "tokenUsuario". Password recovery uses a ForgotPasswordRequest. Both callbacks
 * dismiss the shared progressDialog first, so every path that starts a request shows one
 * beforehand, and each outcome is logged to analytics.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.analytics.AppHelper;

import app.api.request.ConexaoTask;
import app.api.request.ForgotPasswordRequest;
import app.api.request.NtkLoginRequest;
import app.api.request.NtkLinkRequest;
import app.api.request.ResponseListener;

import app.model.ClientData;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.EsqueciMinhaSenhaNTKDialogFragment;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

public class LoginNtkActivity extends BaseRalratroActivity implements ResponseListener {
	public EditText emailField;
	public EditText passwordField;
	public ProgressDialog progressDialog;
	public String errorMessage;

	/**
	 * Held so that onDestroy can cancel whatever is still running.
	 */
	public NtkLoginRequest ntkLoginRequest;
	public ForgotPasswordRequest ntkRecoverRequest;
	public NtkLinkRequest ntkVinculoRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.login_ntk);

		emailField = (EditText) findViewById(ViewIds.login_ntk_email);
		passwordField = (EditText) findViewById(ViewIds.login_ntk_senha);

	}

	@Override
	public void onDestroy() {
		// Cancels and clears each pending request before the superclass teardown.
		if(this.ntkLoginRequest != null) {
			this.ntkLoginRequest.cancelRequest();
			this.ntkLoginRequest = null;
		}

		if(this.ntkRecoverRequest != null) {
			this.ntkRecoverRequest.cancelRequest();
			this.ntkRecoverRequest = null;
		}

		if(this.ntkVinculoRequest != null) {
			this.ntkVinculoRequest.cancelRequest();
			this.ntkVinculoRequest = null;
		}

		super.onDestroy();
	}

	/**
	 * Handles errors in two stages: a per-type analytics event first, then a shared reaction
	 * chosen by error code.
	 */
	@Override
	public void conexaoRetornouComErro(ConexaoTask request) {
		if(progressDialog.isShowing())
			progressDialog.dismiss();

		if(request instanceof NtkLinkRequest) {
			// A link error -409 logs with the server message, toasts it and returns, which skips
			// the shared dialogs below. Any other link code logs without a message and falls
			// through.
			if(request.error.getCode() == -409) {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
				bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
				bundle.putString("mensagem", this.sanitizeParam(request.error.getMessage()));
				this.getAnalytics().logEvent("login_concluido", bundle);

				Toast.makeText(this, request.error.getMessage(), Toast.LENGTH_LONG).show();
				return;
			}else {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
				bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
				this.getAnalytics().logEvent("vinculo_login_concluido", bundle);

			}

		} else if(request instanceof NtkLoginRequest) {
			Bundle bundle = new Bundle();
			bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
			bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
			this.getAnalytics().logEvent("login_concluido", bundle);

		} else if(request instanceof ForgotPasswordRequest) {

			Bundle bundle = new Bundle();
			bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
			bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
			bundle.putString("mensagem", this.sanitizeParam(this.getString(ResourceIds.ga_nao_foi_possivel_obter_accesstoken, request.error.getCode())));
			this.getAnalytics().logEvent("recuperar_senha_concluido", bundle);
		}

		// Shared by all request types: -401 shows a fixed invalid-credentials alert, -422 an alert
		// with the server message, and any other code a short generic connection toast. For
		// example, an NtkLoginRequest failing with -422 logs "login_concluido" as unsuccessful,
		// then shows the server's message in a dialog.
		if(request.error.getCode() == -401) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(ResourceIds.erro_usuario_senha_invalido));
			// The listener does nothing; AlertDialog closes itself when a button is pressed.
			builder.setPositiveButton(getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			builder.create().show();

		} else if(request.error.getCode() == -422) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(request.error.getMessage());
			builder.setPositiveButton(getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			builder.create().show();
		} else {
			Toast.makeText(this, ResourceIds.erro_conexao_conta, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses three independent ifs rather than else-if, and each request type matches only its own
	 * block.
	 */
	@Override
	public void conexaoRetornouComSucesso(ConexaoTask request) {
		if(progressDialog.isShowing())
			progressDialog.dismiss();

		if(request instanceof NtkLoginRequest) {
			// The login result is passed as JSON text to the link request, and a new
			// non-cancelable dialog covers this second call.
			String ntkJson = (String) request.result;

			progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.autenticando), true);
			progressDialog.setCancelable(false);

			//realiza login em ntk
			this.ntkVinculoRequest = new NtkLinkRequest(this, AppHelper.getSessionCookie(this));
			this.ntkVinculoRequest.ntkJson = ntkJson;
			this.ntkVinculoRequest.token = RalratroPlazaApplication.loadGcmToken(this);
			this.ntkVinculoRequest.start();

			Bundle bundle = new Bundle();
			bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
			bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_sim)));
			this.getAnalytics().logEvent("login_concluido", bundle);
		}

		if(request instanceof ForgotPasswordRequest) {

			Bundle bundle = new Bundle();
			bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
			bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_sim)));
			this.getAnalytics().logEvent("recuperar_senha_concluido", bundle);

			Toast toast = Toast.makeText(this, ResourceIds.instrucoes_enviadas_por_email, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
        }

		if(request instanceof NtkLinkRequest) {
			ClientData user = (ClientData) request.result;
			// Saved before the id check, so both branches keep the returned user.
			user.save(this);

			// Id 0 opens registration flagged "cadastro_ntk". onActivityResult finishes this
			// screen when it returns RESULT_OK under code 1.
			if(user.getId() == 0) {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
				bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
				this.getAnalytics().logEvent("login_concluido", bundle);

				Intent intent = new Intent(LoginNtkActivity.this, RalratroPlazaApplication.apiClient.create(CadastroContaActivity.class).getClass());
				intent.putExtra("cadastro_ntk", true);
				startActivityForResult(intent, 1);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
				bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_sim)));
				this.getAnalytics().logEvent("login_concluido", bundle);

				// salva o sessionCookie da nova sessao
				if(request.cookie != null && !request.cookie.equalsIgnoreCase("")) {
					AppHelper.saveSessionCookie(this, request.cookie);
				}

				// The extra is read back from storage, so a null or empty response cookie leaves
				// the previously stored one in the result.
				Intent intent = new Intent();
				intent.putExtra("tokenUsuario", AppHelper.getSessionCookie(this));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Logs the start, then checks the fields. Only the empty fields are reported, joined by
	 * newlines, and the request is sent only when both are filled.
	 */
	public void onClickLogin(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
		this.getAnalytics().logEvent("login_iniciado", bundle);

		errorMessage  = "";
		boolean invalid = false;

		if(emailField.length() == 0) {
			// The newline is added only after an earlier message. With only the password empty,
			// the toast shows just the password message.
			errorMessage = errorMessage.equalsIgnoreCase("") ? errorMessage : errorMessage + "\n";
			errorMessage += getString(ResourceIds.email_vazio);
			invalid = true;
		}
		if(passwordField.length() == 0) {
			errorMessage = errorMessage.equalsIgnoreCase("") ? errorMessage : errorMessage + "\n";
			errorMessage += getString(ResourceIds.senha_vazio);
			invalid = true;
		}

		if(invalid) {
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		//realiza login em ntk
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.autenticando), true);
		progressDialog.setCancelable(false);

		ntkLoginRequest = new NtkLoginRequest(this, emailField.getText().toString(), passwordField.getText().toString());
		ntkLoginRequest.start();
	}

	/**
	 * Shows the recovery dialog without a prefilled email and logs "recuperar_senha".
	 */
	public void onClickEsqueciSenha(View v) {
		EsqueciMinhaSenhaNTKDialogFragment fr = new EsqueciMinhaSenhaNTKDialogFragment();
        fr.show(getSupportFragmentManager(), "EsqueciMinhaSenhaNTKDialogFragment");
        Bundle bundle = new Bundle();
        bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
        this.getAnalytics().logEvent("recuperar_senha", bundle);
    }

	/**
	 * Shows a non-cancelable dialog, then starts a ForgotPasswordRequest with the email as given,
	 * without encryption.
	 */
	public void sendPasswordRecovery(String email) {
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.autenticando), true);
		progressDialog.setCancelable(false);

		this.ntkRecoverRequest = new ForgotPasswordRequest(this, email);
		this.ntkRecoverRequest.start();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches the registration launch for an id 0 user.
		if(requestCode == 1 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("tokenUsuario", AppHelper.getSessionCookie(this));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	@Override
	public void onResume() {
		super.onResume();

		// An empty stored cookie tracks the partner-account login name; any other value tracks the
		// link-login name.
		String userCookie = AppHelper.getSessionCookie(this);
		if (userCookie.equalsIgnoreCase("")) {
			AppHelper.trackScreen(this, this.getString(ResourceIds.ga_login_conta_parceiro_estacionamento));
		} else {
			AppHelper.trackScreen(this, this.getString(ResourceIds.ga_login_para_vinculo_parceiro_estacionamento));
		}
	}
}
