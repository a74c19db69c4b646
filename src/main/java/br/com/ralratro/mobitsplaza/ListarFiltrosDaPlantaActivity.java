package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import app.analytics.AppHelper;

import app.adapter.FilterAdapter;

import app.core.BaseRalratroActivity;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.MapFilter;

import java.util.ArrayList;

/**
 * Escolha dos filtros (lojas, alimentação e pontos de interesse) exibidos na planta.
 * Recebe de PlantaActivity os filtros em "filtrar" e devolve a lista marcada em "filtros_selecionados".
 */
public class ListarFiltrosDaPlantaActivity extends BaseRalratroActivity
{
	/**
	 * The adapter and the result intent share this list, so flag changes made here are what the
	 * adapter draws and what the caller receives.
	 */
	public ArrayList<MapFilter> filtros;
	public FilterAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_filtros_planta);

		Intent intent = getIntent();
		if (intent != null)
			filtros = intent.getParcelableArrayListExtra("filtrar");

		if (filtros == null)
			filtros = new ArrayList<MapFilter>();

		adapter = new FilterAdapter(this, filtros);
		((ListView) findViewById(ViewIds.filtro_lista_frag)).setAdapter(adapter);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AppHelper.trackScreen(ListarFiltrosDaPlantaActivity.this, getString(ResourceIds.ga_filtro_planta));
	}

	/** Clique no checkbox da célula (android:onClick em lista_filtro_celula) */
	public void onClickFiltroPlanta(View v)
	{
		// The cast relies on the clicked checkbox carrying its MapFilter as the view tag.
		MapFilter filtro = (MapFilter) v.getTag();
		filtro.loaded = ((CheckBox) v).isChecked();

		// Forces onPrepareOptionsMenu to run again, so the toggle label follows the new state.
		supportInvalidateOptionsMenu();
	}

	/**
	 * Returns true for an empty list, because the loop never finds an unloaded filter.
	 */
	public boolean todosMarcados()
	{
		for (MapFilter filtro : filtros)
		{
			if (!filtro.loaded)
				return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(MenuIds.menu_bt_selecionar_todos, menu);
		getMenuInflater().inflate(MenuIds.menu_bt_aplicar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// findItem may return null if the inflated menu lacks this id, so the relabelling is
		// skipped.
		MenuItem item = menu.findItem(ViewIds.menu_bt_selecionar_todos);
		if (item != null)
			item.setTitle(todosMarcados() ? ResourceIds.menu_bt_desmarcar_todos : ResourceIds.menu_bt_marcar_todos);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ViewIds.menu_bt_selecionar_todos)
		{
			// The toggle clears everything only when all filters are already loaded; otherwise it
			// loads all of them. Example: with 3 filters and 2 loaded, marcar is true and all 3
			// become loaded.
			boolean marcar = !todosMarcados();
			for (MapFilter filtro : filtros)
				filtro.loaded = marcar;

			// Redraws the checkboxes from the new flags, then relabels the toggle.
			adapter.notifyDataSetChanged();
			supportInvalidateOptionsMenu();
			return true;
		}
		else if (item.getItemId() == ViewIds.menu_bt_aplicar)
		{
			Intent data = new Intent();
			data.putParcelableArrayListExtra("filtros_selecionados", filtros);
			setResult(RESULT_OK, data);
			finish();
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}
}
