/*
 * Shows the receipts from the "notas" argument in a grid and opens NotaActivity when one is
 * tapped. The list is read in onCreate, the grid view is found in onCreateView, and the adapter is
 * built in onActivityCreated. The fragment lifecycle runs onActivityCreated after the other two,
 * so both notas and gridview are set by then.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import br.com.ralratro.mobitsplaza.componente.ExpandableHeightGridView;

import app.core.LayoutIds;
import app.core.ViewIds;
import app.adapter.NoteAdapter;
import app.model.ReceiptReview;

import java.util.ArrayList;

public class ListarNotasFragment extends RalratroPlazaFragment {

    public ArrayList<ReceiptReview> notas;
    /**
     * Found in onCreateView; null before that.
     */
    public ExpandableHeightGridView gridview;
    public NoteAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NoteAdapter(getActivity(), notas);
        gridview.setAdapter(adapter);
        gridview.setExpanded(true);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent it = new Intent(getActivity(), RalratroPlazaApplication.apiClient.activityFor(NotaActivity.class).getClass());
                Bundle b = new Bundle();

                // The whole list and the tapped index go to NotaActivity under "notas" and
                // "posicao"; tapping the third cell, for example, sends posicao 2 with every
                // receipt.
                b.putParcelableArrayList("notas", notas);
                b.putInt("posicao", position);
                it.putExtras(b);
                startActivity(it);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments notas stays null, and the adapter is then built with null.
        if (args != null) {
            notas = args.getParcelableArrayList("notas");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(LayoutIds.lista_notas_frag, container, false);
        gridview = (ExpandableHeightGridView) v.findViewById(ViewIds.gridview);

        return v;
    }

}
