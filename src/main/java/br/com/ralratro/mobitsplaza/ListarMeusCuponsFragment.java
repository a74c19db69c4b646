/*
 * Shows voucher sections in a list and forwards each tap to the host activity. onAttach checks
 * that the host implements OnCupomSelecionadoListener. onCreate reads the sections, an optional
 * preselected voucher and an initial position from the arguments, then builds and sets the
 * adapter. On the first resume only, the list moves to that initial position.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.core.LayoutIds;
import app.adapter.VoucherListAdapter;
import app.model.Voucher;
import app.nav.VoucherList;

import java.util.ArrayList;

public class ListarMeusCuponsFragment extends RalratroPlazaListFragment {

    public VoucherListAdapter adapter;
    public int posicaoInicial;
    /**
     * Host activity, set in onAttach; every item tap goes to it.
     */
    public OnCupomSelecionadoListener listener;
    /**
     * True from onCreate until the first onResume, so the initial selection is applied once and
     * not on every return to the screen.
     */
    public boolean primeiraVezResume;

    public interface OnCupomSelecionadoListener {
        public void onCupomSelecionado(Voucher cupom, int posicao, VoucherListAdapter adapter);
    }

    public VoucherListAdapter getCuponsAdapter(ArrayList<VoucherList> cupons) {
        return new VoucherListAdapter(getActivity(), cupons);
    }

    public void listar() {
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (OnCupomSelecionadoListener) context;

        } catch (ClassCastException e) {
            // Rethrown with a message naming the host, so a wrong host fails at attach time rather
            // than on the first tap.
            throw new ClassCastException(context.toString() + " must implement OnCupomSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        ArrayList<VoucherList> cupons = args.getParcelableArrayList("secoesCupons");
        // With only "secoesCupons" in the arguments, as ListarMeusCuponsActivity sets them,
        // cupomEmitido is null and posicaoInicial falls back to 0.
        Voucher cupomEmitido = args.getParcelable("cupomEmitido");

        // A value of -1 means no initial selection, and onResume then skips setSelection.
        posicaoInicial = args.getInt("posicaoInicial", 0);
        adapter = getCuponsAdapter(cupons);

        if (cupomEmitido != null) {
            adapter.cupomSelecionado = cupomEmitido;
            adapter.notifyDataSetChanged();
        }

        primeiraVezResume = true;
        listar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.lista_meus_cupons_frag, container, false);
        ListView listView = (ListView) v.findViewById(android.R.id.list);
        listView.setScrollingCacheEnabled(false);
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter row at the tapped position is cast to Voucher and passed on with that
        // position and the adapter.
        Voucher cupom = (Voucher) adapter.getItem(position);
        listener.onCupomSelecionado(cupom, position, adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (primeiraVezResume) {
            if (posicaoInicial != -1)
                setSelection(posicaoInicial);
            primeiraVezResume = false;
        }
    }
}
