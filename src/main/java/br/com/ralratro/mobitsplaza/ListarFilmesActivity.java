/*
 * Fetches the cinema schedule from the server, shows it as a list of movies and opens
 * FilmeActivity for the tapped one. carregarLista hides the no-internet and empty panels and calls
 * carregarFilmes, which starts a MoviesRequest with the session cookie and shows a progress dialog
 * the user can cancel. The request answers through conexaoRetornouComSucesso, which replaces
 * filmes and calls atualizarLista, or through conexaoRetornouComErro. The load path, the dialog's
 * cancel listener and onDestroy all use filmesTask; the cancel listener and onDestroy cancel it
 * and then set it to null.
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
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import app.adapter.MovieListAdapter;

import app.api.request.ConexaoTask;
import app.api.request.MoviesRequest;
import app.api.request.ResponseListener;

import app.core.BaseRalratroActivity;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Movie;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarFilmesActivity extends BaseRalratroActivity implements ResponseListener, ListarFilmesFragment.OnFilmeSelecionadoListener
{
	public ArrayList<Movie> filmes;
	public ProgressDialog progressDialog;
	public MoviesRequest filmesTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_filmes);
		filmes = new ArrayList<Movie>();

		showEmptyListState();

		carregarLista();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The reload button logs a reload event with the sanitized movie category and runs the
		// full load again, hiding both panels first.
		if (item.getItemId() == ViewIds.menu_bt_atualizar)
		{
			// Adiciona evento de clique atualizar
			Bundle bundle = new Bundle();
			bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_filme)));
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
	public void onResume()
	{
		super.onResume();
		AppHelper.trackScreen(ListarFilmesActivity.this, getString(ResourceIds.ga_filmes));
	}

	@Override
	public void onDestroy()
	{
		if (filmesTask != null)
		{
			filmesTask.cancelRequest();
			filmesTask = null;
		}

		super.onDestroy();
	}

	public void carregarLista()
	{
		hideNoInternet(Integer.valueOf(ViewIds.filmes_wrapper_layout));
		hideEmptyList();

		carregarFilmes();
	}

	@Override
	public void onBackPressed()
	{
		// Back reports RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	public void carregarFilmes()
	{
		filmesTask = new MoviesRequest(this, AppHelper.getSessionCookie(this));
		filmesTask.start();
		// The dialog is shown after the request starts. Cancelling it cancels the request and
		// clears filmesTask, so onDestroy skips it.
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				if (filmesTask != null)
				{
					filmesTask.cancelRequest();
					filmesTask = null;
				}
			}
		});
	}

	public void atualizarLista()
	{
		if (filmes.size() == 0)
		{
			// With zero movies, the empty panel is shown in filmes_wrapper_layout, titled by
			// nao_ha_programacao and with the sem_filmes icon.
			hideNoInternet(null);

			showEmptyList(Integer.valueOf(ViewIds.filmes_wrapper_layout), null);
		}
		else
			mostrarLista(filmes);
	}

	public void mostrarLista(ArrayList<Movie> filmes)
	{
		// Each load builds a new fragment with the list under "filmes" and puts it in place of the
		// old one. No "posicaoInicial" argument is set, so the fragment starts with no row
		// selected.
		Fragment f = (ListarFilmesFragment) RalratroPlazaApplication.apiClient.createFragment(ListarFilmesFragment.class);

		Bundle args = new Bundle();
		args.putParcelableArrayList("filmes", filmes);
		f.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.filmes_lista_frag, f);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onFilmeSelecionado(Movie filme, int position, MovieListAdapter adapter)
	{
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(FilmeActivity.class).getClass());
		intent.putExtra("filme", filme);
		startActivity(intent);
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask task)
	{
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		Log.e(ListarFilmesActivity.class.getSimpleName(), getResources().getString(ResourceIds.erro_conexao_filmes) + task.error);

		// Codes -1000 and -1002 show the no-internet panel. Other errors show the error message in
		// a short snackbar, with no fallback text.
		if (task.error.getCode() == -1000 || task.error.getCode() == -1002)
		{
			showNoInternet(ViewIds.filmes_wrapper_layout);
		}
		else
		{
			Snackbar.make(findViewById(ViewIds.lista_filmes_layout), task.error.getMessage(), Snackbar.LENGTH_SHORT).show();
		}
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask task)
	{
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// The request result is cast without a check, and each successful load replaces the whole
		// list.
		filmes = (ArrayList<Movie>) task.result;
		atualizarLista();
	}

	@Override
	public int getEmptyListTitleResource()
	{
		return ResourceIds.nao_ha_programacao;
	}

	@Override
	public int getEmptyListIconResource()
	{
		return R.drawable.sem_filmes;
	}
}
