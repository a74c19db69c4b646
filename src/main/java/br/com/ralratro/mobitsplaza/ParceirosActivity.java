/*
 * Lists the data-sharing terms the signed-in client has with partner services, one inflated row
 * per partner, and lets the client revoke an active term. atualizarLista reads ClientData, works
 * out an acceptance date and a revocation date for each partner whose term flag is set, and hands
 * them to adicionarParceiro. adicionarParceiro picks the authorized or revoked state and builds
 * the row through adicionarCelula. Confirming a revocation starts a RevokeTermRequest; its
 * callbacks close the progress dialog, log the outcome, save the returned client data and rebuild
 * the list. The request and the dialog are kept in fields so onDestroy can cancel and dismiss
 * them.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;

import br.com.ralratro.mobitsplaza.componente.ButtonCustomFont;
import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

import app.core.BaseRalratroActivity;
import app.model.ClientData;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.RevokeTermRequest;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ParceirosActivity extends BaseRalratroActivity
              implements ResponseListener {
  /**
   * Container that receives one row per partner; atualizarLista clears it before each rebuild.
   */
  public LinearLayout listaParceiros;
  /**
   * Latest revocation request, replaced on each confirmed revocation and cancelled in onDestroy.
   */
  public RevokeTermRequest revogarRequest;
  /**
   * Created only when a revocation is confirmed, and dismissed by both request callbacks.
   */
  public ProgressDialog progressDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.parceiros);

    // Must be assigned before atualizarLista, which clears and fills this container.
    listaParceiros = findViewById(R.id.parceiros_lista);
    atualizarLista();
  }

  @Override
  public void onDestroy() {
    // A revocation may still be running when the screen closes, so it is cancelled before the
    // activity goes away.
    if (revogarRequest != null) {
      revogarRequest.cancelRequest();
    }

    // Dismissing the dialog before super.onDestroy keeps its window from outliving the activity.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    AppHelper.trackScreen(this, getString(R.string.ga_parceiros));
  }

  @Override
  public void conexaoRetornouComErro(ConexaoTask conexaoTask) {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }

    // The failure is logged as an unsuccessful deletion before the user sees the message.
    registrarExclusaoConcluida((RevokeTermRequest)conexaoTask, false);

    // -401 indica sessão expirada
    boolean isErroAutenticacao = conexaoTask.error.getCode() == -401;
    // The server's error message is shown as is. On -401 the OK button also logs the client out,
    // and the dialog can only be closed with that button.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.actionbar_aviso);
    builder.setMessage(conexaoTask.error.getErrorMessage());
    builder.setPositiveButton(R.string.ok, (dialog, id) -> {
      if (isErroAutenticacao) {
        AppHelper.logout(ParceirosActivity.this);
      }
    });

    builder.setCancelable(false);
    builder.create().show();
  }

  @Override
  public void conexaoRetornouComSucesso(ConexaoTask conexaoTask) {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }

    registrarExclusaoConcluida((RevokeTermRequest)conexaoTask, true);

    // The request result is the updated client. It is saved first because atualizarLista builds a
    // fresh ClientData from this context rather than reusing this object.
    ClientData cliente = (ClientData)conexaoTask.result;
    cliente.save(this);

    // 208: termo já havia sido revogado
    if (conexaoTask.getStatusCode() == 208) {
      // For an already-revoked term the list is rebuilt only after the user acknowledges the
      // notice; any other success code rebuilds at once.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.actionbar_aviso);
      builder.setMessage(R.string.erro_ja_revogado);
      builder.setPositiveButton(R.string.ok, (dialog, id) -> atualizarLista());

      builder.setCancelable(false);
      builder.create().show();
    } else {
      atualizarLista();
    }
  }

  /**
   * Rebuilds every partner row from scratch. Nepos depends only on its term flag. Each of the
   * other three partners also needs its name and title strings to exist in this build:
   * getIdentifier returns 0 for a missing resource, and the partner is then skipped.
   * showMsgListaVazia becomes true as soon as any row is added, and the empty-list layout is shown
   * only if it stays false.
   */
  public final void atualizarLista() {
    listaParceiros.removeAllViews();
    ClientData cliente = new ClientData(this);
    boolean showMsgListaVazia = false;

    if (cliente.isTermoNepos()) {
      showMsgListaVazia |= true;

      adicionarParceiro(R.string.nepos_nome,
        R.string.nepos_parceiro,
        R.string.nepos_dados,
        cliente.getDataAceiteTermo(),
        cliente.getDataRevogacaoTermo(),
        "/api/v1/nepos/revogar.json");
    }

    // Foodstop:
    String foodstopNome = "foodstop_nome";
    String foodstopParceiro = "foodstop_parceiro";
    String foodstopDados = "foodstop_dados";

    // The strings are looked up by name instead of through R.string because they may be absent
    // from some builds; an id of 0 means not found.
    int resIdFoodstopNome = getResources().getIdentifier(foodstopNome, "string", getPackageName());
    int resIdFoodstopParceiro = getResources().getIdentifier(foodstopParceiro, "string", getPackageName());
    int resIdFoodstopDados = getResources().getIdentifier(foodstopDados, "string", getPackageName());

    if (cliente.isTermoOnyoWeb() && resIdFoodstopNome != 0 && resIdFoodstopParceiro != 0) {
      showMsgListaVazia |= true;
      Date dataAceite;
      try {
        // A missing identity object, a missing or null timestamp, or an unparsable value all fall
        // back to new Date(0L). Example: acceptance present and revocation absent gives a
        // revocation of 0, so the acceptance is after it and the row shows as authorized. Both
        // absent gives two equal dates, so the row shows as revoked.
        if (cliente.json.isNull("identidade_onyo_web")) {
          dataAceite = new Date(0L);
        } else {
          JSONObject onyoWeb = cliente.json.getJSONObject("identidade_onyo_web");
          if (onyoWeb.isNull("termo_aceito_em")) {
            dataAceite = new Date(0L);
          } else {
            dataAceite = AppHelper.parseTimestamp(onyoWeb.getString("termo_aceito_em"));
          }
        }
      } catch (JSONException | ParseException e) {
        dataAceite = new Date(0L);
      }

      // Same fallback for the revocation time, read in its own try so a bad acceptance field does
      // not affect it.
      Date dataRevogacao;
      try {
        if (cliente.json.isNull("identidade_onyo_web")) {
          dataRevogacao = new Date(0L);
        } else {
          JSONObject onyoWeb = cliente.json.getJSONObject("identidade_onyo_web");

          if (onyoWeb.isNull("termo_revogado_em")) {
            dataRevogacao = new Date(0L);
          } else {
            dataRevogacao = AppHelper.parseTimestamp(onyoWeb.getString("termo_revogado_em"));
          }
        }
      } catch (JSONException | ParseException e) {
        dataRevogacao = new Date(0L);
      }

      adicionarParceiro(resIdFoodstopNome,
              resIdFoodstopParceiro,
              resIdFoodstopDados,
              dataAceite,
              dataRevogacao,
              "/api/v2/integracao/redirecionamento/onyo_web/revogar.json");
    }

    // Scardlet:
    String scardletNome = "scardlet_nome";
    String scardletParceiro = "scardlet_parceiro";
    String scardletDados = "scardlet_dados";

    int resIdScardletNome = getResources().getIdentifier(scardletNome, "string", getPackageName());
    int resIdScardletParceiro = getResources().getIdentifier(scardletParceiro, "string", getPackageName());
    int resIdScardletDados = getResources().getIdentifier(scardletDados, "string", getPackageName());

    if (cliente.isTermoScardlet() && resIdScardletNome != 0 && resIdScardletParceiro != 0) {
      showMsgListaVazia |= true;
      Date dataAceite;
      try {
        // Same date rules as the Foodstop block, read from identidade_scardlet.
        if (cliente.json.isNull("identidade_scardlet")) {
          dataAceite = new Date(0L);
        } else {
          JSONObject scardlet = cliente.json.getJSONObject("identidade_scardlet");
          if (scardlet.isNull("termo_aceito_em")) {
            dataAceite = new Date(0L);
          } else {
            dataAceite = AppHelper.parseTimestamp(scardlet.getString("termo_aceito_em"));
          }
        }
      } catch (JSONException | ParseException e) {
        dataAceite = new Date(0L);
      }

      Date dataRevogacao;
      try {
        if (cliente.json.isNull("identidade_scardlet")) {
          dataRevogacao = new Date(0L);
        } else {
          JSONObject scardlet = cliente.json.getJSONObject("identidade_scardlet");

          if (scardlet.isNull("termo_revogado_em")) {
            dataRevogacao = new Date(0L);
          } else {
            dataRevogacao = AppHelper.parseTimestamp(scardlet.getString("termo_revogado_em"));
          }
        }
      } catch (JSONException | ParseException e) {
        dataRevogacao = new Date(0L);
      }

      adicionarParceiro(resIdScardletNome,
              resIdScardletParceiro,
              resIdScardletDados,
              dataAceite,
              dataRevogacao,
              "/api/v2/integracao/redirecionamento/scardlet/revogar.json");
    }

    // Tagme:
    String tagmeNome = "tagme_nome";
    String tagmeParceiro = "tagme_parceiro";
    String tagmeDados = "tagme_dados";

    int resIdTagmeNome = getResources().getIdentifier(tagmeNome, "string", getPackageName());
    int resIdTagmeParceiro = getResources().getIdentifier(tagmeParceiro, "string", getPackageName());
    int resIdTagmeDados = getResources().getIdentifier(tagmeDados, "string", getPackageName());

    if (cliente.isTermoTagme() && resIdTagmeNome != 0 && resIdTagmeParceiro != 0) {
      showMsgListaVazia |= true;
      Date dataAceite;
      try {
        // Same date rules again, read from identidade_tagme.
        if (cliente.json.isNull("identidade_tagme")) {
          dataAceite = new Date(0L);
        } else {
          JSONObject tagme = cliente.json.getJSONObject("identidade_tagme");
          if (tagme.isNull("termo_aceito_em")) {
            dataAceite = new Date(0L);
          } else {
            dataAceite = AppHelper.parseTimestamp(tagme.getString("termo_aceito_em"));
          }
        }
      } catch (JSONException | ParseException e) {
        dataAceite = new Date(0L);
      }

      Date dataRevogacao;
      try {
        if (cliente.json.isNull("identidade_tagme")) {
          dataRevogacao = new Date(0L);
        } else {
          JSONObject tagme = cliente.json.getJSONObject("identidade_tagme");

          if (tagme.isNull("termo_revogado_em")) {
            dataRevogacao = new Date(0L);
          } else {
            dataRevogacao = AppHelper.parseTimestamp(tagme.getString("termo_revogado_em"));
          }
        }
      } catch (JSONException | ParseException e) {
        dataRevogacao = new Date(0L);
      }

      adicionarParceiro(resIdTagmeNome,
              resIdTagmeParceiro,
              resIdTagmeDados,
              dataAceite,
              dataRevogacao,
              "/api/v2/integracao/redirecionamento/tagme/revogar.json");
    }

    // No row was added, so the empty-state layout gets this screen's text and image and is made
    // visible. This method only ever makes it visible, never hides it.
    if(!showMsgListaVazia) {
      LinearLayout listaVazia = findViewById(R.id.lista_vazia_layout);
      listaVazia.setVisibility(View.VISIBLE);

      TextViewCustomFont listaVaziaMensagem = listaVazia.findViewById(R.id.lista_vazia_texto);
      listaVaziaMensagem.setText(R.string.lista_parceiro_lista_vazia);

      ImageView listaVaziaImagem = listaVazia.findViewById(R.id.lista_vazia_img);
      listaVaziaImagem.setImageDrawable(getDrawable(R.drawable.sem_compartilhar));
    }
  }

  /**
   * Inflates one row into listaParceiros and fills it. parceiro becomes the main title and nome
   * the subtitle. For an authorized row, data is the acceptance date and the revoke button opens a
   * confirmation dialog. For a revoked row, data is the revocation date and the button is hidden.
   */
  public final void adicionarCelula(String nome, String parceiro,
                 String data, String descricao,
                 String path, boolean autorizado) {
    // Inflated with attachToRoot false so the container's layout params apply, then added
    // explicitly.
    View celula = getLayoutInflater().inflate(R.layout.parceiros_celula, listaParceiros, false);
    listaParceiros.addView(celula);

    // Título principal:
    TextViewCustomFont titulo = celula.findViewById(R.id.parceiro_titulo);
    titulo.setText(parceiro);

    // Título secundário:
    TextViewCustomFont subtitulo = celula.findViewById(R.id.parceiro_subtitulo);
    subtitulo.setText(nome);

    // Status da autorização:
    ImageView status = celula.findViewById(R.id.parceiro_autorizacao_image);
    TextView statusDescricao = celula.findViewById(R.id.parceiro_autorizacao);
    ButtonCustomFont revogarTermoButton = celula.findViewById(R.id.parceiro_revogar);
    if (autorizado) {
      status.setImageDrawable(getDrawable(R.drawable.ico_parceiro_autorizado));
      statusDescricao.setText(getString(R.string.parceiro_autorizado_em, data));
      revogarTermoButton.setVisibility(View.VISIBLE);
      revogarTermoButton.setOnClickListener(view -> {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.parceiro_alerta_revogacao, parceiro));
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
          // The non-cancelable progress dialog blocks further taps until one of the request
          // callbacks dismisses it.
          progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
          progressDialog.setCancelable(false);

          // The lowercased partner name serves as the analytics item type and as the last request
          // argument.
          String parametro = nome.toLowerCase();
          Bundle loyaltyParameters = new Bundle();
          loyaltyParameters.putString("categoria", sanitizeParam(getString(R.string.ga_parceiro)));
          loyaltyParameters.putString("item_tipo", sanitizeParam(parametro));
          getAnalytics().logEvent("excluir_item_iniciado", loyaltyParameters);

          // The session cookie goes with the request to this partner's revocation path. This
          // activity is the listener, so the outcome arrives in conexaoRetornouComSucesso or
          // conexaoRetornouComErro.
          revogarRequest = new RevokeTermRequest(this, AppHelper.getSessionCookie(this), path, System.currentTimeMillis(), parametro);
          revogarRequest.start();
        });
        builder.setNegativeButton(R.string.cancelar, null);
        builder.create().show();
      });
    } else {
      status.setImageDrawable(getDrawable(R.drawable.ico_parceiro_revogado));
      statusDescricao.setText(getString(R.string.parceiro_revogado_em, data));
      revogarTermoButton.setVisibility(View.GONE);
    }

    // Dados compartilhados:
    TextViewCustomFont dadosDescricao = celula.findViewById(R.id.parceiro_dados_descricao);
    dadosDescricao.setText(descricao);
  }

  /**
   * Logs excluir_item_concluido with the request's reason as the item type and a localized yes/no
   * success value. It pairs with the excluir_item_iniciado event logged when the revocation was
   * confirmed.
   */
  public final void registrarExclusaoConcluida(RevokeTermRequest conexaoTask, boolean sucesso) {
    String tipo = conexaoTask.reason;
    Bundle extra = new Bundle();
    extra.putString("categoria", sanitizeParam(getString(R.string.ga_parceiro)));
    extra.putString("sucesso", getString(sucesso ? R.string.ga_sucesso_sim : R.string.ga_sucesso_nao));
    extra.putString("item_tipo", sanitizeParam(tipo));
    getAnalytics().logEvent("excluir_item_concluido", extra);
  }

  public final void adicionarParceiro(int resIdNomeParceiro, int resIdTituloParceiro,
                 int resIdDadosDescritos, Date data,
                 Date dataRevogacao, String path) {
    // A term counts as active only when it was accepted strictly after its last revocation. Equal
    // dates, including two epoch fallbacks, count as revoked, and the revocation date is then the
    // one shown.
    if (data.after(dataRevogacao)) {
      String nome = getString(resIdNomeParceiro);
      String parceiro = getString(resIdTituloParceiro);
      String autorizado = AppHelper.formatDate(data);
      String itensCompartilhados = getString(resIdDadosDescritos);

      adicionarCelula(nome, parceiro, autorizado, itensCompartilhados, path, true);
    } else {
      String nome = getString(resIdNomeParceiro);
      String parceiro = getString(resIdTituloParceiro);
      String autorizado = AppHelper.formatDate(dataRevogacao);
      String itensCompartilhados = getString(resIdDadosDescritos);

      adicionarCelula(nome, parceiro, autorizado, itensCompartilhados, path, false);
    }
  }
}
