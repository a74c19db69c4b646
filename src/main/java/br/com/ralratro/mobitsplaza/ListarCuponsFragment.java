/*
 * Base list fragment for coupons. It reads the coupons, an origin flag and an initial position
 * from its arguments, builds a CouponListAdapter and binds it to the ListView. Item clicks are
 * passed to the host, which must implement CupomSelecionadoListener. The adapter is built in
 * onCreate before the view exists, so listar() is called both there and in onCreateView, and it
 * binds only once both the list and the adapter exist.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.CouponListAdapter;

import app.core.LayoutIds;

import app.model.Coupon;

import java.util.ArrayList;

public class ListarCuponsFragment extends RalratroPlazaListFragment {

	public ListView lista;
	public CupomSelecionadoListener listener;
	public boolean veioDaLoja;

	/**
	 * A value of -1 means no initial position was given.
	 */
	public int posicaoInicial;
	public boolean primeiraVezResume;
	public CouponListAdapter adapter;
	public boolean escondeLoja;

	public ListarCuponsFragment() {
		// Starts as false; it must be changed before getCuponsAdapter runs to affect the adapter.
		this.escondeLoja = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(LayoutIds.lista_cupons_frag, container, false);
		ListView listView = (ListView)view.findViewById(android.R.id.list);
		listView.setNestedScrollingEnabled(true);
		listView.setScrollingCacheEnabled(false);
		lista = listView;
		// Binds an adapter that onCreate already built before the view existed.
		listar();

		return view;
	}

	public CouponListAdapter getCuponsAdapter(ArrayList<Coupon> cupons){
		return new CouponListAdapter(getActivity(), cupons, this.veioDaLoja, this.escondeLoja);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		if(args != null) {
			ArrayList<Coupon> cupons = args.getParcelableArrayList("cupons");
			veioDaLoja = args.getBoolean("veioDaLoja");
			// Defaults to -1 when the argument is absent, so no item is preselected.
			posicaoInicial = args.getInt("posicaoInicial", -1);

			this.adapter = getCuponsAdapter(cupons);

			if(posicaoInicial != -1){
				// For example, posicaoInicial 3 marks adapter item 3 as selected before the list
				// is first drawn.
				this.adapter.selectedPosition = posicaoInicial;
				this.adapter.notifyDataSetChanged();
			}

			this.primeiraVezResume = true;

			listar();
		}
	}

	public void listar() {
		// Does nothing until both the ListView and the adapter are set, so calling it early is
		// harmless.
		if (lista != null && this.adapter != null) {
			lista.setAdapter(this.adapter);
			lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The coupon is looked up by position in the adapter's own list, and the
					// adapter is passed along so the host can change the selection.
					Coupon cupom = adapter.coupons.get(position);
					listener.onCupomSelecionado(cupom, position, adapter);
				}
			});
		}

	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host context does not implement the interface, attachment fails at once with
            // a ClassCastException that names the context.
            listener = (CupomSelecionadoListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnCupomSelecionadoListener");
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set only in onCreate when arguments exist, so the list jumps to the initial
		// position once and later resumes keep the user's scroll position.
		if(primeiraVezResume) {
			this.setSelection(posicaoInicial);
			primeiraVezResume = false;
		}
	}

	public interface CupomSelecionadoListener {
        public void onCupomSelecionado(Coupon cupomSelecionado, int posicao, CouponListAdapter adapter);
    }
}
