/*
 * Shows the theatre programme. onCreate sets the layout and empty state, then starts a
 * ShowListRequest, passing the activity itself, behind a cancelable progress dialog. On success
 * the result replaces espetaculos, and atualizarLista shows either the empty state or a new
 * ListarEspetaculosFragment that receives the list as arguments. On error it shows the no-internet
 * view or a snackbar, depending on the error code. The refresh menu item repeats the load, and a
 * show picked in the fragment comes back through onEspetaculoSelecionado, which opens
 * EspetaculoActivity.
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

import app.adapter.ShowListAdapter;

import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.ShowListRequest;

import app.core.BaseRalratroActivity;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Show;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarEspetaculosActivity extends BaseRalratroActivity implements ResponseListener, ListarEspetaculosFragment.OnEspetaculoSelecionadoListener
{	
	/**
	 * Starts empty and is replaced by the request result on each successful load.
	 */
	public ArrayList<Show> espetaculos;
	public ProgressDialog progressDialog;
	/**
	 * Cancelled and cleared in onDestroy and when the dialog is cancelled.
	 */
	public ShowListRequest espetaculosTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.lista_espetaculos);
		espetaculos = new ArrayList<Show>();

		showEmptyListState();

		carregarLista();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// A refresh logs the reload event, then runs the same load path as onCreate.
		if (item.getItemId() == ViewIds.menu_bt_atualizar)
		{
			// Adiciona evento de clique atualizar
			Bundle bundle = new Bundle();
			bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_espetaculo)));
			getAnalytics().logEvent("recarregar_lista", bundle);

			carregarLista();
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
		AppHelper.trackScreen(ListarEspetaculosActivity.this, getString(ResourceIds.ga_espetaculos));


	}

	@Override
	public void onDestroy()
	{
		// A pending request is cancelled before destruction, so its callback is not delivered to a
		// finished activity through this task.
		if (espetaculosTask != null)
		{
			espetaculosTask.cancelRequest();
			espetaculosTask = null;
		}

		super.onDestroy();
	}

	public void carregarLista()
	{
		// The no-internet and empty views are cleared first, so a retry starts from a blank
		// wrapper.
		hideNoInternet(Integer.valueOf(ViewIds.espetaculos_wrapper_layout));
		hideEmptyList();

		carregarEspetaculos();
	}

	@Override
	public void onBackPressed()
	{
		// Returns RESULT_OK to the caller on back navigation.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	public void carregarEspetaculos()
	{
		espetaculosTask = new ShowListRequest(this, AppHelper.getSessionCookie(this));
		// Each load replaces both the task and the progressDialog field. The request is started
		// before the dialog is shown.
		espetaculosTask.start();
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				// The field is cleared after cancelling, so onDestroy does not cancel it again.
				espetaculosTask.cancelRequest();
				espetaculosTask = null;
			}
		});
	}

	public void atualizarLista()
	{
		// An empty result shows the empty-state view, using the title and icon resources below.
		// Otherwise a new fragment replaces the old one.
		if(espetaculos.size() == 0)
		{
			hideNoInternet(null);

			showEmptyList(Integer.valueOf(ViewIds.espetaculos_wrapper_layout), null);
		}
		else
			mostrarLista(espetaculos);
	}

	public void mostrarLista(ArrayList<Show> espetaculos)
	{
		// The fragment instance comes from apiClient.createFragment. The list is passed under
		// "espetaculos", the key the fragment reads in its onCreate.
		Fragment f = (ListarEspetaculosFragment) RalratroPlazaApplication.apiClient.createFragment(ListarEspetaculosFragment.class);

		Bundle args = new Bundle();
		args.putParcelableArrayList("espetaculos", espetaculos);
		f.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.espetaculos_lista_frag, f);
		// Unlike commit, this does not throw when the response arrives after the activity has
		// saved its state, but the change can then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onEspetaculoSelecionado(Show espetaculo, int position, ShowListAdapter adapter)
	{
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(EspetaculoActivity.class).getClass());
		intent.putExtra("espetaculo", espetaculo);
		startActivity(intent);
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask task)
	{
		// The dialog may already be closed by the user's cancel, so it is dismissed only if it is
		// still showing.
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		Log.e(ListarEspetaculosActivity.class.getSimpleName(), getResources().getString(ResourceIds.erro_conexao_espetaculos));

		// Codes -1000 and -1002 show the full no-internet view in the wrapper. Any other code
		// shows only the error message in a short snackbar.
		if (task.error.getCode() == -1000 || task.error.getCode() == -1002)
		{
			showNoInternet(ViewIds.espetaculos_wrapper_layout);
		}
		else
		{
			Snackbar.make(findViewById(ViewIds.lista_espetaculos_layout), task.error.getMessage(), Snackbar.LENGTH_SHORT).show();
		}		
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask task)
	{
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// Unchecked cast. The request's result is expected to be a list of Show.
		espetaculos = (ArrayList<Show>) task.result;
		atualizarLista();
	}

	@Override
	public int getEmptyListTitleResource()
	{
		// These two resources feed the empty-state view shown by atualizarLista.
		return ResourceIds.nao_ha_programacao;
	}

	@Override
	public int getEmptyListIconResource()
	{
		return DrawableIds.sem_pecas;
	}
}
