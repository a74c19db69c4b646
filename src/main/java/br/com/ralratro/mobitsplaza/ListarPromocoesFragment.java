package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.PromotionListAdapter;
import app.core.LayoutIds;
import app.model.Promotion;

import java.util.ArrayList;

/**
 * Fragmento para a lista de Promoções
 * 
 */
public class ListarPromocoesFragment extends RalratroPlazaListFragment {

	/** interface para ouvinte de evento de seleção de promoção */
	public interface PromocaoSelecionadaListener {
		/**
		 * Ouvinte que trata o evento de seleção de uma promoção
		 * 
		 * @param c promoção selecionada
		 * @param posicao posição selecionada na lista
		 * @param adapter adaptador da lista
		 */
		void onPromocaoSelecionada(Promotion c, int posicao, PromotionListAdapter adapter);
	}

	/**
	 * Position to pre-select and scroll to, read from the "posicaoInicial" argument. -1 means none
	 * was passed.
	 */
	public int posicaoInicial;

	/** adaptador da lista */
	public PromotionListAdapter adapter;

	public PromocaoSelecionadaListener mListener;
	
	/**
	 * Stays true until the first onResume, so the initial scroll runs only once and later resumes
	 * keep the user's scroll position.
	 */
	public boolean primeiraVezResume;

	/**
	 * Retrona uma implementação especializada do adaptador da lista de
	 * promoções, para ser escolhida a implementação concreta de acordo com a
	 * app.
	 * 
	 * @param array "promotions" contidas atualmente no adaptador
	 * @return adaptador da lista de promoções
	 */
	public PromotionListAdapter getPromocoesAdapter(ArrayList<Promotion> array) {
		return new PromotionListAdapter(getActivity(), array);
	}

	public void listar() {
		setListAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement PromocaoSelecionadaListener. If it doesn't,
			// attaching fails with a ClassCastException that names the activity.
			mListener = (PromocaoSelecionadaListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnPromocaoSelecionadaListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// The fragment needs arguments holding "promocoes" before it is created.
		ArrayList<Promotion> promocoes = bundle.getParcelableArrayList("promocoes");
		posicaoInicial = bundle.getInt("posicaoInicial", -1);
		
		adapter = getPromocoesAdapter(promocoes);

		if (posicaoInicial != -1) { // se está sendo passada a posição inicial
			// então temos que avisar ao adapter
			adapter.selectedPosition = posicaoInicial;
			// Redraws the rows after the adapter's selected position changes.
			adapter.notifyDataSetChanged();
		}

		primeiraVezResume = true;

		listar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.lista_promocoes_frag, container, false);

		ListView lv = (ListView) v.findViewById(android.R.id.list);
		lv.setScrollingCacheEnabled(false);

		return v;
	}

	/**
	 * Chama <code>onPromocaoSelecionada</code> na
	 * Activity mãe da fragmento
	 */
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		// The click position indexes adapter.promotions directly, so it only matches while the
		// list has no header rows.
		Promotion promocao = adapter.promotions.get(position);

		mListener.onPromocaoSelecionada(promocao, position, adapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Single choice mode is applied again on every resume.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if(primeiraVezResume){
			if (posicaoInicial != -1) { // se está sendo passada a posição inicial
				// setSelection scrolls to the row. It runs only on the first resume.
				setSelection(posicaoInicial);
			}
			primeiraVezResume = false;
		}
	}
}
