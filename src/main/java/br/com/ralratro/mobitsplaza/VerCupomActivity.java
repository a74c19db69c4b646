/*
 * Shows one coupon's details in VerCupomFragment and lets the user redeem it. A coupon from a list
 * is shown directly, while one given only by key or id is fetched first, so cupom stays null until
 * that fetch succeeds. Redeeming passes through login (result 4000) and, for the va_rapido
 * partner, a stored sharing authorization (result 4001) before CouponEmitRequest runs. A
 * successful emission opens CupomActivity with the voucher. The fetch and the emission share
 * progressDialog and one pair of ResponseListener callbacks, which tell them apart by checking for
 * CouponEmitRequest.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import app.adapter.FeaturedCouponAdapter;

import app.api.request.ConexaoTask;
import app.api.request.CouponByIdRequest;
import app.api.request.CouponByKeyRequest;
import app.api.request.CouponEmitRequest;
import app.api.request.ResponseListener;

import app.core.BaseRalratroActivity;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Coupon;
import app.model.Voucher;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import com.plaza.app.core.modelo.Cupom;

import org.json.JSONException;
import org.json.JSONObject;

public class VerCupomActivity extends BaseRalratroActivity implements ResponseListener, VerCupomFragment.FuncoesLojaListener, FeaturedCouponAdapter.OnCouponClickListener {

    public CouponByIdRequest conexaoBuscarCupom;
    public CouponEmitRequest conexaoEmitirCupom;
    public ProgressDialog progressDialog;

    public Coupon cupom;
    /**
     * Nesting depth of coupon screens; it is passed to the fragment and goes up by one for each
     * related coupon opened.
     */
    public int contador;
    public boolean veioDePush;
    public boolean veioDeDeep;
    public boolean veioDeCampanha;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_cupom);

        Intent intent = getIntent();
        if (intent != null) {
            Parcelable extraCupom = intent.getParcelableExtra("cupom");
            contador = intent.getIntExtra("contador", 0);
            // The origin flags only steer analytics: push and deep link log an opening event
            // below, and veioDeCampanha picks the tracked screen name.
            veioDePush = intent.getBooleanExtra("veioDePush", false);
            veioDeDeep = intent.getBooleanExtra("veioDeDeep", false);
            veioDeCampanha = intent.getBooleanExtra("veioDeCampanha", false);
            String textoNotificacao = intent.getStringExtra("textoNotificacao");

            // The runtime type of the extra picks the path; any other type, or no extra, leaves
            // cupom null and shows no details.
            if (extraCupom instanceof Cupom) {
                // Deep link: só há o tipo e a chave do cupom
                buscarCupom(new CouponByKeyRequest(this, AppHelper.getSessionCookie(this), ((Cupom) extraCupom).codigo));
            } else if (extraCupom instanceof Coupon) {
                cupom = (Coupon) extraCupom;
                if (cupom.image != null) {
                    // Cupom vindo de uma lista: já está completo
                    mostrarCupom();
                } else {
                    // Cupom de notificação ou de proximidade: só há o id
                    buscarCupom(new CouponByIdRequest(this, AppHelper.getSessionCookie(this), cupom.offerId));
                }
            }

            // The push event carries the notification text from textoNotificacao, which may be
            // absent.
            if (veioDePush) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_notificacao)));
                bundle.putString("mensagem", sanitizeParam(textoNotificacao));
                getAnalytics().logEvent("abrir_notificacao", bundle);
            }

            if (veioDeDeep) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_abrir_deeplink_cupom)));
                getAnalytics().logEvent("abrir_deeplink", bundle);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // cupom is still null while a fetch runs; the success callback calls rastrearTela itself
        // once the coupon arrives.
        if (cupom != null) {
            rastrearTela();
        }
    }

    public void rastrearTela() {
        // The coupon's hours value is checked first, so a loyalty or instant coupon is tracked as
        // such even when veioDeCampanha is true.
        if ("fidelidade".equals(cupom.hours)) {
            AppHelper.trackScreen(this, getString(ResourceIds.ga_cupom_fidelidade));
        } else if ("instantaneo".equals(cupom.hours)) {
            AppHelper.trackScreen(this, getString(ResourceIds.ga_cupom_instantaneo));
        } else if (veioDeCampanha) {
            AppHelper.trackScreen(this, getString(ResourceIds.ga_cupom_de_campanha));
        } else {
            AppHelper.trackScreen(this, getString(ResourceIds.ga_cupom));
        }
    }

    public void buscarCupom(CouponByIdRequest conexao) {
        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
        // Cancelable: backing out of the dialog cancels the fetch and clears the field.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (conexaoBuscarCupom != null) {
                    conexaoBuscarCupom.cancelRequest();
                    conexaoBuscarCupom = null;
                }
            }
        });
        // Stored before start so that the cancel listener and onDestroy can reach the request.
        conexaoBuscarCupom = conexao;
        conexaoBuscarCupom.start();
    }

    public final void mostrarCupom() {
        // The fragment gets the coupon and the depth as arguments, and it replaces whatever detail
        // fragment was there.
        VerCupomFragment frag = (VerCupomFragment) RalratroPlazaApplication.apiClient.createFragment(VerCupomFragment.class);
        Bundle args = new Bundle();
        args.putParcelable("cupom", cupom);
        args.putInt("contador", contador);
        frag.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.ver_cupom_detalhes_frag, frag);
        // commitAllowingStateLoss lets the replace run even when a network callback arrives after
        // the state was saved, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    // Cupom relacionado escolhido: abre outro detalhe, um nível abaixo
    @Override
    public void onCouponClick(Coupon coupon) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(VerCupomActivity.class).getClass());
        intent.putExtra("cupom", coupon);
        intent.putExtra("contador", contador + 1);
        startActivity(intent);
    }

    @Override
    public void resgatarCupom(Coupon cupom) {
        if (!AppHelper.isLoggedIn(this)) {
            // Emitir cupom exige a conta do shopping
            Intent it = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(CadastrarContaActivity.class).getClass());
            it.putExtra("index_tela", 108);
            // On RESULT_OK, onActivityResult calls resgatarCupom again, so the partner check still
            // runs after login.
            startActivityForResult(it, 4000);
        } else if ("va_rapido".equals(cupom.partner) && !autorizouCuponagem(cupom.partner)) {
            // Cupom de parceiro: pede antes a autorização de compartilhar os dados
            Intent it = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(IntervencaoVaRapidoActivity.class).getClass());
            it.putExtra("cupom", cupom);
            startActivityForResult(it, 4001);
        } else {
            emitirCupom();
        }
    }

    /** Lê a autorização gravada por IntervencaoVaRapidoActivity para o cliente logado */
    public boolean autorizouCuponagem(String parceiro) {
        SharedPreferences preferences = getSharedPreferences("cliente", MODE_PRIVATE);
        JSONObject clienteJson;
        try {
            // A missing or malformed stored client falls back to an empty object and a missing id
            // to 0, so the flag is then read from the preferences file named after that id.
            clienteJson = new JSONObject(preferences.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            clienteJson = new JSONObject();
        }
        int userId;
        try {
            userId = clienteJson.getInt("id");
        } catch (JSONException e) {
            userId = 0;
        }
        // The key is per partner, for example autorizouCuponagem_va_rapido, and it reads false
        // when it was never written.
        return getSharedPreferences(String.valueOf(userId), MODE_PRIVATE).getBoolean("autorizouCuponagem_" + parceiro, false);
    }

    public void emitirCupom() {
        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (conexaoEmitirCupom != null) {
                    conexaoEmitirCupom.cancelRequest();
                    conexaoEmitirCupom = null;
                }
            }
        });
        // Emits the coupon held in the cupom field by its key, with the session cookie.
        conexaoEmitirCupom = new CouponEmitRequest(this, this, AppHelper.getSessionCookie(this), cupom.key);
        conexaoEmitirCupom.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled login or authorization leaves the coupon unredeemed. 4000 goes back into
        // resgatarCupom, while 4001 goes straight to emission without checking the stored flag
        // again.
        if (resultCode == Activity.RESULT_OK && cupom != null) {
            if (requestCode == 4000) {
                resgatarCupom(cupom);
            } else if (requestCode == 4001) {
                emitirCupom();
            }
        }
    }

    @Override
    public void atualizarCupomNaLista(Coupon cupom, int posicao) {

    }

    @Override
    public void iniciarFuncoes() {

    }

    @Override
    public void liberarRecursos() {

    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexao) {
        if (progressDialog.isShowing()) progressDialog.dismiss();

        if (conexao instanceof CouponEmitRequest) {
            // Clearing the field keeps onDestroy from cancelling a request that has already
            // finished.
            conexaoEmitirCupom = null;

            // -401 indica sessão expirada
            if (conexao.error.getCode() == -401) {
                // Here the expired-session dialog only logs the user out; the screen stays open
                // and no result is set.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ResourceIds.aviso);
                builder.setMessage(ResourceIds.erro_sessao_expirada);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                AppHelper.logout(this);
            } else {
                // Other emission errors show the error's message in a long snackbar, and the
                // coupon stays on screen.
                Snackbar.make(findViewById(ViewIds.ver_cupom_layout), conexao.error.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        } else {
            conexaoBuscarCupom = null;

            // -400 shows the error's own message and anything else a generic one. Since no coupon
            // can be shown, the screen finishes when the snackbar is dismissed.
            String mensagem = conexao.error.getCode() == -400 ? conexao.error.getMessage() : getString(ResourceIds.erro_buscar_cupom);
            Snackbar.make(findViewById(ViewIds.ver_cupom_layout), mensagem, Snackbar.LENGTH_LONG).addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int dismissEvent) {
                    VerCupomActivity.this.finish();
                }
            }).show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexao) {
        if (progressDialog.isShowing()) progressDialog.dismiss();

        if (conexao instanceof CouponEmitRequest) {
            conexaoEmitirCupom = null;

            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(CupomActivity.class).getClass());
            // The voucher goes to CupomActivity as cupomEmitido, with paraRestage set; this screen
            // stays open underneath.
            intent.putExtra("cupomEmitido", (Voucher) conexao.result);
            intent.putExtra("paraRestage", true);
            startActivity(intent);
        } else {
            conexaoBuscarCupom = null;

            // rastrearTela runs here because onResume already ran while cupom was null.
            cupom = (Coupon) conexao.result;
            rastrearTela();
            mostrarCupom();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, whatever happened on the screen.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Cancels any fetch or emission that is still pending.
        if (conexaoBuscarCupom != null) {
            conexaoBuscarCupom.cancelRequest();
            conexaoBuscarCupom = null;
        }
        if (conexaoEmitirCupom != null) {
            conexaoEmitirCupom.cancelRequest();
            conexaoEmitirCupom = null;
        }
        super.onDestroy();
    }
}
