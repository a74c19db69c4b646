package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.core.ConfigIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

/**
 * Tela de estacionamento. Exibe o estacionamento do parceiro de pagamento que a aplicação
 * informa no meta-data PAGAMENTO_DISPONIVEL (WPS: EstacionamentoWPSFragment; Linkc: EstacionamentoLinkcFragment). O pagamento
 * do ticket exige a conta do shopping: sem login, pede o cadastro/login antes.
 */
public class EstacionamentoActivity extends BaseRalratroActivity {

	/**
	 * Values are compared with the integers from ConfigIds.pagamento_* and
	 * ConfigIds.sem_pagamento.
	 */
	public int pagamentoDisponivel;
	public int pagamentoSelecionado;
	public int pagamentoExibido;

	/**
	 * Exibe, no lugar do fragmento atual, o estacionamento do parceiro de pagamento informado.
	 * Sem conta logada, o estacionamento é exibido quando o login pedido em onCreate terminar.
	 *
	 * @param pagamento parceiro de pagamento (ConfigIds.pagamento_*)
	 */
	public void exibirEstacionamento(int pagamento) {
		pagamentoSelecionado = pagamento;
		// An empty session cookie means no login: only the choice is remembered, for
		// onActivityResult; choosing the partner already shown does nothing.
		if (AppHelper.getSessionCookie(this).equalsIgnoreCase("") || pagamento == pagamentoExibido) {
			return;
		}

		Fragment fragment = null;
		if (pagamento == getResources().getInteger(ConfigIds.pagamento_wps)) {
			fragment = RalratroPlazaApplication.apiClient.newFragmentInstance(EstacionamentoWPSFragment.class);
		} else if (pagamento == getResources().getInteger(ConfigIds.pagamento_linkc)) {
			fragment = RalratroPlazaApplication.apiClient.newFragmentInstance(EstacionamentoLinkcFragment.class);
		}

		if (fragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(ViewIds.estacionamento_frag, fragment);
			// Allows the replace after state is saved, as when called from onActivityResult, at
			// the cost of losing it if the activity is recreated from that state.
			ft.commitAllowingStateLoss();
			pagamentoExibido = pagamento;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.estacionamento);

		// Recolhe o parceiro de pagamento de estacionamento da aplicação
		pagamentoDisponivel = getResources().getInteger(ConfigIds.sem_pagamento);
		// Any failure, including a null metaData bundle, leaves sem_pagamento and is only logged.
		try {
			Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			pagamentoDisponivel = metaData.getInt("PAGAMENTO_DISPONIVEL", getResources().getInteger(ConfigIds.sem_pagamento));
		} catch (Exception e) {
			Log.e(EstacionamentoActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
		}
		pagamentoSelecionado = pagamentoDisponivel;
		// Starting at sem_pagamento lets the first real partner pass the already-shown check; with
		// no partner configured nothing is displayed.
		pagamentoExibido = getResources().getInteger(ConfigIds.sem_pagamento);

		if (AppHelper.getSessionCookie(this).equalsIgnoreCase("")) {
			Intent cadastrarConta = new Intent(getApplicationContext(),
					RalratroPlazaApplication.apiClient.resolve(CadastrarContaActivity.class).getClass());
			cadastrarConta.putExtra("index_tela", 101);
			// Request code 4000 is matched in onActivityResult.
			startActivityForResult(cadastrarConta, 4000);
		} else {
			exibirEstacionamento(pagamentoDisponivel);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4000) {
			// Cancelling the login closes the parking screen; any other result shows the
			// remembered partner, which still needs a session cookie.
			if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			} else {
				exibirEstacionamento(pagamentoSelecionado);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppHelper.trackScreen(this, getString(ResourceIds.ga_estacionamento));
	}
}
