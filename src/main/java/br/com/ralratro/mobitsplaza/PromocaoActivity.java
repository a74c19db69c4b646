/*
 * Shows a single promotion received in the launching intent, fetching its details first when the
 * passed object has no code. onCreate either calls exibirPromocao at once or starts a
 * PromoDetailRequest behind a cancelable progress dialog. The request callbacks then hand the
 * result to exibirPromocao or close the screen. The activity also serves as PromocaoFragment's
 * listener, handling store links, the back-to-list action and the pre-registration flow run by
 * IntegradorCadastroAntecipado.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import br.com.ralratro.mobitsplaza.antecipado.IntegradorCadastroAntecipado;

import app.core.BaseRalratroActivity;
import app.model.Promotion;
import app.model.Shop;
import app.api.request.ConexaoTask;
import app.api.request.PromoDetailRequest;
import app.api.request.ResponseListener;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class PromocaoActivity extends BaseRalratroActivity
               implements ResponseListener, PromocaoFragment.PromocaoListener {

  public Promotion promocao;
  public boolean veioDaLoja;
  public boolean veioDePush;
  public ProgressDialog progressDialog;
  public PromoDetailRequest promoDetailRequest;
  public IntegradorCadastroAntecipado integrador;
  /**
   * Outer reference used by the anonymous dialog listener, where this would mean the listener
   * itself.
   */
  public Activity activity = this;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.promocao);

    Intent intent = this.getIntent();

    if (intent != null) {
      promocao = intent.getParcelableExtra("promocao");
      veioDaLoja = intent.getBooleanExtra("veioDaLoja", false);
      veioDePush = intent.getBooleanExtra("veioDePush", false);
      if (promocao != null) {
        // Promoção já completa: exibe direto; senão busca os detalhes
        if(promocao.code != null) {
          exibirPromocao();
        } else {
          // Cancelling the dialog also cancels the request and clears the field, so onDestroy does
          // not cancel it a second time.
          progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
          progressDialog.setCancelable(true);
          progressDialog.setOnCancelListener(dialog -> {
            if(promoDetailRequest != null) {
              promoDetailRequest.cancelRequest();
              promoDetailRequest = null;
            }
          });
          promoDetailRequest = new PromoDetailRequest(this, promocao, AppHelper.getSessionCookie(this));
          promoDetailRequest.start();
        }
      }

      String textoNotificacao = intent.getStringExtra("textoNotificacao");
      // Only openings from a push notification are logged, with the notification text as the
      // message.
      if (veioDePush) {
        Bundle notificationParameters = new Bundle();
        notificationParameters.putString("categoria", sanitizeParam(this.getString(R.string.ga_notificacao)));
        notificationParameters.putString("mensagem", sanitizeParam(textoNotificacao));
        getAnalytics().logEvent("abrir_notificacao", notificationParameters);
      }

    }
  }

  /**
   * Wraps the current promocao in arguments for a new fragment and swaps it into the details
   * container. commitAllowingStateLoss does not throw if the state has already been saved, which
   * can happen when a detail response arrives while the activity is in the background.
   */
  public final void exibirPromocao() {
    PromocaoFragment promocaoFrag = RalratroPlazaApplication.apiClient.instanciarFragment(PromocaoFragment.class);

    Bundle args = new Bundle();
    args.putParcelable("promocao", promocao);
    promocaoFrag.setArguments(args);

    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.promocoes_detalhes_frag, promocaoFrag);
    ft.commitAllowingStateLoss();
  }

  @Override
  public void onDestroy() {
    if (promoDetailRequest != null) {
      (promoDetailRequest).cancelRequest();
      promoDetailRequest = null;
    }

    if(integrador != null) {
      integrador.onDestroy();
    }

    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Going back always reports RESULT_OK to the caller.
    setResult(RESULT_OK);
    super.onBackPressed();
  }

  @Override
  public void salvarEstado() {

  }

  @Override
  public void restaurarPosicao(int position) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // An OK result for 4000 opens the pre-registration flow. Other request codes go to the
    // integrator if one exists.
    if(requestCode == 4000) {
      if(resultCode == Activity.RESULT_OK) {
        this.abrirAntecipado();
      }
    } else if(integrador != null) {
      integrador.onActivityResult(requestCode, resultCode);
    }
  }

  @Override
  public boolean isLojaIndisponivel() {
    return veioDaLoja;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {

      // CLEAR_TOP together with SINGLE_TOP brings an existing promotions list back to the top and
      // reuses it instead of stacking a new copy; this screen then finishes.
      Intent intent = new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(ListarPromocoesActivity.class).getClass());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
      finish();

      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void abrirLoja(Shop loja) {
    // Se veio da loja, apenas fecha a activity
    if (veioDaLoja) {
      finish();
    } else {
      Intent intentLoja = new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(LojaActivity.class).getClass());
      intentLoja.putExtra("loja", loja);
      intentLoja.putExtra("veioDaPromo", true);
      startActivity(intentLoja);
    }
  }

  @Override
  public void conexaoRetornouComErro(ConexaoTask conexaoTask) {
    if(progressDialog.isShowing()) progressDialog.dismiss();

    // -401 indica sessão expirada
    boolean erroAutenticacao = conexaoTask.error.getCodigo() == -401;

    // On -401 the client is logged out right away, and the non-cancelable dialog closes the screen
    // when acknowledged.
    if (erroAutenticacao) {
      AlertDialog.Builder erroAutenticacaoBuilder = new AlertDialog.Builder(this);
      erroAutenticacaoBuilder.setTitle(R.string.aviso);
      erroAutenticacaoBuilder.setMessage(R.string.erro_sessao_expirada);
      erroAutenticacaoBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          activity.finish();
        }
      });

      erroAutenticacaoBuilder.setCancelable(false);
      erroAutenticacaoBuilder.show();
      AppHelper.logout(this);
    }

    // A failed detail fetch leaves nothing to show, so the screen closes when the snackbar is
    // dismissed, whether by timeout or otherwise.
    if (conexaoTask instanceof PromoDetailRequest) {
      Snackbar snackBar = Snackbar.make(findViewById(R.id.promocao_layout), R.string.erro_ao_buscar_promocao, Snackbar.LENGTH_LONG);
      BaseTransientBottomBar.BaseCallback<Snackbar> mCallback = new BaseTransientBottomBar.BaseCallback<Snackbar>() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
          finish();
        }
      };
      snackBar.addCallback(mCallback);
      snackBar.show();
    }

  }

  @Override
  public void conexaoRetornouComSucesso(ConexaoTask conexaoTask) {
    if(progressDialog.isShowing()) progressDialog.dismiss();

    if (conexaoTask instanceof PromoDetailRequest) {
      // The fetched detail replaces the partial promotion from the intent before it is shown.
      promocao = (Promotion)conexaoTask.result;
      exibirPromocao();
    }
  }

  @Override
  public void abrirAntecipado() {
    // A new integrator replaces any earlier one. Its results and destruction are forwarded from
    // onActivityResult and onDestroy.
    integrador = IntegradorCadastroAntecipado.getIntegradorCadastroAntecipado(this, 1);
    integrador.iniciar();
  }
}
