/*
 * Loads the device's parking payments into a list, lets the user reload them from a menu button,
 * and opens the receipt of a tapped payment. carregarExtrato starts a PaymentsListRequest for the
 * client UUID and shows a progress dialog the user can cancel. The request then calls
 * conexaoRetornouComSucesso, which stores the result in pagamentos and hands it to atualizarLista,
 * or conexaoRetornouComErro, which chooses between the no-internet panel and a snackbar. The
 * reload path, the dialog's cancel listener and onDestroy all use pagamentosTask; the cancel
 * listener and onDestroy cancel it and then set it to null.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.analytics.AppHelper;

import app.adapter.ParkingStatementAdapter;

import app.api.request.ConexaoTask;
import app.api.request.PaymentsListRequest;
import app.api.request.ResponseListener;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.ClientData;
import app.model.ParkingReceipt;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Extrato dos pagamentos de estacionamento (WPS) do aparelho. Cada pagamento abre o seu
 * recibo (ReciboWPSActivity).
 */
public class ExtratoWPSActivity extends BaseRalratroActivity implements ResponseListener, AdapterView.OnItemClickListener
{
	/**
	 * Holds the payments from the last successful response. It starts empty and is replaced, not
	 * merged, on each success.
	 */
	public ArrayList<ParkingReceipt> pagamentos;
	public ProgressDialog progressDialog;
	public PaymentsListRequest pagamentosTask;
	public ParkingStatementAdapter adapter;
	public ListView lista;
	public ClientData cliente;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.extrato_wps);
		cliente = new ClientData(this);
		pagamentos = new ArrayList<ParkingReceipt>();

		lista = (ListView) findViewById(ViewIds.extrato_lista_frag);
		lista.setOnItemClickListener(this);

		showEmptyListState();
		// Both panels are hidden before the first load, so only the progress dialog shows until a
		// callback decides which state to display.
		hideNoInternet(Integer.valueOf(ViewIds.extrato_wrapper_layout));
		hideEmptyList();

		carregarExtrato();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// A reload logs an analytics event with the sanitized screen category and clears both
		// panels. It then starts a fresh request through carregarExtrato, which puts the new task
		// in pagamentosTask.
		if (item.getItemId() == ViewIds.menu_bt_atualizar)
		{
			Bundle bundle = new Bundle();
			bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_extrato_estacionamento)));
			getAnalytics().logEvent("recarregar_lista", bundle);

			hideNoInternet(Integer.valueOf(ViewIds.extrato_wrapper_layout));
			hideEmptyList();

			carregarExtrato();
			return true;
		}
		else
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(MenuIds.menu_bt_atualizar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AppHelper.trackScreen(ExtratoWPSActivity.this, getString(ResourceIds.ga_extrato_estacionamento));
	}

	@Override
	public void onDestroy()
	{
		if (pagamentosTask != null)
		{
			pagamentosTask.cancelRequest();
			pagamentosTask = null;
		}

		super.onDestroy();
	}

	public void carregarExtrato()
	{
		pagamentosTask = new PaymentsListRequest(this, cliente.getUuid());
		pagamentosTask.start();
		// The dialog is shown after the request starts. If the user cancels it, the request is
		// cancelled and the field is set to null, so onDestroy has nothing left to cancel.
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				if (pagamentosTask != null)
				{
					pagamentosTask.cancelRequest();
					pagamentosTask = null;
				}
			}
		});
	}

	public void atualizarLista()
	{
		// With zero payments, the no-internet panel is hidden and the empty-list panel is shown
		// inside extrato_wrapper_layout instead of building a new adapter.
		if (pagamentos.size() == 0)
		{
			hideNoInternet(null);

			showEmptyList(Integer.valueOf(ViewIds.extrato_wrapper_layout), null);
		}
		else
			mostrarLista(pagamentos);
	}

	public void mostrarLista(ArrayList<ParkingReceipt> pagamentos)
	{
		adapter = new ParkingStatementAdapter(this, pagamentos);
		lista.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ParkingReceipt recibo = adapter.entries.get(position);
		// Stores the tapped index in the adapter and asks it to redraw before the receipt screen
		// opens.
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();

		Bundle bundle = new Bundle();
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_extrato_estacionamento)));
		bundle.putString("item_nome", sanitizeParam(recibo.ticket));
		getAnalytics().logEvent("selecionar_item_na_lista", bundle);

		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(ReciboWPSActivity.class).getClass());
		intent.putExtra("recibo", recibo);
		startActivity(intent);
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask task)
	{
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		Log.e(ExtratoWPSActivity.class.getSimpleName(), "" + task.error);

		// Error codes -1000 and -1002 show the no-internet panel. Any other code shows a long
		// snackbar with the error message, or the generic unexpected-error text when that message
		// is null or empty.
		if (task.error.getCode() == -1000 || task.error.getCode() == -1002)
		{
			showNoInternet(ViewIds.extrato_wrapper_layout);
		}
		else
		{
			String mensagem = task.error.getMessage();
			if (mensagem == null || mensagem.equals(""))
				mensagem = getString(ResourceIds.erro_conexao_inesperado);
			Snackbar.make(findViewById(ViewIds.extrato_estacionamento_layout), mensagem, Snackbar.LENGTH_LONG).show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void conexaoRetornouComSucesso(ConexaoTask task)
	{
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		pagamentos = (ArrayList<ParkingReceipt>) task.result;
		atualizarLista();
	}

	@Override
	public int getEmptyListTitleResource()
	{
		return ResourceIds.nao_ha_pagamento_extrato;
	}
}
