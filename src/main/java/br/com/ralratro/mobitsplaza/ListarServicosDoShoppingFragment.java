package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.ServicesAdapter;
import app.core.LayoutIds;
import app.model.Place;

import java.util.ArrayList;

/**
 * Fragmento para Lista de Serviços do Shopping
 * 
 */
public class ListarServicosDoShoppingFragment extends RalratroPlazaListFragment {

	/** adaptador da lista */
	public ServicesAdapter adapter;

	/**
	 * Retorna uma implementação especializada do adaptador da lista de
	 * serviços, para ser escolhida a implementação concreta de acordo com a
	 * app.
	 * 
	 * @param array serviços contidos atualmente no adaptador
	 * @return adaptador da lista de serviços
	 */
	public ServicesAdapter getServicosShoppingAdapter(Context c, ArrayList<Place> array) {
		return new ServicesAdapter(c, array);
	}

	public void listar() {
		setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Requires the "servicosShopping" argument, which ListarServicosDoShoppingActivity sets
		// before adding the fragment.
		ArrayList<Place> servicos = bundle.getParcelableArrayList("servicosShopping");
		adapter = getServicosShoppingAdapter(getActivity(), servicos);
		
		// The adapter is set in onCreate, before onCreateView inflates the list.
		listar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.servicos_shopping_frag, container, false);

		ListView lv = (ListView) v.findViewById(android.R.id.list);
		lv.setScrollingCacheEnabled(false);

		return v;
	}

	/**
	 * Item clicks do nothing. The list only displays services.
	 */
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// Single choice mode is applied again on every resume.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
}
