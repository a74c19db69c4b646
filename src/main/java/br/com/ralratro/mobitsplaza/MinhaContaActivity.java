/*
 * Shows the customer's account screen: personal data, optional parking-card, loyalty and offers
 * sections, and menu actions for password, terms, account deletion and sign-out. onCreate reads
 * payment and loyalty flags from manifest metadata and starts a client request behind a blocking
 * progress dialog. It then fills the views from a locally built ClientData. A client success saves
 * the data and opens the terms screen when they are not accepted; a sign-out success logs out and
 * finishes with RESULT_OK. Child screens answer through onActivityResult, where result 1 from
 * several of them logs out and finishes with result 2.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseRalratroActivity;
import app.core.ConfigIds;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.MinhaContaActionListener;
import app.core.MinhaContaNoOpListener;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.ui.dialog.DismissClickListener;
import app.ui.dialog.WpsNavigationHelper;
import app.model.ClientData;
import app.nav.CardHelper;
import app.api.request.ClienteRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.SignOutRequest;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;

import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

public class MinhaContaActivity extends BaseRalratroActivity implements ResponseListener {

	public TextView nomeCliente;
	public TextView cpfCliente;
	public TextView nascimentoCliente;
	public TextView emailCliente;
	public LinearLayout fidelidadeContainer;
	public LinearLayout ofertasFullLabContainer;
	/**
	 * Payment mode read from the PAGAMENTO_DISPONIVEL metadata and compared with the pagamento_wps
	 * config integer to decide whether the parking-card views appear; it stays 0 if reading the
	 * metadata fails.
	 */
	public int pagamentoDisponivel;
	/**
	 * Read from the POSSUI_FIDELIDADE metadata; false when the key is absent or reading fails.
	 */
	public boolean possuiFidelidade;
	public ClientData cliente;
	public ClienteRequest conexaoCarregarCliente;
	public SignOutRequest conexaoLogout;

	/**
	 * Static sign-out entry point that sets the activity's progressDialog and conexaoLogout
	 * fields, so the callbacks can dismiss the dialog and onDestroy can cancel the request. The
	 * request carries the session cookie and the GCM token loaded by the application class.
	 */
	public static void iniciarLogout(MinhaContaActivity activity) {
		activity.getAnalytics().logEvent("logout_iniciado", null);
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(ResourceIds.carregando), true);
		activity.progressDialog.setCancelable(false);
		activity.conexaoLogout = new SignOutRequest(activity, AppHelper.getSessionCookie(activity), RalratroPlazaApplication.loadGcmToken(activity));
		activity.conexaoLogout.execute();
	}

	/**
	 * Set to this in onCreate and used there only to get the package name.
	 */
	public Activity activity;
	public ProgressDialog progressDialog;

	/**
	 * Does nothing when no dialog was ever shown or it is already closed.
	 */
	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void irParaDestaques() {
		Intent destaquesActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(DestaquesActivity.class).getClass());
		// CLEAR_TOP reuses a highlights screen already in the task and closes the activities above
		// it.
		destaquesActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(destaquesActivity);
	}

	/**
	 * Runs from onCreate with local data and again after a successful edit. The card, loyalty,
	 * offers and cells sections are only ever made visible here, never hidden, so they otherwise
	 * keep their layout default.
	 */
	public final void preencherDados(){
		nomeCliente.setText(cliente.getNome());
		cpfCliente.setText(cliente.getCpf());
		nascimentoCliente.setText(cliente.getDataNascimento());
		emailCliente.setText(cliente.getEmail());
		if (pagamentoDisponivel == getResources().getInteger(ConfigIds.pagamento_wps)) {
            View infoEstacionamento = findViewById(ViewIds.informcoes_pagamento_estacionamento_container);
            if (infoEstacionamento != null) {
                infoEstacionamento.setVisibility(LinearLayout.VISIBLE);
                if (pagamentoDisponivel == getResources().getInteger(ConfigIds.pagamento_wps)) {
                    String mCardNumber = CardHelper.getMaskedCard(getApplicationContext());
                    // An empty masked card number leaves the card-number row untouched.
                    if (!mCardNumber.equalsIgnoreCase("")) {
                        View infoNumeroCartao = findViewById(ViewIds.informacao_numero_cartao_container);
                        if (infoNumeroCartao != null) {
                            infoNumeroCartao.setVisibility(LinearLayout.VISIBLE);
                            final TextView infoNumeroCartaoTexto = (TextView) findViewById(ViewIds.informacao_numero_cartao_texto);
                            if (infoNumeroCartaoTexto != null)
                                infoNumeroCartaoTexto.setText(mCardNumber);
                        }
                    }
                }
            }
        }

		// Shown only when the app has loyalty and the client's plan code is non-empty;
		// getCodigoModalidade must not return null here.
		if(possuiFidelidade && !cliente.getCodigoModalidade().equalsIgnoreCase("")){
			fidelidadeContainer.setVisibility(LinearLayout.VISIBLE);
		}

		if(AppHelper.isBeaconFullLabAvailable(this) && !AppHelper.hasAcceptedFullLabAuth(this)){
			ofertasFullLabContainer.setVisibility(LinearLayout.VISIBLE);
		}

		LinearLayout celulasContainer = (LinearLayout) findViewById(ViewIds.minha_conta_celulas);
		// The cells container is made visible as soon as any direct child that is a ViewGroup is
		// visible; plain views do not count, and if none qualifies its visibility is left as it
		// was.
		for(int i = 0; i < celulasContainer.getChildCount(); i++) {
			View filho = celulasContainer.getChildAt(i);
			if(filho instanceof ViewGroup && filho.getVisibility() == ViewGroup.VISIBLE){
				celulasContainer.setVisibility(ViewGroup.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent dados) {
		super.onActivityResult(requestCode, resultCode, dados);
		// Autorizar ofertas
		if(requestCode == 3){
			// Only RESULT_OK hides the offers prompt; any other result leaves it showing.
			if(resultCode == Activity.RESULT_OK){
				ofertasFullLabContainer.setVisibility(LinearLayout.GONE);
			}

			// Editar conta
		}else if(requestCode == 4){
			if(resultCode == Activity.RESULT_OK){
				// atualiza os dados
				cliente = new ClientData(this);
				// Rebuilds cliente from this context rather than reusing the old object, then
				// redraws all fields.
				preencherDados();
			}else if(resultCode == 1){
				AppHelper.logout(this);
				setResult(2, new Intent());
				finish();
			}

			// Trocar senha
		}else if(requestCode == 5){
			if(resultCode == 1){
				AppHelper.logout(this);
				setResult(2);
				finish();
			}
		} else if (requestCode == 6 && resultCode != RESULT_OK) {
			AppHelper.logout(this);
			irParaDestaques();
		} else if (requestCode == 7 && resultCode != RESULT_CANCELED) {
			if(resultCode == RESULT_OK){
				finish();
			}else if(resultCode == 1){
				AppHelper.logout(this);
				setResult(2);
				finish();
			}
		}
	}

	public void onClickIrParaListarParceiros(View sender){
		Intent listarParceirosActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(ParceirosActivity.class).getClass());
		startActivity(listarParceirosActivity);
	}

	public void onClickIrParaAutorizarOfertas(View sender) {
		Intent autorizarOfertasActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(IntervencaoFullLabActivity.class).getClass());
		startActivityForResult(autorizarOfertasActivity, 3);
	}

	public void onClickEditarCadastro(View sender) {
		Intent editarContaActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(EditarContaActivity.class).getClass());
		startActivityForResult(editarContaActivity, 4);
	}

	public void onClickIrParaExtratoFidelidade(View sender) {
		Bundle params = new Bundle();
		params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_extrato_fidelidade)));
		getAnalytics().logEvent("ver_item", params);
		Intent extratoFidelidadeActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(ExtratoFidelidadeActivity.class).getClass());
		startActivity(extratoFidelidadeActivity);
	}

	public void onClickApagarCartao(View sender) {
		// The Yes button passes hideCardNumberForWps the payment mode captured when the dialog
		// opened, along with the dialog and button.
		final int pagamento = pagamentoDisponivel;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceIds.titulo_confirmar_apagar);
		builder.setMessage(ResourceIds.mensagem_confirmar_apagar);
		builder.setPositiveButton(ResourceIds.sim, (dialog, which) -> WpsNavigationHelper.hideCardNumberForWps(MinhaContaActivity.this, pagamento, dialog, which));
		builder.setNegativeButton(ResourceIds.nao, DismissClickListener.instance);
		builder.show();
	}

	public void onClickIrParaExtrato(View sender) {
		Bundle params = new Bundle();
		params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_extrato_estacionamento)));
		getAnalytics().logEvent("ver_item", params);
		WpsNavigationHelper.openWpsStatement(this, pagamentoDisponivel);
	}

	@SuppressLint("StringFormatInvalid")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.minha_conta);

		cliente = new ClientData(this);
		activity = this;

		try {
			// getApplicationInfo can throw NameNotFoundException, and metaData is null when the
			// manifest declares none. Either way the exception is swallowed and both flags keep
			// their field defaults.
			Bundle applicationMetaData = getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			pagamentoDisponivel = applicationMetaData.getInt("PAGAMENTO_DISPONIVEL", getResources().getInteger(ConfigIds.sem_pagamento));
			possuiFidelidade = applicationMetaData.getBoolean("POSSUI_FIDELIDADE", false);
		} catch (Exception exception) {

		}

		((TextViewCustomFont) findViewById(ViewIds.compartilhamento_dados_descricao)).setText(getString(ResourceIds.compartilhamento_dados_descricao, getString(ResourceIds.nome_extenso_shopping)));

		// The client request starts before the views are bound; preencherDados below shows the
		// local ClientData meanwhile, and either callback closes the blocking dialog.
		conexaoCarregarCliente = new ClienteRequest(this, AppHelper.getSessionCookie(this));
		conexaoCarregarCliente.execute();
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		progressDialog.setCancelable(false);

		// These must be bound before preencherDados, which writes to them right away.
		nomeCliente = findViewById(ViewIds.nome_cliente_conta);
		cpfCliente = findViewById(ViewIds.cpf_cliente_conta);
		nascimentoCliente = findViewById(ViewIds.nascimento_cliente_conta);
		emailCliente = findViewById(ViewIds.email_cliente_conta);
		fidelidadeContainer = findViewById(ViewIds.minha_conta_fidelidade_container);
		ofertasFullLabContainer = findViewById(ViewIds.minha_conta_ofertas_fulllab_container);
		preencherDados();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.menu_bt_mais_opcoes_conta, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Cancels a pending sign-out and closes any progress dialog before the activity goes away.
		if (conexaoLogout!=null) {
			conexaoLogout.cancelRequest();
			conexaoLogout = null;
		}
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == ViewIds.menu_bt_sair){
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
			mAlertDialog.setMessage(getString(ResourceIds.deseja_sair));
			// The sign-out confirmation's Yes is handled by MinhaContaActionListener and No by
			// MinhaContaNoOpListener, each given this activity.
			mAlertDialog.setPositiveButton(getString(ResourceIds.sim), new MinhaContaActionListener(this));
			mAlertDialog.setNegativeButton(getString(ResourceIds.nao), new MinhaContaNoOpListener(this));
			mAlertDialog.create().show();
			return true;
		}else if(item.getItemId() == ViewIds.menu_bt_alterar_senha){
			Intent trocarSenhaActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(TrocarSenhaContaActivity.class).getClass());
			startActivityForResult(trocarSenhaActivity, 5);
			return true;
		}else if(item.getItemId() == ViewIds.menu_bt_termos_de_uso){
			Bundle params = new Bundle();
			params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
			getAnalytics().logEvent("exibir_termos", params);
			Intent termoDeUso = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(TermoDeUsoRalratroPlazaActivity.class).getClass());
			// Sets VERTERMO, whereas the terms launch after loading the client sets aceitar_termo.
			termoDeUso.putExtra("VERTERMO", true);
			startActivity(termoDeUso);
			return true;
		}else if(item.getItemId() == ViewIds.menu_bt_excluir_conta){
			Intent excluirContaActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(ExcluirContaActivity.class).getClass());
			startActivityForResult(excluirContaActivity, 7);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppHelper.trackScreen(this, getString(ResourceIds.ga_perfil_conta));
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask conexao) {
		// The progress dialog is closed first, whatever the error.
		dismissProgress();
		// A -401 during sign-out counts as finished: logout, RESULT_OK and finish, with no dialog.
		// For the client request it shows a non-cancelable session-expired dialog whose OK does
		// the same.
		if (conexao.error.getCode() == -401) {
			if(conexao instanceof SignOutRequest){
				AppHelper.logout(this);
				setResult(RESULT_OK, new Intent());
				finish();
				return;
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(ResourceIds.aviso);
			alertDialog.setMessage(ResourceIds.erro_sessao_expirada);
			alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppHelper.logout(MinhaContaActivity.this);
					Intent intent = new Intent();
					MinhaContaActivity.this.setResult(RESULT_OK, intent);
					MinhaContaActivity.this.finish();
				}
			});
			alertDialog.setCancelable(false);
			alertDialog.show();
		} else if(conexao instanceof ClienteRequest && conexao.error.getCode() != -1000){
            AppHelper.logout(this);
            Intent logout = new Intent();
            setResult(RESULT_OK, logout);
            finish();
		}else {
            Snackbar.make(findViewById(ViewIds.minha_conta_layout), ResourceIds.erro_conexao_conta, Snackbar.LENGTH_SHORT).show();
        }
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask conexao) {
		if (conexao instanceof SignOutRequest) {
			dismissProgress();
			Bundle params = new Bundle();
			params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
			getAnalytics().logEvent("logout_concluido", params);
			AppHelper.logout(MinhaContaActivity.this);

			// Read after AppHelper.logout. With no stored "cliente_objeto" the default "" makes
			// new JSONObject throw, so updateContactKey gets a ClientData built from an empty
			// object.
			SharedPreferences prefs = getBaseContext().getSharedPreferences("cliente", Context.MODE_PRIVATE);
			JSONObject clienteJson;
			try {
				clienteJson = new JSONObject(prefs.getString("cliente_objeto", ""));
			} catch (JSONException e) {
				e.printStackTrace();
				clienteJson = new JSONObject();
			}

			AppHelper.updateContactKey(new ClientData(clienteJson), getBaseContext());

			setResult(RESULT_OK, new Intent());
			finish();
			return;
		} else if (conexao instanceof ClienteRequest) {
			dismissProgress();
			this.cliente = (ClientData) conexao.result;
			this.cliente.save(this);
			if (AppHelper.isLoggedIn(this)) {
				// The acceptance flag is read back from the "cliente_objeto" preference rather
				// than from the object just received.
				SharedPreferences prefs = getSharedPreferences("cliente", Context.MODE_PRIVATE);
				JSONObject clienteJson;
				try {
					clienteJson = new JSONObject(prefs.getString("cliente_objeto", ""));
				} catch (JSONException e) {
					clienteJson = new JSONObject();
				}

				// A missing or non-boolean termo_aceito makes getBoolean throw and leaves this
				// false; with no cached JSON at all, the terms screen opens.
				boolean termoAceito = false;
				try {
					termoAceito = clienteJson.getBoolean("termo_aceito");
				} catch (JSONException ignored) {
				}

				if (!termoAceito) {
					Intent termoDeUsoActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(TermoDeUsoRalratroPlazaActivity.class).getClass());
					termoDeUsoActivity.putExtra("aceitar_termo", true);
					// Request 6 comes back to onActivityResult, where any result other than
					// RESULT_OK logs out.
					startActivityForResult(termoDeUsoActivity, 6);
				}
			}
		}
	}
}
