/*
 * Lists the stores the user has marked as favorites and opens a store screen when one is tapped.
 * The list is read from the local favorites table each time the screen resumes. carregarFavoritos
 * turns each Favorite row into a Shop and passes the list to atualizarLista, which either shows
 * the empty-list panel or hands the shops to a new ListarFavoritosFragment. The fragment calls
 * back through onFavoritoSelecionado, which logs the choice and starts LojaActivity with the
 * partly filled Shop.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import app.adapter.FavoriteStoreListAdapter;

import app.core.BaseRalratroActivity;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.database.Favorite;
import app.database.FavoriteDao;

import app.model.Shop;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class ListarFavoritosActivity extends BaseRalratroActivity implements ListarFavoritosFragment.OnFavoritoSelecionadoListener
{
	public ArrayList<Shop> favoritos;
	public FavoriteDao favoritoDao;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_favoritos);
		favoritos = new ArrayList<Shop>();
		favoritoDao = new FavoriteDao(getApplicationContext());

		// onCreate only prepares the empty-state views. The data is loaded in onResume, which also
		// runs after the first onCreate.
		showEmptyListState();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AppHelper.trackScreen(ListarFavoritosActivity.this, getString(ResourceIds.ga_favoritos));

		// A lista é lida do banco a cada volta à tela: a loja aberta pode ter deixado de ser favorita
		carregarFavoritos();
	}

	@Override
	public void onBackPressed()
	{
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	public void carregarFavoritos()
	{
		hideNoInternet(Integer.valueOf(ViewIds.favoritos_wrapper_layout));
		hideEmptyList();

		try
		{
			List<Favorite> lista = favoritoDao.findAll();

			favoritos = new ArrayList<Shop>();
			for (Favorite favorito : lista)
			{
				Shop loja = new Shop();
				loja.shopId = favorito.storeId;
				loja.name = favorito.name;
				loja.thumbnail = favorito.thumbUrl;
				// food is true only when storeType equals 1; any other value gives false.
				loja.food = favorito.storeType == 1;
				favoritos.add(loja);
			}

			atualizarLista();
		}
		catch (ErroAoListarEntidadesException e)
		{
			Log.e(ListarFavoritosActivity.class.getSimpleName(), getResources().getString(ResourceIds.erro_listar_favoritos));
			e.printStackTrace();

			// If reading fails, whatever list is already on screen stays, and a snackbar asks the
			// user to try again.
			Snackbar.make(findViewById(ViewIds.lista_favoritos_layout), ResourceIds.erro_listar_favoritos_tente_novamente, Snackbar.LENGTH_LONG).show();
		}
	}

	public void atualizarLista()
	{
		// An empty result shows the empty panel, using the favorites title, subtitle and icon from
		// the three overrides below.
		if (favoritos.size() == 0)
		{
			showEmptyList(Integer.valueOf(ViewIds.favoritos_wrapper_layout), null);
		}
		else
			mostrarLista(favoritos);
	}

	public void mostrarLista(ArrayList<Shop> favoritos)
	{
		Fragment f = (ListarFavoritosFragment) RalratroPlazaApplication.apiClient.createFragment(ListarFavoritosFragment.class);

		Bundle args = new Bundle();
		args.putParcelableArrayList("lojas", favoritos);
		f.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.favoritos_lista_frag, f);
		// commitAllowingStateLoss does not throw if the activity state has already been saved. In
		// that case the fragment swap can be lost on restore, and the next onResume rebuilds it.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onFavoritoSelecionado(Shop loja, int position, FavoriteStoreListAdapter adapter)
	{
		Bundle bundle = new Bundle();
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_loja)));
		bundle.putString("item_id", sanitizeParam(String.valueOf(loja.shopId)));
		bundle.putString("item_nome", sanitizeParam(loja.name));
		getAnalytics().logEvent("selecionar_item_na_lista", bundle);

		// A loja favorita guarda só id, nome e foto: LojaActivity busca o restante no banco ou no servidor
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(LojaActivity.class).getClass());
		intent.putExtra("loja", loja);
		startActivity(intent);
	}

	@Override
	public int getEmptyListTitleResource()
	{
		return ResourceIds.nao_ha_favoritos;
	}

	@Override
	public int getEmptyListSubtitleResource()
	{
		return ResourceIds.utilize_a_estrela_favoritos;
	}

	@Override
	public int getEmptyListIconResource()
	{
		return R.drawable.sem_favoritos;
	}
}
