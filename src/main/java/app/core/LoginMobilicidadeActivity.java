/*
 * Runs the parking-partner account login. It checks the email and password fields, encrypts them
 * with the app key into an AuthUserRequest, and on success passes the returned JSON to a
 * MobilicidadeLinkRequest that links it to the current session cookie. A linked user with id 0 is
 * sent to account registration; a RESULT_OK from there, like a direct link, finishes this activity
 * with the session cookie as "tokenUsuario". Password recovery follows a parallel encrypted
 * ContainerRequest path. A SessionManager rates login and recovery errors, onRequestReady rebuilds
 * and resends those requests, and each outcome is logged as an analytics event.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.analytics.AppHelper;

import app.api.request.AuthUserRequest;
import app.api.request.ConexaoTask;
import app.api.request.ContainerRequest;
import app.api.request.MobilicidadeLinkRequest;
import app.api.request.ResponseListener;

import app.crypto.CryptoUtils;

import app.model.ClientData;

import br.com.ralratro.mobitsplaza.CadastrarContaActivity;
import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.EsqueciMinhaSenhaMobilicidadeDialogFragment;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

public class LoginMobilicidadeActivity extends BaseRalratroActivity implements ResponseListener, SessionManager.SessionListener {
	public EditText emailField;
	public EditText passwordField;
	public ProgressDialog progressDialog;
	/**
	 * Rebuilt on each entrar call; it holds the validation messages joined by newlines.
	 */
	public String errorMessage;
	/**
	 * The last email passed to sendPasswordRecovery, kept so that onRequestReady can resend
	 * recovery for the same address.
	 */
	public String ultimoEmailRecuperado;

	public SessionManager sessionManager;
	/**
	 * The three request fields hold the requests in flight so that onDestroy can cancel them.
	 */
	public AuthUserRequest loginRequest;
	public ContainerRequest recoverRequest;
	public MobilicidadeLinkRequest vinculoRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.login_mobilicidade);

		emailField = (EditText) findViewById(ViewIds.login_mobilicidade_email);
		passwordField = (EditText) findViewById(ViewIds.login_mobilicidade_senha);

		// Receives this activity both as context and as its listener. It is released after each
		// successful response and closed in onDestroy.
		sessionManager = new SessionManager(this, this);

		if(getIntent() != null) {
			Intent intent = getIntent();
			// A prefilled "emailmobilicidade" extra locks the field, so login can only use that
			// address. A missing extra leaves the field empty and editable.
			emailField.setText(intent.getStringExtra("emailmobilicidade"));
			if(emailField.getText().length() > 0) {
				emailField.setEnabled(false);
			}
		}
	}

	/**
	 * Dismisses only when a dialog exists and is showing, so the error and success paths can call
	 * it whatever state the dialog is in.
	 */
	public final void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds a query-style string of email, password and app key, such as
	 * "email=E&password=P&appKey=K". It encrypts that string with the key from CryptoUtils.getKey
	 * and starts a new AuthUserRequest that carries the plain email and the encrypted string.
	 */
	public final void sendLoginRequest() {
		try {
			String secret = "email=" + emailField.getText().toString() + "&password=" + passwordField.getText().toString() + "&appKey=" + getString(ResourceIds.mobilicidade_api_key);

			String encryptedSecret = CryptoUtils.encrypt(secret, CryptoUtils.getKey(this));
			this.loginRequest = new AuthUserRequest(this, this, emailField.getText().toString(), encryptedSecret);
			this.loginRequest.start();
		} catch (Exception e) {
			// Any failure while building or encrypting hides the progress dialog and shows a
			// centered short toast. No request is started in that case.
			dismissProgress();
			Toast toast = Toast.makeText(this, ResourceIds.erro_criptografar_dados, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds rather than restarts: a login re-reads both fields and re-encrypts them, and a
	 * recovery reuses ultimoEmailRecuperado. The two checks are independent ifs, so a request of
	 * any other type does nothing here.
	 */
	@Override
	public void onRequestReady(ConexaoTask request) {
		if(request instanceof AuthUserRequest) {
			sendLoginRequest();
		}

		if(request instanceof ContainerRequest) {
			sendPasswordRecovery(ultimoEmailRecuperado);
		}
	}

	@Override
	public void showToast(String message) {
		Toast t = Toast.makeText(this, message, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Dispatches by request type. For login and recovery errors the SessionManager decides first,
	 * and only a handleError result of -1 leads to a toast and analytics here.
	 */
	@Override
	public void conexaoRetornouComErro(ConexaoTask request) {
		if(request instanceof AuthUserRequest) {
			getString(ResourceIds.ga_erro_no_login_mobilicidade);
			int result = sessionManager.handleError(request);

			// When handleError returns 4 the progress dialog stays up and nothing else runs in
			// this branch. Any other value hides the dialog, and only -1 goes further.
			if(result != 4) {
				dismissProgress();

				if(result == -1) {
					showToast(request.error.getMessage());
					// Error code -404 on login logs a failed login without a message and opens the
					// sign-up screen. Any other code logs the failure together with the server
					// message.
					if(request.error.getCode() == -404) {
						Bundle bundle = new Bundle();
						bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
						bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
						this.getAnalytics().logEvent("login_concluido", bundle);

						startActivity(new Intent(LoginMobilicidadeActivity.this,
								RalratroPlazaApplication.apiClient.create(CadastrarContaActivity.class).getClass()));

					} else {
						Bundle bundle = new Bundle();
						bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
						bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
						bundle.putString("mensagem", this.sanitizeParam(request.error.getMessage()));
						this.getAnalytics().logEvent("login_concluido", bundle);

					}
				}
			}
		} else if(request instanceof ContainerRequest) {
			// Here the progress dialog is hidden before handleError, unlike in the login branch,
			// so it goes away whatever the result.
			dismissProgress();

			getString(ResourceIds.ga_erro_no_login_mobilicidade);
			int result = sessionManager.handleError(request);

			if(result == -1) {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
				bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
				// The logged message is the error code formatted into a string resource, not the
				// server text.
				bundle.putString("mensagem", this.sanitizeParam(this.getString(ResourceIds.ga_nao_foi_possivel_obter_accesstoken, request.error.getCode())));
				this.getAnalytics().logEvent("recuperar_senha_concluido", bundle);

				Toast.makeText(this, request.error.getMessage(), Toast.LENGTH_LONG).show();
			}

		} else {
			// For link errors, only codes -400 and -409 log "vinculo_login_concluido" and show the
			// server message; other link codes show nothing more. Any other request type gets the
			// generic connection-error toast.
			dismissProgress();
			if(request instanceof MobilicidadeLinkRequest) {
				if(request.error.getCode() == -400) {
					Bundle bundle = new Bundle();
					bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
					bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
					this.getAnalytics().logEvent("vinculo_login_concluido", bundle);

					Toast.makeText(this, request.error.getMessage(), Toast.LENGTH_LONG).show();
				}
				else if (request.error.getCode() == -409) {
					Bundle bundle = new Bundle();
					bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
					bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
					this.getAnalytics().logEvent("vinculo_login_concluido", bundle);

					Toast.makeText(this, request.error.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, ResourceIds.erro_conexao_conta, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The progress dialog is hidden and the SessionManager released before the dispatch, for every
	 * request type.
	 */
	@Override
	public void conexaoRetornouComSucesso(ConexaoTask request) {
		dismissProgress();
		sessionManager.release();

		if(request instanceof AuthUserRequest) {
			// The login result is a JSON string, handed unchanged to the link request together
			// with the current session cookie and the stored GCM token.
			String mobilicidadeJson = (String) request.result;

			// A new non-cancelable dialog covers the second call, so the wait runs from login
			// through linking.
			progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.autenticando), true);
			progressDialog.setCancelable(false);

			this.vinculoRequest = new MobilicidadeLinkRequest(this, AppHelper.getSessionCookie(this));
			this.vinculoRequest.mobilicidadeJson = mobilicidadeJson;
			this.vinculoRequest.token = RalratroPlazaApplication.loadGcmToken(this);
			this.vinculoRequest.start();

			Bundle bundle = new Bundle();
			bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
			bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_sim)));
			this.getAnalytics().logEvent("login_concluido", bundle);

		} else if(request instanceof MobilicidadeLinkRequest) {
			// The user is saved before the branch, so the id 0 case persists it as well.
			ClientData user = (ClientData) request.result;
			user.save(this);

			// Id 0 opens account registration with the "cadastro_mobilcidade" flag under request
			// code 1. onActivityResult finishes this screen once that one returns RESULT_OK.
			if(user.getId() == 0) {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
				bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
				this.getAnalytics().logEvent("login_concluido", bundle);

				Intent intent = new Intent(LoginMobilicidadeActivity.this, RalratroPlazaApplication.apiClient.create(CadastroContaActivity.class).getClass());

				intent.putExtra("cadastro_mobilcidade", true);
				startActivityForResult(intent, 1);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
				bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_sim)));
				this.getAnalytics().logEvent("vinculo_login_concluido", bundle);

				// salva o sessionCookie da nova sessao
				if(request.cookie != null && !request.cookie.equalsIgnoreCase("")) {
					AppHelper.saveSessionCookie(this, request.cookie);
				}

				// The extra is read back from storage. It carries the new cookie when one was
				// saved, and the previously stored one when the response cookie was null or empty.
				Intent intent = new Intent();
				intent.putExtra("tokenUsuario", AppHelper.getSessionCookie(this));
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if(request instanceof ContainerRequest) {
			// A successful recovery only logs and toasts; the screen stays open.
			Bundle bundle = new Bundle();
			bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
			bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_sim)));
			this.getAnalytics().logEvent("recuperar_senha_concluido", bundle);

			Toast toast =  Toast.makeText(this, ResourceIds.instrucoes_enviadas_por_email, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Logs the start, hides the keyboard, then checks both fields. The request goes out only when
	 * neither field is empty.
	 */
	public void entrar(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
		this.getAnalytics().logEvent("login_iniciado", bundle);

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        
		errorMessage  = "";
		boolean invalid = false;
		
		if(emailField.length() == 0) {
			// The separator is added only when a message is already present. With both fields
			// empty, the toast reads the email message, a newline, then the password message.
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

		//realiza login no mobilicidade
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.autenticando), true);
		progressDialog.setCancelable(false);

		// The dialog must be showing before this call, because sendLoginRequest's failure path
		// dismisses it.
		sendLoginRequest();
	}
	/**
	 * Opens the recovery dialog prefilled with whatever the email field currently holds.
	 */
	public void recuperarSenha(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_parceiro_estacionamento)));
        this.getAnalytics().logEvent("recuperar_senha", bundle);

        EsqueciMinhaSenhaMobilicidadeDialogFragment d = new EsqueciMinhaSenhaMobilicidadeDialogFragment();
        d.setEmail(emailField.getText().toString());

        d.show(getSupportFragmentManager(), "EsqueciMinhaSenhaMobilicidadeDialogFragment");
    }

	/**
	 * Stores the email first so that a resend through onRequestReady uses it, then shows a
	 * non-cancelable dialog and encrypts "email=E&appKey=K" into a ContainerRequest. An encryption
	 * failure is handled the same way as in sendLoginRequest.
	 */
	public void sendPasswordRecovery(String email) {
		this.ultimoEmailRecuperado = email;

		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.enviando), true);
		progressDialog.setCancelable(false);
		try {
			String secret = "email=" + email + "&appKey=" + getString(ResourceIds.mobilicidade_api_key);

			String encryptedSecret = CryptoUtils.encrypt(secret, CryptoUtils.getKey(this));
			this.recoverRequest = new ContainerRequest(this, this, encryptedSecret);
			this.recoverRequest.start();

		} catch (Exception e) {
			dismissProgress();
			Toast toast = Toast.makeText(this, ResourceIds.erro_criptografar_dados, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches the registration launch for an id 0 user. Any other code or
		// result leaves this screen open.
		if(requestCode == 1 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("tokenUsuario", AppHelper.getSessionCookie(this));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels and drops each request still held, and closes the SessionManager, before the
		// superclass teardown.
		if(this.loginRequest != null) {
			this.loginRequest.cancelRequest();
			this.loginRequest = null;
		}

		if(this.recoverRequest != null) {
			this.recoverRequest.cancelRequest();
			this.recoverRequest = null;
		}

		if(this.vinculoRequest != null) {
			this.vinculoRequest.cancelRequest();
			this.vinculoRequest = null;
		}

		if(this.sessionManager != null)
			this.sessionManager.close();

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// An empty stored cookie tracks the partner-account login screen name; any other value
		// tracks the link-login name.
		String userCookie = AppHelper.getSessionCookie(this);
		if (userCookie.equalsIgnoreCase("")) {
			AppHelper.trackScreen(this, this.getString(ResourceIds.ga_login_conta_parceiro_estacionamento));
		} else {
			AppHelper.trackScreen(this, this.getString(ResourceIds.ga_login_para_vinculo_parceiro_estacionamento));
		}
	}
	/**
	 * A general event logger; each of the three values goes through sanitizeParam before logging.
	 */
	@Override
	public void logAnalyticsEvent(final String eventName, final String categoria,final String sucesso,final  String erro) {
		Bundle bundle = new Bundle();
		bundle.putString("categoria", this.sanitizeParam(categoria));
		bundle.putString("sucesso", this.sanitizeParam(sucesso));
		bundle.putString("mensagem", this.sanitizeParam(erro));
		this.getAnalytics().logEvent(eventName, bundle);
	}
}
