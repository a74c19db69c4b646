package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.ParkingPromotionAdapter;
import app.core.LayoutIds;
import app.model.Offer;

import java.util.ArrayList;

/**
 * Fragmento para a lista de descontos de estacionamento (WPS)
 * 
 */
public class ListarPromocoesEstacionamentoWPSFragment extends RalratroPlazaListFragment {

	/** interface para ouvinte de evento de seleção de desconto */
	public interface OnEspetaculoSelecionadoListener {
		/**
		 * Ouvinte que trata o evento de seleção de um desconto
		 * 
		 * @param promocao desconto selecionado
		 * @param position posição selecionada na lista
		 * @param adapter adaptador da lista
		 */
		void onEspetaculoSelected(Offer promocao, int position, ParkingPromotionAdapter adapter);
	}

	/**
	 * -1 when the arguments carry no "posicaoInicial".
	 */
	public int posicaoInicial;

	/** adaptador da lista */
	public ParkingPromotionAdapter adapter;

	public OnEspetaculoSelecionadoListener mListener;

	public boolean primeiraVezResume;

	public ParkingPromotionAdapter getPromocoesAdapter(ArrayList<Offer> array) {
		return new ParkingPromotionAdapter(getActivity(), array);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener, otherwise attaching fails with this
			// message.
			mListener = (OnEspetaculoSelecionadoListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnEspetaculoSelecionadoListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// The list comes from the "promocoesEstacionamento" argument, and the arguments bundle
		// must be set.
		ArrayList<Offer> promocoes = bundle.getParcelableArrayList("promocoesEstacionamento");
		posicaoInicial = bundle.getInt("posicaoInicial", -1);

		adapter = getPromocoesAdapter(promocoes);

		if (posicaoInicial != -1) { // se está sendo passada a posição inicial
			// então temos que avisar ao adapter
			adapter.selectedPosition = posicaoInicial;
			// Notifies the adapter so its rows redraw using the new selectedPosition.
			adapter.notifyDataSetChanged();
		}

		primeiraVezResume = true;

		// The adapter is set before the view exists. ListFragment applies it to the list once the
		// view is created.
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.lista_promocoes_estacionamento_frag, container, false);

		ListView lv = (ListView) v.findViewById(android.R.id.list);
		lv.setScrollingCacheEnabled(false);

		return v;
	}

	/**
	 * Chama <code>onEspetaculoSelected</code> na
	 * Activity mãe da fragmento
	 */
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		// The position indexes adapter.promotions, the list the adapter was built with.
		Offer promocao = adapter.promotions.get(position);

		mListener.onEspetaculoSelected(promocao, position, adapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The initial position is applied only on the first resume, so later resumes keep the
		// user's scroll.
		if (primeiraVezResume) {
			if (posicaoInicial != -1) { // se está sendo passada a posição inicial
				setSelection(posicaoInicial);
			}
			primeiraVezResume = false;
		}
	}
}
