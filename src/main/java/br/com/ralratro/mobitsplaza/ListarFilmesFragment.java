/*
 * List fragment for movies that can start with one row selected and reports taps to its host.
 * onCreate reads "filmes" and an optional "posicaoInicial" from its arguments, where the default
 * -1 means no row, then builds and installs the adapter. onResume scrolls to that row once, and
 * onAttach requires the host to implement OnFilmeSelecionadoListener. A tap logs an analytics
 * event and passes the movie, its position and the adapter to the host.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.MovieListAdapter;

import app.core.ResourceIds;

import app.model.Movie;

import java.util.ArrayList;

public class ListarFilmesFragment extends RalratroPlazaListFragment
{
	public OnFilmeSelecionadoListener mListener;
	public int posicaoInicial;
	public boolean primeiraVezResume;
	public MovieListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		ArrayList<Movie> filmes = args.getParcelableArrayList("filmes");
		posicaoInicial = args.getInt("posicaoInicial", -1);

		adapter = getFilmesAdapter(filmes);

		// If posicaoInicial is 3, for example, the adapter marks row 3 as selected here, and the
		// first onResume scrolls to it.
		if (posicaoInicial != -1)
		{
			adapter.selectedPosition = posicaoInicial;

			adapter.notifyDataSetChanged();
		}

		primeiraVezResume = true;

		listar();
	}

	public MovieListAdapter getFilmesAdapter(ArrayList<Movie> filmes) {
		return new MovieListAdapter(getActivity(), filmes);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		int listLayout = R.layout.lista_filmes_frag;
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

		// The flag limits the scroll to the first resume. Later resumes keep whatever scroll
		// position the list already has.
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
			mListener = (OnFilmeSelecionadoListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity + " must implement OnFilmeSelecionadoListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Filme selecionado
		Movie filme = adapter.movies.get(position);

		Bundle trackBundle = new Bundle();
		// Both values go through truncarFirebase before they are logged.
		trackBundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_filme)));
		trackBundle.putString("item_nome", truncarFirebase(filme.name));
		getmFirebaseAnalytics().logEvent("selecionar_item_na_lista", trackBundle);

		mListener.onFilmeSelecionado(filme, position, adapter);
	}

	public void listar()
	{
		setListAdapter(adapter);
	}

	public interface OnFilmeSelecionadoListener
	{
		void onFilmeSelecionado(Movie filme, int position, MovieListAdapter adapter);
	}
}
