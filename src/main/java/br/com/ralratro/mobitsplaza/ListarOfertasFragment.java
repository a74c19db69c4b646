/*
 * Shows an offer list passed in the fragment arguments and forwards taps to the host activity.
 * onCreate builds the OfferListAdapter and may mark a preselected row before installing it.
 * onAttach requires the host to implement OnOfertaSelecionadaListener. The first onResume scrolls
 * to the initial position.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.OfferListAdapter;

import app.model.Product;

import java.util.ArrayList;

public class ListarOfertasFragment extends RalratroPlazaListFragment
{
	public OnOfertaSelecionadaListener mListener;
	public int posicaoInicial;
	public boolean primeiraVezResume;
	public OfferListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Reads the list stored under "ofertas" by ListarOfertasActivity.mostrarLista; the
		// arguments must be present.
		ArrayList<Product> ofertas = args.getParcelableArrayList("ofertas");
		posicaoInicial = args.getInt("posicaoInicial", -1);

		adapter = getOfertasAdapter(ofertas);

		// When an initial position is given, the adapter is told to mark that row, and
		// notifyDataSetChanged makes it redraw.
		if (posicaoInicial != -1)
		{
			adapter.selectedPosition = posicaoInicial;

			adapter.notifyDataSetChanged();
		}

		// Lets onResume apply the initial scroll only once.
		primeiraVezResume = true;

		listar();
	}

	public OfferListAdapter getOfertasAdapter(ArrayList<Product> ofertas) {
		return new OfferListAdapter(getActivity(), ofertas);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		int listLayout = R.layout.lista_ofertas_frag;
		View view = inflater.inflate(listLayout, container, false);
		// Desliga o cache de desenho da lista durante a rolagem
		((ListView) view.findViewById(android.R.id.list)).setScrollingCacheEnabled(false);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Single choice mode is set again on every resume.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Scrolling happens only on the first resume, so later resumes keep the user's position.
		if (primeiraVezResume)
		{
			if (posicaoInicial != -1)
				setSelection(posicaoInicial);

			primeiraVezResume = false;
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// A host lacking the interface fails immediately, with a message naming the activity.
			mListener = (OnOfertaSelecionadaListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity + " must implement OnOfertaSelecionadaListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Indexes the adapter's own ofertas list, so the position always matches the row drawn.
		Product oferta = adapter.ofertas.get(position);
		mListener.onOfertaSelecionada(oferta, position, adapter);
	}

	public void listar()
	{
		setListAdapter(adapter);
	}

	public interface OnOfertaSelecionadaListener
	{
		void onOfertaSelecionada(Product oferta, int position, OfferListAdapter adapter);
	}
}
