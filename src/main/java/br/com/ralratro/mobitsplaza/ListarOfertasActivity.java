/*
 * Lists the offers of the shop received in the "loja" extra. A StoreOffersRequest is built with
 * the session cookie, and its outcome comes back through the ResponseListener methods. On success,
 * a ListarOfertasFragment or the empty state is shown; on failure, the no-internet view or a
 * snackbar. Selecting an offer logs an analytics event and opens the photo gallery activity.
 * veioDaLoja decides whether the home button goes back to the shop screen or opens it anew.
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

import app.adapter.OfferListAdapter;

import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.StoreOffersRequest;

import app.core.BaseRalratroActivity;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Product;
import app.model.Shop;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarOfertasActivity extends BaseRalratroActivity implements ResponseListener, ListarOfertasFragment.OnOfertaSelecionadaListener
{
	public Shop loja;
	/**
	 * True when the "veioDaLoja" extra says this screen was opened from the shop. It changes what
	 * the home button does.
	 */
	public boolean veioDaLoja;
	public ArrayList<Product> ofertas;
	public ProgressDialog progressDialog;
	/**
	 * The in-flight request. onDestroy and the progress dialog cancel use it to cancel.
	 */
	public StoreOffersRequest ofertasTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_ofertas);
		ofertas = new ArrayList<Product>();

		showEmptyListState();

		Intent intent = getIntent();
		if (intent != null)
		{
			loja = intent.getParcelableExtra("loja");
			veioDaLoja = intent.getBooleanExtra("veioDaLoja", false);

			// Without a shop no request is made, and the screen stays in the prepared empty state.
			if (loja != null)
				carregarLista();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// Aberta pela loja, volta para ela; senão abre a loja das ofertas
			if (veioDaLoja)
			{
				onBackPressed();
			}
			else
			{
				// Opens the shop screen for the same shop and finishes this one, so it does not
				// stay under the shop on the back stack.
				Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(LojaActivity.class).getClass());
				intent.putExtra("loja", loja);
				startActivity(intent);
				finish();
			}
			return true;
		}
		else if (item.getItemId() == ViewIds.menu_bt_atualizar)
		{
			// Adiciona evento de clique atualizar
			Bundle bundle = new Bundle();
			bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_oferta)));
			getAnalytics().logEvent("recarregar_lista", bundle);

			// Refresh reloads offers for the same loja received at creation.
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
		AppHelper.trackScreen(ListarOfertasActivity.this, getString(ResourceIds.ga_ofertas));
	}

	@Override
	public void onDestroy()
	{
		// Cancels the pending request and drops the reference when the activity goes away.
		if (ofertasTask != null)
		{
			ofertasTask.cancelRequest();
			ofertasTask = null;
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	public void carregarLista()
	{
		hideNoInternet(Integer.valueOf(ViewIds.ofertas_wrapper_layout));
		hideEmptyList();

		carregarOfertas();
	}

	public void carregarOfertas()
	{
		// Each load builds a new request for the current shop, passing the session cookie from
		// AppHelper.
		ofertasTask = new StoreOffersRequest(this, loja, AppHelper.getSessionCookie(this));
		ofertasTask.start();
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				// Null check because onDestroy or an earlier cancel may already have cleared the
				// request.
				if (ofertasTask != null)
				{
					ofertasTask.cancelRequest();
					ofertasTask = null;
				}
			}
		});
	}

	public void atualizarLista()
	{
		// An empty result clears the no-internet view and shows the empty state in the offers
		// wrapper.
		if (ofertas.size() == 0)
		{
			hideNoInternet(null);

			showEmptyList(Integer.valueOf(ViewIds.ofertas_wrapper_layout), null);
		}
		else
			mostrarLista(ofertas);
	}

	public void mostrarLista(ArrayList<Product> ofertas)
	{
		Fragment f = (ListarOfertasFragment) RalratroPlazaApplication.apiClient.createFragment(ListarOfertasFragment.class);

		Bundle args = new Bundle();
		// The list goes under "ofertas", the key ListarOfertasFragment reads in onCreate.
		args.putParcelableArrayList("ofertas", ofertas);
		f.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.ofertas_lista_frag, f);
		// commitAllowingStateLoss lets the replace happen even if the response arrives after state
		// was saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onOfertaSelecionada(Product oferta, int position, OfferListAdapter adapter)
	{
		// Firebase Analytics - Seleciona oferta
		Bundle bundle = new Bundle();
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_oferta)));
		// Each value is passed through sanitizeParam; the numeric id is first turned into a
		// string.
		bundle.putString("item_id", sanitizeParam(String.valueOf(oferta.id)));
		bundle.putString("item_nome", sanitizeParam(oferta.name));
		getAnalytics().logEvent("selecionar_item_na_lista", bundle);

		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(GaleriaFotosOfertaActivity.class).getClass());
		intent.putExtra("oferta", oferta);
		// Marks the gallery launch with "veioDaListaOfertas" set to true.
		intent.putExtra("veioDaListaOfertas", true);
		startActivity(intent);
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask task)
	{
		// Both callbacks close the loading dialog before handling the outcome.
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		Log.e(ListarOfertasActivity.class.getSimpleName(), getResources().getString(ResourceIds.erro_conexao_ofertas) + task.error);

		// Error codes -1000 and -1002 switch to the no-internet view; any other error shows the
		// task's message in a long snackbar.
		if (task.error.getCode() == -1000 || task.error.getCode() == -1002)
		{
			showNoInternet(ViewIds.ofertas_wrapper_layout);
		}
		else
		{
			Snackbar.make(findViewById(ViewIds.lista_ofertas_layout), task.error.getMessage(), Snackbar.LENGTH_LONG).show();
		}
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask task)
	{
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// task.result is cast unchecked to ArrayList<Product> and replaces the current list before
		// redrawing.
		ofertas = (ArrayList<Product>) task.result;
		atualizarLista();
	}

	@Override
	public int getEmptyListTitleResource()
	{
		return ResourceIds.nao_ha_vitrine;
	}

	@Override
	public int getEmptyListIconResource()
	{
		return R.drawable.sem_vitrine;
	}
}
