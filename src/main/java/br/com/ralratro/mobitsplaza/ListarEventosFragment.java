/*
 * A list fragment that shows the events passed in its arguments under "eventos". It also takes an
 * optional "posicaoInicial" row, which is highlighted and scrolled to on the first onResume.
 * onCreate builds the adapter and sets it immediately. A row click forwards the event to the host
 * activity, which must implement OnEventoSelecionadoListener and does the analytics logging
 * itself.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.EventListAdapter;

import app.core.LayoutIds;

import app.model.Event;

import java.util.ArrayList;

public class ListarEventosFragment extends RalratroPlazaListFragment
{
	public OnEventoSelecionadoListener mListener;
	/**
	 * -1 means no initial row. It is the default when the argument is absent.
	 */
	public int posicaoInicial;
	/**
	 * Limits the scroll to the first onResume, so later resumes keep the current position.
	 */
	public boolean primeiraVezResume;
	public EventListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		ArrayList<Event> eventos = args.getParcelableArrayList("eventos");
		posicaoInicial = args.getInt("posicaoInicial", -1);

		adapter = getEventosAdapter(eventos);

		primeiraVezResume = true;

		if (posicaoInicial != -1)
		{
			// Highlights the initial row, then refreshes the adapter so it is drawn selected.
			adapter.selectedPosition = posicaoInicial;

			adapter.notifyDataSetChanged();
		}	

		setListAdapter(adapter);
	}

	public EventListAdapter getEventosAdapter(ArrayList<Event> eventos) {
		return new EventListAdapter(getActivity(), eventos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		int listLayout = LayoutIds.lista_eventos_frag;
		View view = inflater.inflate(listLayout, container, false);
		// Desliga o cache de desenho da lista durante a rolagem
		((ListView) view.findViewById(android.R.id.list)).setScrollingCacheEnabled(false);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Re-applied on every resume, so the clicked row stays checked.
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
			mListener = (OnEventoSelecionadoListener) activity;
		}
		catch (ClassCastException e)
		{
			// Rethrown with the activity's name, to identify the host that lacks the interface.
			throw new ClassCastException(activity + " must implement OnEventoSelecionadoListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// The position indexes adapter.events directly, so there are no header rows to offset.
		Event event = adapter.events.get(position);
		mListener.onEventoSelecionado(event, position, adapter);
	}

	public interface OnEventoSelecionadoListener
	{
		void onEventoSelecionado(Event evento, int position, EventListAdapter adapter);
	}
}
