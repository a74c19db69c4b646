/*
 * Signs a user in by identifier and password, by Facebook, or by handing off to a partner login
 * screen, and returns the session cookie to the caller under "tokenUsuario". Each network request
 * names this activity as its listener. The two listener callbacks dismiss the shared progress
 * dialog and then route by request type. After a successful login, checkTermsAccepted may first
 * open the terms screen with request code 6. onActivityResult then either finishes the login or
 * logs the user out. Screens opened with request code 1 (completing registration, Facebook sign-up
 * and the partner logins) finish this activity when they succeed. onDestroy cancels any request
 * still held in the three request fields.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;

import app.api.request.ConexaoTask;
import app.api.request.FacebookLoginRequest;
import app.api.request.LoginRequest;
import app.api.request.PasswordRecoveryRequest;
import app.api.request.ResponseListener;

import app.core.BaseRalratroActivity;
import app.core.BooleanResourceIds;
import app.core.ConfigIds;
import app.core.DrawableIds;
import app.core.FontIds;
import app.core.LayoutIds;
import app.core.LoginMobilicidadeActivity;
import app.core.LoginNtkActivity;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.ClientData;

import com.facebook.FacebookException;
import com.google.android.material.snackbar.Snackbar;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class EntrarContaActivity extends BaseRalratroActivity implements ResponseListener {
    /**
     * One dialog is shared by every request. Both listener callbacks dismiss it, so each path that
     * starts a request assigns it first.
     */
    public ProgressDialog progressDialog;
    /**
     * Every activity result is passed to this in onActivityResult, so the Facebook SDK can deliver
     * its login outcome to the registered callback.
     */
    public CallbackManager callbackManager;
    public EditText passwordField;
    public EditText emailField;
    /**
     * Rebuilt on each entrar call. It holds the validation messages joined by newlines.
     */
    public String errorMessage;
    /**
     * Set by the access-token tracker before a Facebook login request starts. It is later sent to
     * the registration screen when the server returns a client id of 0.
     */
    public String facebookUserId;
    public Activity activity;
    /**
     * Set in onCreate from the application metadata. Because of the else-if, at most one of the
     * two payment flags ends up true.
     */
    public boolean ntkPaymentEnabled;
    public boolean mobilicidadePaymentEnabled;
    /**
     * Starts a Facebook login request against the server each time the current token changes to
     * one that has a user id.
     */
    public AccessTokenTracker accessTokenTracker;
    public PasswordRecoveryRequest passwordRecoveryRequest;
    public FacebookLoginRequest facebookLoginRequest;
    /**
     * The request fields are kept so onDestroy can cancel whatever is still pending.
     */
    public LoginRequest loginRequest;

    /**
     * Clears "exibirMenuPular" in the prefixed preferences file, then returns result -1 with the
     * stored session cookie as "tokenUsuario" and finishes. It runs straight after a login, or
     * after the terms screen returns -1.
     */
    public final void finishLogin() {
        SharedPreferences.Editor edit = getSharedPreferences(getString(ResourceIds.shared_pref_prefix), 0).edit();
        edit.putBoolean("exibirMenuPular", false);
        edit.apply();
        Intent intent = new Intent();
        intent.putExtra("tokenUsuario", AppHelper.getSessionCookie(this));
        setResult(-1, intent);
        finish();
    }

    // Opens the terms of use when the logged-in client has not accepted them yet
    public final boolean checkTermsAccepted() {
        // Returns true only when it has started the terms screen, and callers then must not
        // finish. A false return means either no one is logged in or the stored client object says
        // the terms were accepted.
        if (AppHelper.isLoggedIn(this)) {
            JSONObject jsonObject;
            boolean termoAceito = false;
            try {
                // A missing or unparsable "cliente_objeto" falls back to an empty object. Its
                // absent "termo_aceito" key makes getBoolean throw, so termoAceito stays false and
                // the terms screen opens.
                jsonObject = new JSONObject(getSharedPreferences("cliente", 0).getString("cliente_objeto", ""));
            } catch (JSONException e2) {
                jsonObject = new JSONObject();
            }
            try {
                termoAceito = jsonObject.getBoolean("termo_aceito");
            } catch (JSONException e) {
            }
            if (!termoAceito) {
                Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(TermoDeUsoRalratroPlazaActivity.class).getClass());
                intent.putExtra("aceitar_termo", true);
                // Request code 6 is matched in onActivityResult. There, a result of -1 finishes
                // the login and any other result logs the user out.
                startActivityForResult(intent, 6);
                return true;
            }
        }
        return false;
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexaoTask) {
        // The dialog is dismissed first, so it never stays over the error alert.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // A -401 from a password login clears the password field and shows a non-cancelable
        // invalid-credentials alert.
        if ((conexaoTask instanceof LoginRequest) && conexaoTask.error.getCode() == -401) {
            this.passwordField.setText("");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ResourceIds.aviso);
            builder.setMessage(ResourceIds.erro_usuario_senha_invalido);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setCancelable(false);
            builder.show();
        } else if ((conexaoTask instanceof PasswordRecoveryRequest) && conexaoTask.error.getCode() == -404) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle(ResourceIds.erro);
            builder2.setMessage(ResourceIds.nova_senha_erro);
            builder2.setPositiveButton(android.R.string.ok, null);
            builder2.show();
        } else {
            // For any other failure the server message is shown. When that message is empty, the
            // generic connection error string is shown instead.
            String retornoErro = conexaoTask.error.getMessage();
            AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
            builder3.setTitle(ResourceIds.erro);
            if (!retornoErro.isEmpty()) {
                builder3.setMessage(retornoErro);
            } else {
                builder3.setMessage(getString(ResourceIds.erro_conexao_conta));
            }
            builder3.setPositiveButton(android.R.string.ok, null);
            builder3.show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexaoTask) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // A recovery result is a String, shown as-is in a dialog. Login state is left untouched
        // and the method returns early.
        if (conexaoTask instanceof PasswordRecoveryRequest) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
            bundle.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
            getAnalytics().logEvent("recuperar_senha_concluido", bundle);
            String str = (String) conexaoTask.result;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(str);
            builder.setNeutralButton(ResourceIds.ok, null);
            builder.create().show();
            return;
        }
        // Only the two login request types reach this point, and both deliver a ClientData result.
        ClientData clientData = (ClientData) conexaoTask.result;
        if (conexaoTask instanceof LoginRequest) {
            // Status 203 means the registration must be completed. The raw last response goes to
            // the completion screen as "DADOS_CLIENTE_JSON" with request code 1, and neither the
            // cookie nor the client data is saved on this path.
            if (conexaoTask.getStatusCode() == 203) {
                String str2 = ((LoginRequest) conexaoTask).lastResponse;
                Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(CompletarCadastroContaActivity.class).getClass());
                intent.putExtra("DADOS_CLIENTE_JSON", str2);
                startActivityForResult(intent, 1);
                return;
            }
            Bundle bundle2 = new Bundle();
            bundle2.putString("categoria", sanitizeParam(getString(ResourceIds.ga_email)));
            bundle2.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
            getAnalytics().logEvent("login_concluido", bundle2);
            // The cookie and client data are saved before the terms check. finishLogin reads the
            // cookie back through AppHelper.getSessionCookie.
            AppHelper.saveSessionCookie(this, conexaoTask.cookie);
            clientData.save(this);
            if (!checkTermsAccepted()) {
                finishLogin();
            }
        } else if (conexaoTask instanceof FacebookLoginRequest) {
            // The client data is saved even when the id is 0. An id of 0 skips the cookie and
            // opens account registration with the Facebook user id and request code 1.
            clientData.save(this);
            if (clientData.getId() != 0) {
                Bundle bundle3 = new Bundle();
                bundle3.putString("categoria", sanitizeParam(getString(ResourceIds.ga_email)));
                bundle3.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
                getAnalytics().logEvent("login_concluido", bundle3);
                AppHelper.saveSessionCookie(this, conexaoTask.cookie);
                if (!checkTermsAccepted()) {
                    finishLogin();
                }
            } else {
                Intent intent2 = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(CadastroContaActivity.class).getClass());
                intent2.putExtra("cadastro_facebook", this.facebookUserId);
                startActivityForResult(intent2, 1);
            }
        }
    }

    /**
     * Validates both fields and shows all problems in one snackbar. Only when both fields are
     * filled does it show a non-cancelable progress dialog and start a LoginRequest with the typed
     * values and the stored GCM token.
     */
    public void entrar(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_email)));
        getAnalytics().logEvent("login_iniciado", bundle);
        boolean hasError = false;
        this.errorMessage = "";
        if (this.emailField.length() == 0) {
            // errorMessage was just reset to "", so the email check never adds a separator. With
            // both fields empty the text becomes the empty-email message, a newline, then the
            // empty-password message.
            if (!this.errorMessage.equalsIgnoreCase("")) {
                this.errorMessage += "\n";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(this.errorMessage);
            sb.append(getString(ResourceIds.email_vazio));
            this.errorMessage = sb.toString();
            hasError = true;
        }
        if (this.passwordField.length() == 0) {
            if (!this.errorMessage.equalsIgnoreCase("")) {
                this.errorMessage += "\n";
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(this.errorMessage);
            sb2.append(getString(ResourceIds.senha_vazio));
            this.errorMessage = sb2.toString();
            hasError = true;
        }
        if (hasError) {
            Snackbar.make(findViewById(ViewIds.entrar_conta_layout), this.errorMessage, -1).show();
            return;
        }
        this.progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
        this.progressDialog.setCancelable(false);
        this.loginRequest = new LoginRequest(this, AppHelper.getSessionCookie(this));
        this.loginRequest.login = this.emailField.getText().toString();
        this.loginRequest.password = this.passwordField.getText().toString();
        this.loginRequest.pushToken = RalratroPlazaApplication.loadGcmToken(this);
        this.loginRequest.start();
    }

    public void entrarComFacebook(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_facebook)));
        getAnalytics().logEvent("login", bundle);
        // Logging out first clears any current Facebook token. The null token this produces is
        // ignored by the tracker's null check, and the token set by the new login then triggers
        // the server request.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    public void entrarComGoogle(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_google)));
        getAnalytics().logEvent("login", bundle);
    }

    /**
     * Uses request code 1, so a successful partner login finishes this screen through
     * onActivityResult.
     */
    public void entrarComMobilicidade(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
        bundle.putString("meio", sanitizeParam(getString(ResourceIds.ga_parceiro)));
        getAnalytics().logEvent("sign_up", bundle);
        startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(LoginMobilicidadeActivity.class).getClass()), 1);
    }

    /**
     * Same flow as entrarComMobilicidade, but it opens the other partner's login screen.
     */
    public void entrarComNTK(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
        bundle.putString("meio", sanitizeParam(getString(ResourceIds.ga_parceiro)));
        getAnalytics().logEvent("sign_up", bundle);
        startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(LoginNtkActivity.class).getClass()), 1);
    }

    /**
     * Passes str unchanged to PasswordRecoveryRequest. The outcome arrives in
     * conexaoRetornouComSucesso or conexaoRetornouComErro, which dismiss the dialog opened here.
     */
    public void enviarRecuperacaoSenha(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
        getAnalytics().logEvent("recuperar_senha", bundle);
        this.progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.enviando), true);
        this.progressDialog.setCancelable(false);
        this.passwordRecoveryRequest = new PasswordRecoveryRequest(this, str, AppHelper.getSessionCookie(this));
        this.passwordRecoveryRequest.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The callback manager receives every result, whatever the request code, before the checks
        // below.
        this.callbackManager.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            // Any result other than -1 from the request-code-1 screens leaves this screen open, so
            // the user can try again.
            if (resultCode == -1) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("tokenUsuario", AppHelper.getSessionCookie(this));
                setResult(-1, resultIntent);
                finish();
            }
        } else if (requestCode != 6) {
        } else {
            if (resultCode == -1) {
                finishLogin();
                return;
            }
            // Terms of use were not accepted: log out and go back to the highlights
            AppHelper.logout(this);
            Intent destaquesIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(DestaquesActivity.class).getClass());
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing highlights activity in the task and
            // removes the activities above it.
            destaquesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(destaquesIntent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.entrar_conta);
        this.activity = this;
        this.ntkPaymentEnabled = false;
        this.mobilicidadePaymentEnabled = false;
        try {
            // Reads PAGAMENTO_DISPONIVEL from the application metadata, with the sem_pagamento
            // config value as the default. Any exception, such as a null metadata bundle, is only
            // logged and leaves both flags false.
            Bundle bundle2 = getPackageManager().getApplicationInfo(this.activity.getPackageName(), 128).metaData;
            int pagamento = bundle2.getInt("PAGAMENTO_DISPONIVEL", getResources().getInteger(ConfigIds.sem_pagamento));
            if (pagamento == getResources().getInteger(ConfigIds.pagamento_ntk)) {
                this.ntkPaymentEnabled = true;
            } else if (pagamento == getResources().getInteger(ConfigIds.pagamento_mobilicidade)) {
                this.mobilicidadePaymentEnabled = true;
            }
        } catch (Exception e2) {
            Log.e("EntrarContaActivity", e2.getMessage());
        }
        this.callbackManager = CallbackManager.Factory.create();
        // Cancel and error only show a snackbar, and error also logs a failed login event. The
        // server login itself starts from the access-token tracker below.
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                LoginResult loginResult = result;
            }

            @Override
            public void onCancel() {
                Snackbar.make(EntrarContaActivity.this.findViewById(ViewIds.entrar_conta_layout), ResourceIds.erro_facebook, -1).show();
            }

            @Override
            public void onError(FacebookException facebookException) {
                Bundle bundle3 = new Bundle();
                bundle3.putString("categoria", EntrarContaActivity.this.sanitizeParam(EntrarContaActivity.this.getString(ResourceIds.ga_conta_shopping)));
                bundle3.putString("sucesso", EntrarContaActivity.this.sanitizeParam(EntrarContaActivity.this.getString(ResourceIds.ga_sucesso_nao)));
                bundle3.putString("meio", EntrarContaActivity.this.sanitizeParam(EntrarContaActivity.this.getString(ResourceIds.ga_facebook)));
                EntrarContaActivity.this.getAnalytics().logEvent("login_concluido", bundle3);
                Snackbar.make(EntrarContaActivity.this.findViewById(ViewIds.entrar_conta_layout), ResourceIds.erro_facebook, -1).show();
            }
        });
        // The tracker is stopped in onDestroy.
        this.accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken) {
                String userId;
                // A null token, such as the one the logout in entrarComFacebook produces, or a
                // token without a user id is ignored.
                if (newToken != null && (userId = newToken.getUserId()) != null) {
                    EntrarContaActivity.this.facebookUserId = userId;
                    String token = newToken.getToken();
                    EntrarContaActivity.this.progressDialog = ProgressDialog.show(EntrarContaActivity.this, null, EntrarContaActivity.this.getString(ResourceIds.carregando), true);
                    EntrarContaActivity.this.progressDialog.setCancelable(false);
                    EntrarContaActivity entrarContaActivity = EntrarContaActivity.this;
                    entrarContaActivity.facebookLoginRequest = new FacebookLoginRequest(entrarContaActivity, AppHelper.getSessionCookie(entrarContaActivity));
                    EntrarContaActivity.this.facebookLoginRequest.setFacebookToken(token);
                    EntrarContaActivity.this.facebookLoginRequest.setToken(RalratroPlazaApplication.loadGcmToken(EntrarContaActivity.this));
                    EntrarContaActivity.this.facebookLoginRequest.start();
                }
            }
        };
        this.emailField = (EditText) findViewById(ViewIds.entrar_conta_email);
        this.passwordField = (EditText) findViewById(ViewIds.entrar_conta_senha);
        try {
            // If the primary font resource is missing, the field keeps its default typeface.
            this.passwordField.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(this, FontIds.font_primaria));
        } catch (Resources.NotFoundException e3) {
        }
        this.passwordField.setTransformationMethod(new PasswordTransformationMethod());
        ImageView imageView = (ImageView) findViewById(ViewIds.entrar_conta_foto_destaque);
        // The header shows the foto_destaque drawable after it has passed through
        // AppHelper.blurBitmap.
        Bitmap blurBitmap = AppHelper.blurBitmap(this, BitmapFactory.decodeResource(getResources(), DrawableIds.foto_destaque));
        imageView.setImageDrawable(new BitmapDrawable(getResources(), blurBitmap));
        // The payment flags are exclusive, so at most one partner button becomes visible.
        if (this.ntkPaymentEnabled) {
            findViewById(ViewIds.entrar_conta_ntk).setVisibility(View.VISIBLE);
        } else if (this.mobilicidadePaymentEnabled) {
            findViewById(ViewIds.entrar_conta_mobilicidade).setVisibility(View.VISIBLE);
        }
        boolean facebookEnabled = getResources().getBoolean(BooleanResourceIds.login_facebook_habilitado);
        if (facebookEnabled) {
            findViewById(ViewIds.entrar_conta_facebook).setVisibility(View.VISIBLE);
        }
        // The "ou" separator appears only when at least one alternative login button is visible.
        if (facebookEnabled || this.mobilicidadePaymentEnabled || this.ntkPaymentEnabled) {
            findViewById(ViewIds.ou).setVisibility(View.VISIBLE);
        }
        // The hint and input type of the identifier field follow the app's login mode: email only,
        // CPF only, or either. Only the CPF-only mode uses the other input type.
        if (RalratroPlazaApplication.isLoginEmailOnly()) {
            this.emailField.setHint(ResourceIds.conta_email);
            this.emailField.setInputType(32);
        } else if (RalratroPlazaApplication.isLoginCpfOnly()) {
            this.emailField.setHint(ResourceIds.conta_cpf);
            this.emailField.setInputType(2);
        } else {
            this.emailField.setHint(ResourceIds.conta_email_ou_cpf);
            this.emailField.setInputType(32);
        }
    }

    @Override
    public void onDestroy() {
        // Each pending request is cancelled and its field cleared before super.onDestroy.
        ConexaoTask conexaoTask = this.facebookLoginRequest;
        if (conexaoTask != null) {
            conexaoTask.cancelRequest();
            this.facebookLoginRequest = null;
        }
        ConexaoTask conexaoTask2 = this.passwordRecoveryRequest;
        if (conexaoTask2 != null) {
            conexaoTask2.cancelRequest();
            this.passwordRecoveryRequest = null;
        }
        ConexaoTask conexaoTask3 = this.loginRequest;
        if (conexaoTask3 != null) {
            conexaoTask3.cancelRequest();
            this.loginRequest = null;
        }
        super.onDestroy();
        // Stopping the tracker means later Facebook token changes no longer start requests from
        // this destroyed activity.
        this.accessTokenTracker.stopTracking();
    }

    @Override
    public void onPause() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        // The keyboard is hidden only when a view has focus, because the window token comes from
        // that view.
        if (getWindow().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getApplicationWindowToken(), 0);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is reported each time the activity resumes, not just once at creation.
        AppHelper.trackScreen(this, getString(ResourceIds.ga_login_conta));
    }

    public void recuperarSenha(View view) {
        // Opens the forgot-password dialog under a fixed fragment tag.
        new EsqueciSenhaDialogFragment().show(getSupportFragmentManager(), "EsqueciSenhaDialogFragment");
    }
}
