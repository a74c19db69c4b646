/*
 * Builds the grouped store list for the list activities. onCreate reads the food flag, area, sort
 * order and search term from its arguments and loads stores through buscarLojas. It then filters
 * them by name, groups them into sections and sets the adapter. It also works out which row to
 * select first: the store passed under "loja", or else the first store of the first section.
 * onResume applies that selection once, and clicks are forwarded to the host, which must implement
 * OnLojaSelectedListener.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import app.adapter.StoreListAdapter;
import app.database.StoreDao;
import app.model.Shop;
import app.nav.ItemGroup;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragmento que contém a lista de lojas do shopping
 *
 */
public class ListarLojasFragment extends RalratroPlazaListFragment {

    /**
     * Built in onCreate and used by onListItemClick to turn a clicked position into a Shop.
     */
    public StoreListAdapter adapter;
    /**
     * Set in onAttach from the host activity.
     */
    public OnLojaSelectedListener mListener;
    public ArrayList<ItemGroup> secoes;
    public Shop lojaInicial;
    /**
     * A flat position that counts one row for each section header and one for each store.
     */
    public int posicaoInicial;
    /**
     * Makes sure the initial selection is applied only on the first resume after onCreate.
     */
    public boolean primeiraVezResume;

    /**
     * Interface para quando uma das lojas da lista for selecionada
     *
     */
    public interface OnLojaSelectedListener {
        public void onLojaSelected(Shop loja, int posicao, StoreListAdapter adapter);
    }

    /**
     * Busca as lojas no banco de dados
     *
     * @param alimentacao True para lojas de alimentacao, false caso contrario
     */
    public ArrayList<Shop> buscarLojas(boolean alimentacao, String area) {

        // A new DAO is created for each call. The method returns null if the query throws.
        StoreDao database = new StoreDao(getActivity().getApplicationContext());

        try {
            Cursor cursor = database.findByFoodAndArea(alimentacao, area);
            ArrayList<Shop> lojas = new ArrayList<Shop>();
            // moveToFirst is false for an empty cursor, which gives an empty list.
            if(cursor.moveToFirst()) {
                do {
                    Shop loja = database.mapCursor(cursor);
                    lojas.add(loja);

                } while(cursor.moveToNext());

            }
            cursor.close();
            return lojas;

        } catch (ErroAoListarEntidadesException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Retorna um adapter para apresentar a lista de lojas
     *
     * @return Uma instancia do adapter de lojas
     */
    public StoreListAdapter getLojasAdapter(Context context, ArrayList<ItemGroup> secoes) {
        return new StoreListAdapter(context, secoes);
    }

    /** Exibe a lista de lojas */
    public void listar() {
        this.setListAdapter(this.adapter);
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        // Garante que a Activity hospedeira implementou OnLojaSelectListener
        try {
            // A host that does not implement the interface fails here with a message naming it.
            mListener = (OnLojaSelectedListener) mActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(mActivity.toString()
                    + " deve implementar OnLojaSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();

        // Without arguments nothing is loaded, and the adapter stays null.
        if(args != null) {
            boolean alimentacao = args.getBoolean("alimentacao");
            String area = args.getString("area");
            int sortOrder = args.getInt("ordenacao");
            String termoBusca = args.getString("busca");
            ArrayList<Shop> lojas = this.buscarLojas(alimentacao, area);
            ArrayList<Shop> lojasFiltradas;

            // A case-insensitive substring match in the default locale; for example, "caf" keeps
            // "Café Central". The matches are copied back into the same list.
            if(termoBusca != null) {
                lojasFiltradas = new ArrayList<Shop>();
                for(Shop loja : lojas) {
                    if(loja.name.toLowerCase(Locale.getDefault()).contains(termoBusca.toLowerCase(Locale.getDefault()))) {
                        lojasFiltradas.add(loja);
                    }
                }
                lojas.clear();
                lojas.addAll(lojasFiltradas);
            }
            // Alphabetical uses groupByLetter and floor uses groupByCategory; any other value uses
            // groupByKey, matching the category default in the activity.
            if(sortOrder == getResources().getInteger(R.integer.tipo_ordenacao_alfabetica)) {
                this.secoes = ItemGroup.groupByLetter(lojas);
            } else if(sortOrder == getResources().getInteger(R.integer.tipo_ordenacao_piso)) {
                this.secoes = ItemGroup.groupByCategory(lojas);
            } else {
                this.secoes = ItemGroup.groupByKey(lojas);
            }
            this.adapter = this.getLojasAdapter(this.getActivity(), this.secoes);

            this.lojaInicial = args.getParcelable("loja");

            if(this.lojaInicial != null) {
                // Descobre o iten a ser selecionado automaticamente
                int posicao = -1;
                boolean encontrado = false; 
                for(ItemGroup secao : this.secoes) {
                    posicao++;
                    for(Shop lj : secao.items) {
                        posicao++;
                        if(lj.equals(this.lojaInicial)) {
                            // The list's own instance replaces the argument copy.
                            this.lojaInicial = lj;
                            encontrado = true;
                            break;
                        }
                    }
                    if(encontrado) {
                        break;
                    }
                }
                this.posicaoInicial = encontrado ? posicao : 0;
            } else {
                if(!this.secoes.isEmpty()) {
                    // This takes the first store of the first section, so that section must have
                    // at least one item.
                    this.lojaInicial = this.secoes.get(0).items.get(0);
                }
                this.posicaoInicial = 0;
            }
            // Define que o resume é a primeira vez
            this.primeiraVezResume = true;

            this.listar();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Infla o layout para este fragmento
        View view = inflater.inflate(R.layout.lista_lojas_frag, container, false);

        ListView lv = (ListView) view.findViewById(android.R.id.list);
        // Disables the list's scrolling cache.
        lv.setScrollingCacheEnabled(false);

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The clicked position is passed straight to the adapter to get the store.
        Shop loja = (Shop) this.adapter.getItem(position);
        // Envie o evento para a Activity hospedeira
        this.mListener.onLojaSelected(loja, position, this.adapter);
    }    

    @Override 
    public void onResume() {
        super.onResume();

        // Altera o modo de escolha de item
        this.getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        
        // Altera para o item que já está selecionado
        if(this.primeiraVezResume) {
            // The flag is cleared before selecting, so later resumes keep the user's position.
            this.primeiraVezResume = false;
            this.setSelection(this.posicaoInicial);
        }
    }
}
