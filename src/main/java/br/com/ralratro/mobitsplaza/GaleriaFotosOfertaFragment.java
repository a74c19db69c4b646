package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.adapter.GalleryAdapter;
import app.model.Product;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows an offer's data and its photo gallery. The host must implement GaleriaListener; it is told
 * when the position is restored and when the gallery closes.
 */
public class GaleriaFotosOfertaFragment extends RalratroPlazaFragment {
	public Product oferta;
	public int posicaoNaLista;
	public boolean foiParaBackground;
	public GaleriaListener mListener;
	
	public Gallery galeria;
	public GalleryAdapter adapter;
		
	public interface GaleriaListener {
		void onGaleriaClosed();
		void onPosicaoRestaurada(int posicao);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.oferta = getArguments().getParcelable("oferta");
		// -1 means no position was passed.
		this.posicaoNaLista = getArguments().getInt("posicao", -1);
		this.foiParaBackground = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return preencherTelaComGaleriaOferta(inflater.inflate(LayoutIds.galeria_fotos_oferta_frag, container, false));
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        try {
            mListener = (GaleriaListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " deve implementar FuncoesGaleriaFotosListener");
        }
    }
    
    @Override
	public void onResume() {
		super.onResume();
		
		AppHelper.trackScreen(getActivity(), getActivity().getApplication().getString(ResourceIds.ga_oferta));
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	    // foiParaBackground only becomes true in onStop. The first onStart therefore reports
	    // nothing, and every later onStart reports the list position.
	    if(this.foiParaBackground)
	    {
	    	this.mListener.onPosicaoRestaurada(this.posicaoNaLista);
	    }
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    
	    this.foiParaBackground = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mListener was set in onAttach, so the host is notified when this fragment is destroyed.
		this.mListener.onGaleriaClosed();
	}
	
	/**
	 * Preenche a tela com a galeria de imagens de uma oferta.
	 *
	 * @param view View que representa esta tela da aplicação.
	 * @return View, com a tela preenchida com a galeria de imagens de uma oferta.
	 */
	public View preencherTelaComGaleriaOferta(View view) {
		// Dados da oferta.
		preencherNomeDaLoja(this.oferta, view);
		((TextView) view.findViewById(ViewIds.oferta_nome_produto)).setText(this.oferta.name);
		
		final TextView precoProduto = (TextView) view.findViewById(ViewIds.oferta_preco_produto);
		// The price is optional. A null price hides the field instead of showing an empty value.
		if (this.oferta.price != null) {
			precoProduto.setText(AppHelper.formatCurrency(this.oferta.price.floatValue()));
		} else {
			precoProduto.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(ViewIds.oferta_descricao_produto)).setText(this.oferta.description);

		this.galeria = (Gallery) view.findViewById(ViewIds.oferta_galeria);
		// The adapter and the click handler both read oferta.getPhotos(), so a click position
		// indexes the same list the gallery shows.
		this.adapter = getFotosOfertasAdapter(getActivity(), this.oferta.getPhotos());
		this.galeria.setAdapter(this.adapter);
		this.galeria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String urlFoto = oferta.getPhotos().get(position);
				// The "eh da internet" extra is not sent, so the zoom screen treats the photo as
				// remote and prefixes the API base URL.
				final Intent intent = new Intent(getActivity().getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(FotoVitrineZoomActivity.class).getClass());
				intent.putExtra("urlFoto", urlFoto);
				startActivity(intent);
			}
		});
		
		//Se não tiver descrição, remove o container
		if (this.oferta.description == null) {
			// Only a null description hides the wrapper. An empty string keeps it visible. The
			// wrapper may be absent from the layout.
			LinearLayout container = (LinearLayout) view.findViewById(ViewIds.oferta_descricao_wrapper);
			if (container != null) {
				container.setVisibility(View.GONE);
			}
		}
		
		//Botão para abrir site
		String urlSite = this.oferta.url;
		// The site button is shown only for a non-empty URL. Its text is lowercased with
		// Locale.ROOT so the result does not depend on the device language. An empty title keeps
		// the layout's text.
		if (urlSite != null && !urlSite.isEmpty()) {
			//Exibe o botão para Site
			Button botaoSite = (Button) view.findViewById(ViewIds.oferta_botao_site);
			botaoSite.setVisibility(View.VISIBLE);
			
			//Configura o título
			String tituloSite = this.oferta.urlTitle;
			if (tituloSite != null && !tituloSite.isEmpty()) {
				botaoSite.setText(this.oferta.urlTitle.toLowerCase(Locale.ROOT));
			}
		}

		return view;
	}

	/**
	 * Recupera o adapter para a galeria de imagens de uma oferta.
	 * 
	 * @param context Contexto de inicialização do adapter.
	 * @param photos Lista de URLs para as fotos.
	 * @return Adapter para a galeria de imagens de uma oferta.
	 */
	public GalleryAdapter getFotosOfertasAdapter(Context context, ArrayList<String> photos) {
        return new GalleryAdapter(context, photos);
    }

	/**
	 * Preenche o nome da loja que disponibiliza uma oferta.
	 *
	 * @param oferta Oferta que contém a loja.
	 * @param view Representação da tela.
	 */
	public void preencherNomeDaLoja(Product oferta, View view) {
		final TextView nomeDaLoja = (TextView) view.findViewById(ViewIds.oferta_nome_loja);
		if (nomeDaLoja != null) {
			// oferta.store must be non-null. The store-name view is optional in the layout.
			nomeDaLoja.setText(oferta.store.name);
		}
	}

}
