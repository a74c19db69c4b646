/*
 * Shows the details of one movie and lets the user share it. The movie comes from the fragment
 * arguments under "filme" and is read in onCreate. onCreateView then calls preencherTelaComFilme,
 * which relies on that field. The views are filled with the movie's fields, or with the
 * "indisponivel" string when a field is empty. onAttach stores the host as a FilmeListener, and
 * the fragment calls it to show a trailer and to buy tickets. compartilhar picks a link, logs an
 * analytics event and passes the finished text to the inherited two-argument compartilhar.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Movie;

public class FilmeFragment extends RalratroPlazaFragment {

	/**
	 * Set from the arguments in onCreate; every method below reads it, so none of them may run
	 * before onCreate.
	 */
	public Movie filme;
	/**
	 * The host activity, cast in onAttach; used during view creation and by the ticket button.
	 */
	public FilmeListener mListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.filme = getArguments().getParcelable("filme");
		getArguments().getInt("posicao", -1);
	}
	
	public void compartilhar()
	{
		String assunto = getString(ResourceIds.filme_em_cartaz_no, getString(ResourceIds.nome_extenso_shopping));
		
		//Monta o link
		String link;
		
		// The link is chosen in order: the share URL when it is not null, then the trailer URL
		// when it is not empty, and otherwise the mall URL string with "/cinema" appended.
		if(filme.getShareUrl() != null)
		{
			link = filme.getShareUrl();
		}
		else if(!filme.getTrailerUrl().equalsIgnoreCase(""))
			link = filme.getTrailerUrl();
		else
			link = getString(ResourceIds.url_shopping) + "/cinema";
		
		//Evento do Firebase
		Bundle params = new Bundle();
		// Each analytics value passes through the inherited truncarFirebase before the
		// "compartilhar" event is logged.
		params.putString("categoria", truncarFirebase(getString(ResourceIds.ga_filme)));
		params.putString("item_nome", truncarFirebase(filme.name));
		params.putString("meio", truncarFirebase(getString(ResourceIds.ga_sistema)));
		getmFirebaseAnalytics().logEvent("compartilhar", params);
		
		// The result reads "name - subject hashtag link". For a movie named "X" it is "X -
		// <subject> <hashtag> <link>", with the subject built from the mall's full name above.
		final String mensagem = String.format("%s - %s %s %s", filme.name, assunto, getString(ResourceIds.hashtagappshopping), link);
		
		this.compartilhar(filme.name, mensagem);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without attaching (false) because the fragment manager adds the
		// returned view to the container itself.
		return this.preencherTelaComFilme(inflater.inflate(LayoutIds.filme_frag, container, false));
	}
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        try {
            // Any host that does not implement FilmeListener fails here with a ClassCastException,
            // before any view is built.
            mListener = (FilmeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " deve implementar FuncoesFilmeListener");
        }
    }

	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so coming back to this screen logs the screen view again.
		AppHelper.trackScreen(getActivity(), getActivity().getApplication().getString(ResourceIds.ga_filme));
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public View preencherTelaComFilme(View view) {
		// The trailer callback fires while the view is being built, each time it is built, and
		// only when trailerId is non-empty.
		if (!TextUtils.isEmpty(filme.trailerId)) {
        	mListener.exibirTrailer(filme);
		}

		// Nome do filme.
		if (!TextUtils.isEmpty(filme.name)) {
			((TextView) view.findViewById(ViewIds.filme_nome)).setText(filme.name);
		} else {
			((TextView) view.findViewById(ViewIds.filme_nome)).setText(ResourceIds.indisponivel);
		}
		// Some layouts may lack this view, hence the null check. An empty original name hides the
		// view instead of showing "unavailable".
		TextView nomeOriginal = (TextView) view.findViewById(ViewIds.filme_nome_original);
		if (nomeOriginal != null) {
			if (!TextUtils.isEmpty(filme.originalName)) {
				nomeOriginal.setText(filme.originalName);
			} else {
				nomeOriginal.setVisibility(View.GONE);
			}
		}

		// Gênero e classificação indicativa do filme.
		TextView generoClassificacao = (TextView) view.findViewById(ViewIds.filme_genero_classificacao);
		// titleWithAge is evaluated twice: once for the text, once to decide whether to hide the
		// view entirely.
		generoClassificacao.setText(filme.titleWithAge(getActivity()));
		if (TextUtils.isEmpty(filme.titleWithAge(getActivity()))) {
			generoClassificacao.setVisibility(View.GONE);
		}

		// Horário do filme.
		if (!TextUtils.isEmpty(filme.showtimes)) {
			((TextView) view.findViewById(ViewIds.filme_horario)).setText(filme.showtimes);
		} else {
			((TextView) view.findViewById(ViewIds.filme_horario)).setText(ResourceIds.indisponivel);
		}

		// The ticket button is made visible only when the ticket URL resource is non-empty.
		// Otherwise its visibility stays as the layout declares it.
		String urlIngressoPontoCom = getString(ResourceIds.url_ingresso_ponto_com);
		if (!TextUtils.isEmpty(urlIngressoPontoCom)) {
			Button btIngresso = (Button) view.findViewById(ViewIds.filme_bt_ingresso);
			btIngresso.setVisibility(View.VISIBLE);
			btIngresso.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The purchase is left to the host. The fragment does not use the URL it just
					// checked.
					mListener.comprarIngresso();
				}
			});
		}

		// Sinopse do filme.
		if (!TextUtils.isEmpty(filme.synopsis)) {
			((TextView) view.findViewById(ViewIds.filme_sinopse)).setText(filme.synopsis);
		} else {
			((TextView) view.findViewById(ViewIds.filme_sinopse)).setText(ResourceIds.indisponivel);
		}

		// Elenco do filme.
		if (!TextUtils.isEmpty(filme.cast)) {
			((TextView) view.findViewById(ViewIds.filme_elenco)).setText(filme.cast);
		} else {
			((TextView) view.findViewById(ViewIds.filme_elenco)).setText(ResourceIds.indisponivel);
		}
		
		// Direcão do filme.
		if (!TextUtils.isEmpty(filme.director)) {
			((TextView) view.findViewById(ViewIds.filme_direcao)).setText(filme.director);
		} else {
			((TextView) view.findViewById(ViewIds.filme_direcao)).setText(ResourceIds.indisponivel);
		}

		// País do filme.
		preencherPaisDoFilme(view);

		// Duração do filme.
		if (filme.duration != 0) {
			((TextView) view.findViewById(ViewIds.filme_duracao)).setText(getString(ResourceIds.duracao_min, String.valueOf(filme.duration)));
		} else {
			((TextView) view.findViewById(ViewIds.filme_duracao)).setText(ResourceIds.indisponivel);	
		}

		// Returned to onCreateView, which hands it to the framework.
		return view;
	}

	/**
	 * The country view is optional in the layout. When present, it shows the country or
	 * "unavailable".
	 */
	public void preencherPaisDoFilme(View v) {
		TextView textView = (TextView) v.findViewById(ViewIds.filme_pais);
		if (textView != null) {
			if (!TextUtils.isEmpty(this.filme.country)) {
				textView.setText(this.filme.country);
			} else {
				textView.setText(ResourceIds.indisponivel);
			}
		}
	}
	
	/**
	 * Contract the host activity must implement; onAttach enforces it.
	 */
	public interface FilmeListener {
		void exibirTrailer(Movie filme);
		void comprarIngresso();
	}

}
