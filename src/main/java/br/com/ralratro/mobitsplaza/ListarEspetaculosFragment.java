/*
 * A list fragment that shows the theatre shows passed in its arguments under "espetaculos". It
 * also takes an optional "posicaoInicial" to highlight a row and scroll to it. onCreate builds the
 * adapter and sets it at once, and the first onResume scrolls to that row. A row click logs an
 * analytics event and forwards the show to the host activity, which must implement
 * OnEspetaculoSelecionadoListener, or onAttach throws.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.ShowListAdapter;

import app.core.LayoutIds;
import app.core.ResourceIds;

import app.model.Show;

import java.util.ArrayList;

public class ListarEspetaculosFragment extends RalratroPlazaListFragment
{
	public OnEspetaculoSelecionadoListener mListener;
	/**
	 * -1 means no initial row. It is the default when the argument is absent.
	 */
	public int posicaoInicial;
	/**
	 * Limits the scroll to the initial row to the first onResume, so returning to the screen keeps
	 * the user's position.
	 */
	public boolean primeiraVezResume;
	public ShowListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		ArrayList<Show> movies = args.getParcelableArrayList("espetaculos");
		posicaoInicial = args.getInt("posicaoInicial", -1);
		
		// Subclasses can override the adapter factory.
		adapter = getEspetaculosAdapter(movies);
		
		if (posicaoInicial != -1)
		{
			// Marks the initial row in the adapter, then refreshes it so the highlight shows.
			adapter.selectedPosition = posicaoInicial;
			
			adapter.notifyDataSetChanged();
		}
		
		primeiraVezResume = true;
		
		listar();
	}

	public ShowListAdapter getEspetaculosAdapter(ArrayList<Show> espetaculos) {
		return new ShowListAdapter(getActivity(), espetaculos);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		int listLayout = LayoutIds.lista_espetaculos_frag;
		View view = inflater.inflate(listLayout, container, false);
		// Desliga o cache de desenho da lista durante a rolagem
		((ListView) view.findViewById(android.R.id.list)).setScrollingCacheEnabled(false);
        return view;
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Single-choice mode is applied on every resume, so a clicked row stays checked.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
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
			mListener = (OnEspetaculoSelecionadoListener) activity;
		}
		catch (ClassCastException e)
		{
			// Rethrown with the activity's name, so the host that lacks the interface is
			// identified.
			throw new ClassCastException(activity + " must implement OnEspetaculoSelecionadoListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Espetáculo selecionado
		Show movie = adapter.shows.get(position);

		// The click position indexes adapter.shows directly, so the list must have no header rows.
		Bundle trackBundle = new Bundle();
		trackBundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_espetaculo)));
		trackBundle.putString("item_nome", truncarFirebase(movie.name));
		getmFirebaseAnalytics().logEvent("selecionar_item_na_lista", trackBundle);

		// The host receives the adapter as well, so it can change the selection.
		mListener.onEspetaculoSelecionado(movie, position, adapter);

	}

	public void listar()
	{
		setListAdapter(adapter);
	}
	
	public interface OnEspetaculoSelecionadoListener
	{
		void onEspetaculoSelecionado(Show espetaculo, int position, ShowListAdapter adapter);
	}
}
