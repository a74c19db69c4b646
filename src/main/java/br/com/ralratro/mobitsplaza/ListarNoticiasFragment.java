/*
 * Shows a news list handed over in the fragment arguments and reports taps to its host activity.
 * onCreate reads "noticias" and an optional "posicaoInicial", builds the adapter and installs it.
 * onAttach binds the host as listener and fails fast if it lacks the callback interface. The first
 * onResume scrolls to the initial position. Each item tap logs an analytics event before the host
 * is told.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.NewsAdapter;

import app.core.ResourceIds;

import app.model.NewsItem;

import java.util.ArrayList;

public class ListarNoticiasFragment extends RalratroPlazaListFragment
{
	/**
	 * Set in onAttach from the host activity; used by onListItemClick.
	 */
	public OnNoticiaSelecionadaListener mListener;
	public int posicaoInicial;
	public boolean primeiraVezResume;
	public ArrayList<NewsItem> noticias;
	public NewsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Assumes arguments were set, as mostrarLista in ListarNoticiasActivity does.
		noticias = args.getParcelableArrayList("noticias");
		// -1 is the default meaning no initial position was given.
		posicaoInicial = args.getInt("posicaoInicial", -1);

		adapter = getNoticiasAdapter(noticias);

		primeiraVezResume = true;

		listar();
	}

	/**
	 * Public and overridable, so a subclass can supply a different adapter over the same list.
	 */
	public NewsAdapter getNoticiasAdapter(ArrayList<NewsItem> noticias) {
		return new NewsAdapter(getActivity(), noticias);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		int listLayout = R.layout.lista_noticias_frag;
		View view = inflater.inflate(listLayout, container, false);
		// Desliga o cache de desenho da lista durante a rolagem
		((ListView) view.findViewById(android.R.id.list)).setScrollingCacheEnabled(false);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The flag limits setSelection to the first resume, so coming back from a detail screen
		// keeps the user's scroll position.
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
			// A host that does not implement the interface gets a ClassCastException naming the
			// activity.
			mListener = (OnNoticiaSelecionadaListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity + " must implement OnNoticiaSelecionadaListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Notícia selecionada
		NewsItem noticia = noticias.get(position);

		Bundle trackBundle = new Bundle();
		// Both the category label and the news title pass through truncarFirebase before logging.
		trackBundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_noticia)));
		trackBundle.putString("item_nome", truncarFirebase(noticia.title));
		getmFirebaseAnalytics().logEvent("selecionar_item_na_lista", trackBundle);

		mListener.onNoticiaSelecionada(noticia, position, adapter);
	}

	public void listar()
	{
		setListAdapter(adapter);
	}

	public interface OnNoticiaSelecionadaListener
	{
		void onNoticiaSelecionada(NewsItem noticia, int position, NewsAdapter adapter);
	}
}
