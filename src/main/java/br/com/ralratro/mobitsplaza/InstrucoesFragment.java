/*
 * Renders one walkthrough page from the Counters entry passed under "instrucao". Its numeric
 * fields are used as resource ids: capacity is the image, occupancy the title, limit the
 * description and offset the background color. onCreateView looks up the views and then calls
 * preencherTela, which needs both the entry and those views.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.LayoutIds;
import app.core.ViewIds;
import app.model.Counters;

public class InstrucoesFragment extends RalratroPlazaFragment {
	public Counters instrucao;
	
	public View view;
	public LinearLayout tela;
	public ImageView imagem;
	public TextView titulo;
	public TextView descricao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
	    if (getArguments() != null) {
		    // With no arguments, instrucao stays null while preencherTela still reads it.
		    this.instrucao = getArguments().getParcelable("instrucao");
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    view = inflater.inflate(LayoutIds.instrucoes_celula, container, false);

	    tela = (LinearLayout) view.findViewById(ViewIds.instrucao_wrapper);
	    imagem = (ImageView) view.findViewById(ViewIds.instrucao_imagem);
	    titulo = (TextView) view.findViewById(ViewIds.instrucao_titulo);
	    descricao = (TextView) view.findViewById(ViewIds.instrucao_descricao);
	    
	    preencherTela();
	    
	    return view;
	}
	
	public void preencherTela()
	{
	    // capacity is passed straight to setImageResource as a drawable id.
	    imagem.setImageResource(instrucao.capacity);
	    
	    // A zero id, or an id whose string resolves to empty, hides the title instead of showing
	    // blank text.
	    if(instrucao.occupancy != 0 && !getString(instrucao.occupancy).isEmpty())
	    	this.titulo.setText(instrucao.occupancy);
	    else
	    	this.titulo.setVisibility(View.GONE);
	    
	    // The description follows the same rule with limit: zero or an empty string hides it.
	    if(instrucao.limit != 0 && !getString(instrucao.limit).isEmpty())
	    	this.descricao.setText(instrucao.limit);
	    else
	    	this.descricao.setVisibility(View.GONE);
	    
	    // offset is resolved as a color resource against the current theme and painted over the
	    // whole page wrapper.
	    this.tela.setBackgroundColor(getResources().getColor(instrucao.offset, getContext().getTheme()));
	}
}
