/*
 * Lists the social network items from the "midias_sociais" argument and passes each tap to the
 * host activity through OnMidiaSocialSelecionadaListener, along with the position and the adapter.
 * onAttach requires the host to implement that interface.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.core.LayoutIds;
import app.adapter.SocialAdapter;

import java.util.ArrayList;

public class ListarMidiasSociaisFragment extends RalratroPlazaListFragment {

    public SocialAdapter adapter;
    /**
     * Set in onAttach; null until the fragment is attached.
     */
    public OnMidiaSocialSelecionadaListener mListener;

    public interface OnMidiaSocialSelecionadaListener {
        void onMidiaSelecionada(ListarMidiasSociaisActivity.SocialMediaItem item, int posicao, SocialAdapter adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnMidiaSocialSelecionadaListener) activity;

        } catch (ClassCastException e) {
            // Rethrown with the host's name, so the failure happens when attaching, not on the
            // first tap.
            throw new ClassCastException(activity.toString() + " must implement OnMidiaSocialSelecionadaListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        ArrayList<ListarMidiasSociaisActivity.SocialMediaItem> midias = args.getParcelableArrayList("midias_sociais");
        // The adapter wraps the list exactly as it came in the arguments, so row positions match
        // its order.
        adapter = new SocialAdapter(getActivity(), midias);
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.lista_midias_sociais_frag, container, false);
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The row at the tapped position is cast to SocialMediaItem, the type the list was built
        // from.
        ListarMidiasSociaisActivity.SocialMediaItem item = (ListarMidiasSociaisActivity.SocialMediaItem) adapter.getItem(position);
        mListener.onMidiaSelecionada(item, position, adapter);
    }
}
