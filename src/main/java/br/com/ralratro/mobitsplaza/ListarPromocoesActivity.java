/*
 * Loads the promotions list with a PromoListRequest, which reports back through the
 * ResponseListener methods. Success stores the list and shows a ListarPromocoesFragment or the
 * empty state. Errors show the no-internet view or a snackbar. Selecting a promotion logs
 * analytics and then picks a target. Flagged promotions try a helper-built intent that uses the
 * stored customer JSON; every other case, and a null helper result, opens PromocaoActivity with
 * the promotion.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import app.adapter.PromotionListAdapter;

import app.api.request.ConexaoTask;
import app.api.request.PromoListRequest;
import app.api.request.ResponseListener;

import app.core.BaseRalratroActivity;
import app.core.DrawableIds;
import app.core.MenuIds;
import app.core.PromocoesCancelListener;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Promotion;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListarPromocoesActivity extends BaseRalratroActivity implements ResponseListener, ListarPromocoesFragment.PromocaoSelecionadaListener
{
	public ArrayList<Promotion> promocoes;
	public ProgressDialog progressDialog;
	/**
	 * The in-flight request; onDestroy cancels it and clears the field.
	 */
	public PromoListRequest promocoesLoader;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_promocoes);
		promocoes = new ArrayList<Promotion>();

		showEmptyListState();
		// Clears leftover no-internet and empty views before the first load, the same steps
		// refresh repeats.
		hideNoInternet(Integer.valueOf(ViewIds.promocoes_wrapper_layout));
		hideEmptyList();

		carregarPromocoes();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ViewIds.menu_bt_atualizar)
		{
			// Adiciona evento de clique atualizar
			Bundle bundle = new Bundle();
			bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_promocao)));
			getAnalytics().logEvent("recarregar_lista", bundle);

			// The same reset as in onCreate, so an old error or empty view is not left on screen
			// while reloading.
			hideNoInternet(Integer.valueOf(ViewIds.promocoes_wrapper_layout));
			hideEmptyList();

			carregarPromocoes();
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
		AppHelper.trackScreen(ListarPromocoesActivity.this, getString(ResourceIds.ga_promocoes));
	}

	@Override
	public void onDestroy()
	{
		if (promocoesLoader != null)
		{
			promocoesLoader.cancelRequest();
			promocoesLoader = null;
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	public void carregarPromocoes()
	{
		// Each load creates a new request that carries the session cookie.
		promocoesLoader = new PromoListRequest(this, this, AppHelper.getSessionCookie(this));
		promocoesLoader.start();
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		progressDialog.setCancelable(true);
		// Cancel handling goes to PromocoesCancelListener, which is given this activity.
		progressDialog.setOnCancelListener(new PromocoesCancelListener(this));
	}

	public void atualizarLista()
	{
		// An empty result clears the no-internet view and shows the empty state in the promotions
		// wrapper.
		if (promocoes.size() == 0)
		{
			hideNoInternet(null);

			showEmptyList(Integer.valueOf(ViewIds.promocoes_wrapper_layout), null);
		}
		else
			mostrarLista(promocoes);
	}

	public void mostrarLista(ArrayList<Promotion> promocoes)
	{
		Fragment f = (ListarPromocoesFragment) RalratroPlazaApplication.apiClient.createFragment(ListarPromocoesFragment.class);

		Bundle args = new Bundle();
		// The list goes under "promocoes" for ListarPromocoesFragment to read.
		args.putParcelableArrayList("promocoes", promocoes);
		f.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.promocoes_lista_frag, f);
		// commitAllowingStateLoss lets the replace happen even after state was saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onPromocaoSelecionada(Promotion promocao, int posicao, PromotionListAdapter adapter)
	{
		// Firebase Analytics - Seleciona promoção
		Bundle bundle = new Bundle();
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_promocao)));
		// The promotion name passes through sanitizeParam before logging.
		bundle.putString("item_nome", sanitizeParam(promocao.name));
		getAnalytics().logEvent("selecionar_item_na_lista", bundle);

		// Stays null unless the flagged branch gets an intent from AppHelper. A null here falls
		// through to the default PromocaoActivity intent.
		Intent intent = null;

		// Promoções do EasyPromo abrem pelo integrador, como nos destaques
		if (promocao.easyPromo || promocao.easyPromoInstant)
		{
			SharedPreferences sharedPreferences = getSharedPreferences("cliente", Context.MODE_PRIVATE);
			JSONObject clienteObjeto;

			try
			{
				// Absent or malformed stored JSON ends as an empty object, so the code below can
				// read it without failing.
				clienteObjeto = new JSONObject(sharedPreferences.getString("cliente_objeto", ""));
			}
			catch (JSONException e)
			{
				clienteObjeto = new JSONObject();
			}

			String cpf = "";

			try
			{
				// isNull covers both a missing "cpf" key and a JSON null, and cpf then stays
				// empty.
				if (!clienteObjeto.isNull("cpf"))
					cpf = clienteObjeto.getString("cpf");
			}
			catch (JSONException e)
			{
				// mantém o cpf vazio
			}

			// Passes the promotion's json, the session cookie and the cpf read above.
			intent = AppHelper.getPromoIntentJson(this, promocao.json, AppHelper.getSessionCookie(this), cpf);
		}

		if (intent == null)
		{
			// The target class comes from an instance the apiClient factory creates; the promotion
			// itself travels as the "promocao" extra.
			intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(PromocaoActivity.class).getClass());
			intent.putExtra("promocao", promocao);
		}

		startActivity(intent);
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask task)
	{
		// Both callbacks close the loading dialog first.
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		Log.e(ListarPromocoesActivity.class.getSimpleName(), getResources().getString(ResourceIds.erro_conexao_promocoes) + task.error);

		// Error codes -1000 and -1002 switch to the no-internet view; any other error shows the
		// task's message in a long snackbar.
		if (task.error.getCode() == -1000 || task.error.getCode() == -1002)
		{
			showNoInternet(ViewIds.promocoes_wrapper_layout);
		}
		else
		{
			Snackbar.make(findViewById(ViewIds.lista_promocoes_layout), task.error.getMessage(), Snackbar.LENGTH_LONG).show();
		}
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask task)
	{
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// task.result is cast unchecked to ArrayList<Promotion> and replaces the current list
		// before redrawing.
		promocoes = (ArrayList<Promotion>) task.result;
		atualizarLista();
	}

	@Override
	public int getEmptyListTitleResource()
	{
		return ResourceIds.nao_ha_promocoes;
	}

	@Override
	public int getEmptyListIconResource()
	{
		return DrawableIds.sem_promocoes;
	}
}
