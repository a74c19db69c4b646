/*
 * Loads the news list on a background NewsFeedLoader, whose result arrives as a Message on a
 * main-thread Handler. Each load replaces both the loader and the handler. A result is accepted
 * only while its handler is still the current one and the loader field is not null, so cancelled,
 * superseded or post-destroy results are dropped. A successful list goes into a
 * ListarNoticiasFragment placed in the list container, or into the empty state. Failures show
 * either the no-internet view or a snackbar. Tapping a news item opens NoticiaActivity with that
 * item.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import app.adapter.NewsAdapter;

import app.api.request.NewsFeedLoader;

import app.core.BaseRalratroActivity;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.NewsItem;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class ListarNoticiasActivity extends BaseRalratroActivity implements ListarNoticiasFragment.OnNoticiaSelecionadaListener
{
	/**
	 * Replaced by a fresh copy on each successful load, never appended to.
	 */
	public ArrayList<NewsItem> noticias;
	public ProgressDialog progressDialog;
	public NewsFeedLoader noticiasLoader;

	/** Recebe na thread principal a lista lida pelo NewsFeedLoader */
	public Handler noticiasHandler = criarNoticiasHandler();

	/**
	 * Returns a new main-looper Handler per call. The identity check inside lets only the handler
	 * of the newest load act on its message.
	 */
	private Handler criarNoticiasHandler()
	{
		return new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Carga cancelada pelo usuário ou substituída por outra: descarta o resultado
			if (noticiasLoader == null || this != noticiasHandler)
				return;

			// The status must be read before the field is cleared. Clearing it also makes any
			// further message on this handler be ignored.
			int status = noticiasLoader.status;
			noticiasLoader = null;
			// msg.obj is cast unchecked and may be null; noticiasCarregadas treats a null list as
			// a failure.
			noticiasCarregadas(status, (List<NewsItem>) msg.obj);
		}
	};
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_noticias);
		noticias = new ArrayList<NewsItem>();

		// Prepares the empty-list state before the first load starts.
		showEmptyListState();

		carregarLista();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ViewIds.menu_bt_atualizar)
		{
			// Adiciona evento de clique atualizar
			Bundle bundle = new Bundle();
			// Sends the screen's category label through sanitizeParam before logging the refresh
			// event.
			bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_noticia)));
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
		AppHelper.trackScreen(ListarNoticiasActivity.this, getString(ResourceIds.ga_noticias));
	}

	@Override
	public void onDestroy()
	{
		// A thread de leitura não pode ser interrompida; o resultado é descartado
		noticiasLoader = null;
		// The loader thread keeps running. With the field null and pending messages removed, its
		// result never reaches a destroyed activity.
		noticiasHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Returning by back always reports RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	public void carregarLista()
	{
		// Clears any no-internet or empty view left from a previous attempt before reloading.
		hideNoInternet(Integer.valueOf(ViewIds.noticias_wrapper_layout));
		hideEmptyList();

		carregarNoticias();
	}

	public void carregarNoticias()
	{
		// A new handler per load keeps stale results out. Example: refresh tapped twice posts the
		// first result to handler A while noticiasHandler is already B, so it is discarded.
		noticiasHandler = criarNoticiasHandler();
		noticiasLoader = new NewsFeedLoader(noticiasHandler);
		noticiasLoader.start();
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		progressDialog.setCancelable(true);
		// Cancelling only clears the loader field. The thread is not stopped, but its result fails
		// the handler check and is dropped.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				noticiasLoader = null;
			}
		});
	}

	public void noticiasCarregadas(int status, List<NewsItem> lista)
	{
		// Both the success and failure paths first close the dialog opened by carregarNoticias.
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// Success requires status 0 and a non-null list. The list is copied into a new ArrayList.
		if (status == 0 && lista != null)
		{
			noticias = new ArrayList<NewsItem>(lista);
			atualizarLista();
		}
		else
		{
			Log.e(ListarNoticiasActivity.class.getSimpleName(), getResources().getString(ResourceIds.erro_conexao_noticias) + status);

			// Statuses -1000 and -1002 switch to the no-internet view; any other failure shows a
			// long snackbar over the list layout.
			if (status == -1000 || status == -1002)
			{
				showNoInternet(ViewIds.noticias_wrapper_layout);
			}
			else
			{
				Snackbar.make(findViewById(ViewIds.lista_noticias_layout), ResourceIds.erro_conexao_noticias, Snackbar.LENGTH_LONG).show();
			}
		}
	}

	public void atualizarLista()
	{
		// An empty result shows the empty state in the wrapper layout. This activity's
		// getEmptyList overrides give the title and icon resources for that state.
		if (noticias.size() == 0)
		{
			hideNoInternet(null);

			showEmptyList(Integer.valueOf(ViewIds.noticias_wrapper_layout), null);
		}
		else
			mostrarLista(noticias);
	}

	public void mostrarLista(ArrayList<NewsItem> noticias)
	{
		// The fragment comes from the apiClient factory and receives the list under "noticias",
		// the key ListarNoticiasFragment reads.
		Fragment f = (ListarNoticiasFragment) RalratroPlazaApplication.apiClient.createFragment(ListarNoticiasFragment.class);

		Bundle args = new Bundle();
		args.putParcelableArrayList("noticias", noticias);
		f.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.noticias_lista_frag, f);
		// commitAllowingStateLoss lets the replace go through even when a result arrives after the
		// activity state was saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onNoticiaSelecionada(NewsItem noticia, int position, NewsAdapter adapter)
	{
		// The target class is taken from an instance the apiClient factory creates, so the intent
		// opens whatever class that factory returns.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(NoticiaActivity.class).getClass());
		intent.putExtra("noticia", noticia);
		startActivity(intent);
	}

	@Override
	public int getEmptyListTitleResource()
	{
		return ResourceIds.nao_ha_noticias;
	}

	@Override
	public int getEmptyListIconResource()
	{
		return R.drawable.sem_noticias;
	}
}
