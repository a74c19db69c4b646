/*
 * Entry screen for creating or opening an account. onCreate reads a payment flag from manifest
 * metadata, registers a Facebook login callback and an AccessTokenTracker, and binds the
 * instruction layouts. It then shows the one layout chosen by the index_tela extra and sets a
 * blurred header picture. A token change, tracked while resumed, starts a FacebookLoginRequest.
 * Its callbacks finish with the session token, open the terms screen with request code 6, or fall
 * back to the e-mail sign-up screen. Sign-in and sign-up screens are opened with request code 1,
 * and onActivityResult turns their results into this activity's own result, using the
 * SharedPreferences flags primeiroAcesso, exibirMenuPular and desabilitarBack.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.model.ClientData;
import app.api.request.ConexaoTask;
import app.api.request.FacebookLoginRequest;
import app.api.request.ResponseListener;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookException;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CadastrarContaActivity extends BaseRalratroActivity implements ResponseListener {

    public Activity activity;
    public FacebookLoginRequest conexaoCadastro;
    public ProgressDialog progressDialog;
    public AccessTokenTracker tokenTracker;
    public CallbackManager callbackManager;
    public ImageView fotoDestaque;

    public ImageView imagemFundo;
    public RelativeLayout telefoneLayout;
    public RelativeLayout estacionamentoLayout;
    public RelativeLayout fidelidadeLayout;
    public RelativeLayout promocaoLayout;
    public RelativeLayout ofertasLayout;
    public RelativeLayout clubeLayout;
    public RelativeLayout cuponsLayout;
    public RelativeLayout cartaoLayout;
    public RelativeLayout reservaMesaLayout;
    public LinearLayout scardletLayout;
    public LinearLayout foodstopLayout;

    /**
     * Read from manifest metadata in onCreate; stays 0 if that lookup throws.
     */
    public int pagamentoDisponivel;

    /**
     * Starts at 100 but is overwritten from index_tela in onCreate (default 100) and in
     * getGaScreenName (default 99); it picks the visible layout and the analytics name, and is
     * passed on to the sign-in screen.
     */
    public int indexTela = 100;
    /**
     * Facebook user id from the latest token change; handed to the sign-up screen when the server
     * returns a client with id 0.
     */
    public String cadastroFacebook;
    public TextView tituloCupom;

    @Override
    public int getNavigationType() {
        // While primeiroAcesso is unset or true the screen uses the config_sem_menu navigation
        // type; once onPrepareOptionsMenu writes false, the superclass type applies.
        SharedPreferences preferences = this.getSharedPreferences(this.getString(R.string.shared_pref_prefix), MODE_PRIVATE);
        if (getIntent() != null && preferences.getBoolean("primeiroAcesso", true)) {
            return getResources().getInteger(R.integer.config_sem_menu);
        }
        return super.getNavigationType();
    }

    /**
     * Clears exibirMenuPular, returns RESULT_OK with the session cookie under tokenUsuario and
     * closes; reached after a login that needs no terms acceptance or after the terms screen
     * returns OK.
     */
    public final void finishWithToken() {
        SharedPreferences preferences = this.getSharedPreferences(this.getString(R.string.shared_pref_prefix), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("exibirMenuPular", false);
        editor.apply();

        Intent i = new Intent();
        i.putExtra("tokenUsuario", AppHelper.getSessionCookie(CadastrarContaActivity.this));
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Clears desabilitarBack; onBackPressed calls it before the default back handling.
     */
    public void resetBackPreference() {
        SharedPreferences preferences = this.getSharedPreferences(this.getString(R.string.shared_pref_prefix), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("desabilitarBack", false);
        editor.apply();
    }

    /**
     * Re-reads index_tela with default 99, so with no extra the name is
     * ga_solicitacao_conta_tela_inicial; codes without a case, such as 108 or 113, return the
     * empty string.
     */
    public final String getGaScreenName() {
        if (getIntent() != null) {
            indexTela = getIntent().getIntExtra("index_tela", 99);
        }
        switch (indexTela) {
            case 99:
                return getString(R.string.ga_solicitacao_conta_tela_inicial);
            case 100:
                return getString(R.string.ga_solicitacao_conta_instrucao);
            case 101:
                return getString(R.string.ga_solicitacao_conta_estacionameto);
            case 102:
                return getString(R.string.ga_solicitacao_conta_fidelidade);
            case 103:
                return getString(R.string.ga_solicitacao_conta_promocao);
            case 104:
                return getString(R.string.ga_solicitacao_conta_clube);
        }
        return "";
    }

    /**
     * Underscores become spaces, so a name "a_b_c" gives "a b c"; an unmatched index gives an
     * empty label.
     */
    public final String getGaScreenLabel() {
        String screenName = getGaScreenName();
        return screenName.replace("_", " ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cadastrar_conta);
        activity = this;

        // Recolhe informação se na aplicação existe a possibilidade de usar pagamento
        try {
            // A missing metaData bundle or package raises an exception that is only logged,
            // leaving pagamentoDisponivel at 0; a bundle without the key yields the sem_pagamento
            // integer.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            pagamentoDisponivel = aBundle.getInt("PAGAMENTO_DISPONIVEL", getResources().getInteger(R.integer.sem_pagamento));
        } catch (Exception e) {
            Log.e(CadastrarContaActivity.class.getSimpleName(), e.getMessage());
        }

        // callbackManager gets the login result through the call at the end of onActivityResult;
        // onSuccess is empty because the server request is started from tokenTracker instead.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
            }

            // A cancelled login shows the same error dialog as onError but logs no analytics
            // event.
            @Override
            public void onCancel() {
                AlertDialog.Builder builder = new AlertDialog.Builder(CadastrarContaActivity.this);
                builder.setTitle(R.string.erro);
                builder.setMessage(R.string.erro_facebook);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }

            @Override
            public void onError(FacebookException error) {

                // Houve um erro no login. Mostra a mensagem do erro.
                Log.e(CadastrarContaActivity.class.getSimpleName(), error.getMessage());

                // Logs a failed login_concluido event with the facebook medium before the dialog.
                Bundle bundle = new Bundle();
                bundle.putString("categoria", sanitizeParam(getString(R.string.ga_conta_shopping)));
                bundle.putString("sucesso", sanitizeParam(getString(R.string.ga_sucesso_nao)));
                bundle.putString("meio", sanitizeParam(getString(R.string.ga_facebook)));
                getAnalytics().logEvent("login_concluido", bundle);

                AlertDialog.Builder builder = new AlertDialog.Builder(CadastrarContaActivity.this);
                builder.setTitle(R.string.erro);
                builder.setMessage(R.string.erro_facebook);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        });

        // A null token, as after the logOut in onClickCadastroFacebook, or a token without a user
        // id is ignored; otherwise the id is stored, a progress dialog is shown and
        // FacebookLoginRequest starts with the session cookie, the Facebook token and the token
        // from loadGcmToken.
        tokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken != null) {
                    String facebookId = currentAccessToken.getUserId();
                    if (facebookId != null) {
                        CadastrarContaActivity activity = CadastrarContaActivity.this;
                        activity.cadastroFacebook = facebookId;
                        String facebookToken = currentAccessToken.getToken();

                        // progressDialog is reassigned on each token change; the callbacks and
                        // onDestroy dismiss whichever one is current.
                        activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.carregando), true);
                        activity.progressDialog.setCancelable(false);

                        activity.conexaoCadastro = new FacebookLoginRequest(activity, AppHelper.getSessionCookie(activity));
                        activity.conexaoCadastro.setFacebookToken(facebookToken);
                        activity.conexaoCadastro.setToken(RalratroPlazaApplication.loadGcmToken(activity));
                        activity.conexaoCadastro.start();
                    }
                }
            }
        };

        fotoDestaque = (ImageView) findViewById(R.id.cadastrar_conta_foto_destaque);
        imagemFundo = (ImageView) findViewById(R.id.cadastrar_conta_imagem_fundo);
        telefoneLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_telefone);
        estacionamentoLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_estacionamento);
        fidelidadeLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_fidelidade);
        promocaoLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_promocao);
        ofertasLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_ofertas_fullab);

        // Optional layouts are looked up by name because getIdentifier returns 0 when the id is
        // not among the resources; the field then stays null.
        int reservaMesaId = getResources().getIdentifier("cadastrar_conta_relative_reserva_mesa", "id", getPackageName());
        if (reservaMesaId > 0) {
            reservaMesaLayout = (RelativeLayout) findViewById(reservaMesaId);
        }

        int resourceId = activity.getResources().getIdentifier("cadastrar_conta_relative_clube", "id", this.getPackageName());
        if (resourceId > 0) {
            clubeLayout = (RelativeLayout) findViewById(resourceId);
        }

        cuponsLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_cupons_varapido);
        cartaoLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_cartao_estacionamento);

        int foodstopresourceId = this.getResources().getIdentifier("cadastrar_conta_relative_foodstop", "id", this.getPackageName());
        if (foodstopresourceId > 0) {
            foodstopLayout = (LinearLayout) findViewById(foodstopresourceId);
        }

        int scardletresourceId = this.getResources().getIdentifier("cadastrar_conta_relative_scardlet", "id", this.getPackageName());
        if (scardletresourceId > 0) {
            scardletLayout = (LinearLayout) findViewById(scardletresourceId);
        }

        // The Facebook button is shown only when login_facebook_habilitado is true; otherwise it
        // keeps the layout's visibility.
        if (getResources().getBoolean(R.bool.login_facebook_habilitado)) {
            findViewById(R.id.cadastrar_conta_facebook).setVisibility(View.VISIBLE);
        }

        // Default 100, like any code without a case such as 99 or 105, falls to the default branch
        // and shows imagemFundo and telefoneLayout.
        if (getIntent() != null) {
            indexTela = getIntent().getIntExtra("index_tela", 100);
        }

        switch (indexTela) {
            case 101:
                estacionamentoLayout.setVisibility(View.VISIBLE);
                break;

            case 102:
                fidelidadeLayout.setVisibility(View.VISIBLE);
                break;

            case 103:
                promocaoLayout.setVisibility(View.VISIBLE);
                break;

            case 104:
                if (clubeLayout != null) clubeLayout.setVisibility(View.VISIBLE);
                break;

            case 106:
                ofertasLayout.setVisibility(View.VISIBLE);
                break;

            case 108:
                cuponsLayout.setVisibility(View.VISIBLE);
                break;
            case 109:
                // Code 109 shows the same cuponsLayout as 108, but first retitles it with
                // meus_cupons_titulo_conta.
                tituloCupom = (TextView) findViewById(R.id.titulo_instrucao_cupom);
                tituloCupom.setText(getString(R.string.meus_cupons_titulo_conta));

                cuponsLayout.setVisibility(View.VISIBLE);
                break;
            case 110:
                cartaoLayout.setVisibility(View.VISIBLE);
                break;
            case 111:
                reservaMesaLayout.setVisibility(View.VISIBLE);
                break;
            case 112:
                foodstopLayout.setVisibility(View.VISIBLE);
                break;
            case 113:
                scardletLayout.setVisibility(View.VISIBLE);
                break;
            default:
                imagemFundo.setVisibility(View.VISIBLE);
                telefoneLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Decodes foto_destaque and shows the copy returned by AppHelper.blurBitmap as the header
        // image.
        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.foto_destaque);
        Bitmap blured_original = AppHelper.blurBitmap(this, original);
        fotoDestaque.setImageDrawable(new BitmapDrawable(getResources(), blured_original));
    }

    @Override
    public void onDestroy() {
        // Stops the tracker, cancels any pending login request and dismisses the progress dialog,
        // so no dialog outlives the destroyed window.
        tokenTracker.stopTracking();
        if (conexaoCadastro != null) {
            conexaoCadastro.cancelRequest();
            conexaoCadastro = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracking restarts on every resume; onClickEntrar stops it, so token changes while the
        // sign-in screen is in front are not handled here.
        tokenTracker.startTracking();

        AppHelper.trackScreen(this, getGaScreenName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bt_pular, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The skip item is shown only on the first preparation while primeiroAcesso is unset or
        // true; writing false hides it later and also changes what getNavigationType returns.
        SharedPreferences prefs = this.getSharedPreferences(this.getString(R.string.shared_pref_prefix), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getBoolean("primeiroAcesso", true)) {
            menu.findItem(R.id.menu_bt_pular).setVisible(true);

            //Apenas para a próxima vez
            editor.putBoolean("primeiroAcesso", false);
            editor.apply();
        } else {
            menu.findItem(R.id.menu_bt_pular).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Skip opens the highlights screen and finishes without setting a result, so the caller
        // sees RESULT_CANCELED.
        if (id == R.id.menu_bt_pular) {
            // The Intent target is the runtime class of the object apiClient.resolve returns for
            // DestaquesActivity.class.
            Intent inicio = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(DestaquesActivity.class).getClass());
            startActivity(inicio);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void cadastrarComMobilicidade(View v) {

    }

    /**
     * E-mail sign-up logs escolher_sign_up with the current screen label, then opens the sign-up
     * screen with an empty cadastro_facebook extra.
     */
    public void onClickCadastro(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getGaScreenLabel()));
        bundle.putString("item_nome", sanitizeParam(getString(R.string.ga_email)));
        getAnalytics().logEvent("escolher_sign_up", bundle);

        startCadastro("");
    }


    /**
     * Logging out first clears the SDK's current token, so a successful login sets a new one and
     * tokenTracker sees the change; the permissions asked are public_profile and email.
     */
    public void onClickCadastroFacebook(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getGaScreenLabel()));
        bundle.putString("item_nome", sanitizeParam(getString(R.string.ga_facebook)));
        getAnalytics().logEvent("escolher_sign_up", bundle);

        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    public void onClickCadastroGoogle(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getGaScreenLabel()));
        bundle.putString("item_nome", sanitizeParam(getString(R.string.ga_google)));
        getAnalytics().logEvent("escolher_sign_up", bundle);


    }

    /**
     * Stops the tracker before opening the sign-in screen with the same index_tela; its result
     * comes back as request code 1.
     */
    public void onClickEntrar(View v) {
        tokenTracker.stopTracking();

        Intent t = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(EntrarContaActivity.class).getClass());
        t.putExtra("index_tela", indexTela);
        startActivityForResult(t, 1);
    }

    public void onClickLoginNTK(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getGaScreenLabel()));
        bundle.putString("item_nome", sanitizeParam(getString(R.string.ga_parceiro)));
        getAnalytics().logEvent("escolher_sign_up", bundle);


    }

    /**
     * Passes a Facebook user id, or the empty string, under cadastro_facebook; the result comes
     * back as request code 1.
     */
    public final void startCadastro(String cadastroAntigo) {
        Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(CadastroContaActivity.class).getClass());
        i.putExtra("cadastro_facebook", cadastroAntigo);
        startActivityForResult(i, 1);
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexaoTask) {
        // Both callbacks expect progressDialog to have been set by tokenTracker, which also
        // creates the only request this activity starts.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // ClientData is saved whatever its id. A nonzero id means an existing account: the cookie
        // is stored and the terms check below runs. Id 0 sends the Facebook user id to the sign-up
        // screen.
        if (conexaoTask instanceof FacebookLoginRequest) {
            ClientData clientData = (ClientData) conexaoTask.result;
            clientData.save(this);

            if (clientData.getId() != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", sanitizeParam(getString(R.string.ga_conta_shopping)));
                bundle.putString("sucesso", sanitizeParam(getString(R.string.ga_sucesso_sim)));
                bundle.putString("meio", sanitizeParam(getString(R.string.ga_facebook)));
                getAnalytics().logEvent("login_concluido", bundle);

                AppHelper.saveSessionCookie(this, conexaoTask.cookie);

                // If isLoggedIn is false after saving the cookie, the terms check is skipped and
                // the screen finishes with the token.
                boolean continuaCadastro = AppHelper.isLoggedIn(this);

                if (continuaCadastro) {
                    SharedPreferences dadosUsuario = getSharedPreferences("cliente", MODE_PRIVATE);
                    JSONObject clienteJson;
                    try {
                        // A missing or malformed cliente_objeto parses to an empty object, so
                        // termo_aceito reads as false below and the terms screen opens.
                        clienteJson = new JSONObject(dadosUsuario.getString("cliente_objeto", ""));
                    } catch (JSONException e1) {
                        clienteJson = new JSONObject();
                    }

                    boolean termoAceito = false;
                    try {
                        termoAceito = clienteJson.getBoolean("termo_aceito");
                    } catch (JSONException e) {
                        //Ignored
                    }

                    // continuaCadastro now means the terms still need acceptance; for example
                    // termo_aceito true gives false, and finishWithToken runs below.
                    continuaCadastro = !termoAceito;
                    if (continuaCadastro) {
                        Intent termo = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(TermoDeUsoRalratroPlazaActivity.class).getClass());
                        termo.putExtra("aceitar_termo", true);
                        startActivityForResult(termo, 6);
                    }
                }

                if (!continuaCadastro) {
                    finishWithToken();
                }
            } else {
                startCadastro(cadastroFacebook);
            }

        }
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask erroObject) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }


        // An empty error message is replaced by erro_conexao_conta before the dialog is shown.
        String error = erroObject.error.getMessage();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.erro);
        if (error.isEmpty()) {
            error = getString(R.string.erro_conexao_conta);
        }
        builder.setMessage(error);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 comes from the sign-in or sign-up screen: on OK it passes back the
        // session cookie and the saved cpf and finishes; other results leave this screen open.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    SharedPreferences dadosUsuario = getSharedPreferences("cliente", MODE_PRIVATE);
                    JSONObject clienteJson;
                    try {
                        clienteJson = new JSONObject(dadosUsuario.getString("cliente_objeto", ""));
                    } catch (JSONException e1) {
                        clienteJson = new JSONObject();
                    }

                    Intent i = new Intent();
                    i.putExtra("tokenUsuario", AppHelper.getSessionCookie(this));
                    String cpf = "";
                    try {
                        // A missing, null or unreadable cpf is sent as the empty string.
                        if (!clienteJson.isNull("cpf")) {
                            cpf = clienteJson.getString("cpf");
                        }
                    } catch (JSONException e) {
                        //Ignored
                    }
                    i.putExtra("cpfUsuario", cpf);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;

            // Request code 6 comes from the terms screen: OK finishes with the token, and any
            // other result logs out and opens the highlights screen with CLEAR_TOP.
            case 6:
                if (resultCode == RESULT_OK) {
                    finishWithToken();
                } else {
                    AppHelper.logout(CadastrarContaActivity.this);

                    Intent destaques = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(DestaquesActivity.class).getClass());
                    destaques.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(destaques);
                }
                break;
        }

        // Every result, whatever the request code, is also forwarded to callbackManager, which is
        // how the login result reaches the registered Facebook callback.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Clears desabilitarBack before the default back handling closes the screen.
        resetBackPreference();
        super.onBackPressed();
    }
}
