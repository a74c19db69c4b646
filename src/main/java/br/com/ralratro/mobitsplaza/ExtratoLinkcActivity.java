/*
 * Shows the client's Linkc parking payments in a list and opens a receipt screen for the tapped
 * entry. onCreate shows a blocking progress dialog and starts a ParkingPaymentsRequest for the
 * client's UUID, with this activity as its listener. The request reports back through
 * conexaoRetornouComSucesso or conexaoRetornouComErro, and both dismiss the dialog. The adapter
 * built on success is what onItemClick reads from, and onDestroy cancels the request if the screen
 * closes first.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.StatementListAdapter;
import app.api.request.ConexaoTask;
import app.api.request.ParkingPaymentsRequest;
import app.api.request.ResponseListener;
import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ClientData;
import app.model.ParkingPayment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/** Comprovantes dos pagamentos de estacionamento Linkc do cliente; cada um abre o seu recibo (ReciboLinkcActivity). */
public class ExtratoLinkcActivity extends BaseRalratroActivity implements ResponseListener, AdapterView.OnItemClickListener {

	public ParkingPaymentsRequest pagamentosTask;
	public ProgressDialog progressDialog;
	public StatementListAdapter adapter;
	public ListView lista;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.extrato_wps);
		lista = (ListView) findViewById(ViewIds.extrato_lista_frag);
		lista.setOnItemClickListener(this);
		showEmptyListState();
		hideEmptyList();
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		pagamentosTask = new ParkingPaymentsRequest(this, getApplication(), new ClientData(this).getUuid());
		pagamentosTask.start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void conexaoRetornouComSucesso(ConexaoTask task) {
		progressDialog.dismiss();
		// The request result is cast without a check. An empty list still gets an adapter after
		// the empty-state panel is shown, so the list view is always bound to the latest result.
		ArrayList<ParkingPayment> pagamentos = (ArrayList<ParkingPayment>) task.result;
		if (pagamentos.isEmpty()) {
			showEmptyList(Integer.valueOf(ViewIds.extrato_wrapper_layout), null);
		}
		adapter = new StatementListAdapter(this, pagamentos);
		lista.setAdapter(adapter);
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask task) {
		progressDialog.dismiss();
		Snackbar.make(findViewById(ViewIds.extrato_estacionamento_layout), task.error.getMessage(), Snackbar.LENGTH_LONG).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The Intent targets the runtime class of the object that apiClient.resolve returns for
		// ReciboLinkcActivity, not the class literal itself. The tapped payment goes along as the
		// "recibo_linkc" extra.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(ReciboLinkcActivity.class).getClass());
		intent.putExtra("recibo_linkc", adapter.entries.get(position));
		startActivity(intent);
	}

	@Override
	public int getEmptyListTitleResource() {
		return ResourceIds.nao_ha_pagamento_extrato;
	}

	@Override
	public void onDestroy() {
		if (pagamentosTask != null) pagamentosTask.cancelRequest();
		super.onDestroy();
	}
}
