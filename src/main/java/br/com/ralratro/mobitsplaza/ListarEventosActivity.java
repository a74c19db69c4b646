/*
 * Shows the list of events. onCreate clears the no-internet and empty views and starts an
 * EventListRequest, passing the activity itself, behind a cancelable progress dialog. On success
 * the result replaces eventos, and atualizarLista shows either the empty state or a new
 * ListarEventosFragment that receives the list as arguments. On error it shows the no-internet
 * view or a long snackbar. The refresh menu item repeats the load, and selecting an event logs
 * analytics here before opening EventoActivity.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.analytics.AppHelper;

import app.adapter.EventListAdapter;

import app.api.request.ConexaoTask;
import app.api.request.EventListRequest;
import app.api.request.ResponseListener;

import app.core.BaseRalratroActivity;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Event;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarEventosActivity extends BaseRalratroActivity implements ResponseListener, ListarEventosFragment.OnEventoSelecionadoListener
{	
	/**
	 * Starts empty and is replaced by each successful result.
	 */
	public ArrayList<Event> eventos;
	public ProgressDialog progressDialog;
	/**
	 * Cancelled and cleared in onDestroy and when the dialog is cancelled.
	 */
	public EventListRequest eventosTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.lista_eventos);
		eventos = new ArrayList<Event>();

		showEmptyListState();
		hideNoInternet(Integer.valueOf(ViewIds.eventos_wrapper_layout));
		hideEmptyList();

		carregarEventos();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ViewIds.menu_bt_atualizar)
		{
			// Adiciona evento de clique atualizar
			Bundle bundle = new Bundle();
			bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_evento)));
			getAnalytics().logEvent("recarregar_lista", bundle);

			// The old no-internet or empty state is cleared before reloading, the same as in
			// onCreate.
			hideNoInternet(Integer.valueOf(ViewIds.eventos_wrapper_layout));
			hideEmptyList();

			carregarEventos();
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
	public void onResume() {

		super.onResume();
		AppHelper.trackScreen(ListarEventosActivity.this, getString(ResourceIds.ga_eventos));


	}

	@Override
	public void onDestroy()
	{
		// A pending request is cancelled so it does not report back to a destroyed activity
		// through this task.
		if (eventosTask != null)
		{
			eventosTask.cancelRequest();
			eventosTask = null;
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Returns RESULT_OK to the caller on back navigation.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	public void carregarEventos()
	{
		eventosTask = new EventListRequest(this, AppHelper.getSessionCookie(this));
		// The request is started before the dialog is shown. Each call replaces both the task and
		// the dialog field.
		eventosTask.start();
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				// The null check skips cancelling when onDestroy or an earlier cancel already
				// cleared the task.
				if (eventosTask != null)
				{
					eventosTask.cancelRequest();
					eventosTask = null;
				}
			}
		});
	}

	public void atualizarLista()
	{
		// Zero events shows the empty-state view. Otherwise the fragment is rebuilt with the new
		// list.
		if(eventos.size() == 0)
		{
			hideNoInternet(null);

			showEmptyList(Integer.valueOf(ViewIds.eventos_wrapper_layout), null);
		}
		else
			mostrarLista(eventos);
	}

	public void mostrarLista(ArrayList<Event> eventos)
	{
		// The list is passed under "eventos", the key ListarEventosFragment reads.
		Fragment f = (ListarEventosFragment) RalratroPlazaApplication.apiClient.createFragment(ListarEventosFragment.class);

		Bundle args = new Bundle();
		args.putParcelableArrayList("eventos", eventos);
		f.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.eventos_lista_frag, f);
		// commitAllowingStateLoss lets the replace run even if the response arrives after state
		// was saved, at the cost of losing it on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onEventoSelecionado(Event evento, int position, EventListAdapter adapter)
	{

		// Firebase Analytics - Seleciona evento
		Bundle bundle = new Bundle();
		// The fragment does not log row clicks, so the selection event is recorded here before
		// navigating.
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_evento)));
		bundle.putString("item_nome", sanitizeParam(evento.name));
		getAnalytics().logEvent("selecionar_item_na_lista", bundle);

		// The target class is whatever instance apiClient.createActivity returns.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(EventoActivity.class).getClass());
		intent.putExtra("evento", evento);
		startActivity(intent);
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask task)
	{
		// The user may already have cancelled the dialog, so it is dismissed only while showing.
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// The error object is appended to the logged message.
		Log.e(ListarEventosActivity.class.getSimpleName(), getResources().getString(ResourceIds.erro_conexao_eventos)+ task.error);

		// Codes -1000 and -1002 show the no-internet view. Any other code shows only the message
		// in a long snackbar.
		if (task.error.getCode() == -1000 || task.error.getCode() == -1002)
		{
			showNoInternet(ViewIds.eventos_wrapper_layout);
		}
		else
		{
			Snackbar.make(findViewById(ViewIds.lista_eventos_layout), task.error.getMessage(), Snackbar.LENGTH_LONG).show();
		}		
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask task)
	{
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// Unchecked cast. The result is expected to be a list of Event.
		eventos = (ArrayList<Event>) task.result;
		atualizarLista();
	}

	@Override
	public int getEmptyListTitleResource()
	{
		// These two resources feed the empty-state view shown when no events come back.
		return ResourceIds.nao_ha_eventos;
	}

	@Override
	public int getEmptyListIconResource()
	{
		return DrawableIds.sem_eventos;
	}
}
