/*
 * List fragment that shows favorite stores grouped by their first letter and reports a tapped
 * store to its host activity. onCreate builds the sections and the adapter from the "lojas"
 * argument, which must be present, and installs the adapter. onAttach requires the host to
 * implement OnFavoritoSelecionadoListener, and onListItemClick forwards the tapped Shop to it.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.FavoriteStoreListAdapter;

import app.model.Shop;

import app.nav.ItemGroup;

import java.util.ArrayList;

public class ListarFavoritosFragment extends RalratroPlazaListFragment
{
	public OnFavoritoSelecionadoListener mListener;
	public ArrayList<ItemGroup> secoes;
	public FavoriteStoreListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		ArrayList<Shop> lojas = args.getParcelableArrayList("lojas");

		// Lojas favoritas em seções por letra inicial
		secoes = ItemGroup.groupByLetter(lojas);

		adapter = getFavoritosAdapter(secoes);

		listar();
	}

	public FavoriteStoreListAdapter getFavoritosAdapter(ArrayList<ItemGroup> secoes) {
		return new FavoriteStoreListAdapter(getActivity(), secoes);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		int listLayout = R.layout.lista_favoritos_frag;
		View view = inflater.inflate(listLayout, container, false);
		// Desliga o cache de desenho da lista durante a rolagem
		((ListView) view.findViewById(android.R.id.list)).setScrollingCacheEnabled(false);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Single choice mode is set on every resume, when the list view already exists.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mListener = (OnFavoritoSelecionadoListener) activity;
		}
		catch (ClassCastException e)
		{
			// A host that does not implement the listener fails when the fragment attaches, with a
			// message naming that host, rather than on the first tap.
			throw new ClassCastException(activity + " must implement OnFavoritoSelecionadoListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// getItem works on the sectioned adapter. Positions for which it returns null are ignored:
		// nothing is highlighted and nothing is forwarded.
		Shop loja = (Shop) adapter.getItem(position);

		if (loja != null)
		{
			adapter.selectedItem = loja;
			adapter.notifyDataSetChanged();

			mListener.onFavoritoSelecionado(loja, position, adapter);
		}
	}

	public void listar()
	{
		setListAdapter(adapter);
	}

	public interface OnFavoritoSelecionadoListener
	{
		void onFavoritoSelecionado(Shop loja, int position, FavoriteStoreListAdapter adapter);
	}
}
