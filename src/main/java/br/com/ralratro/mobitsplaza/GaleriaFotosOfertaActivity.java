/*
 * Hosts the offer photo gallery for the product received under the intent extra "oferta". The
 * offer is forwarded to a GaleriaFotosOfertaFragment placed in the ofertas_detalhes_frag
 * container. The Up button either goes back, or opens the store's offer list and finishes,
 * depending on "veioDaListaOfertas". onClickOfertaSite opens the offer's URL and logs which way it
 * was opened.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Product;

public class GaleriaFotosOfertaActivity extends BaseRalratroActivity implements GaleriaFotosOfertaFragment.GaleriaListener {
	
	public Product oferta;
	/**
	 * When false, Up starts ListarOfertasActivity for the offer's store instead of simply going
	 * back.
	 */
	public boolean veioDaListaOfertas;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.galeria_fotos_oferta);
		
		final Intent intent = getIntent();
		if (intent != null) {
			oferta = intent.getParcelableExtra("oferta");
			veioDaListaOfertas = intent.getBooleanExtra("veioDaListaOfertas", false);
			FragmentTransaction transaction;
			GaleriaFotosOfertaFragment galeriaFotosOfertaFragment;
			// The fragment is obtained from the application's apiClient rather than built
			// directly. It receives the offer through its arguments bundle.
			galeriaFotosOfertaFragment = RalratroPlazaApplication.apiClient.instanciarFragment(GaleriaFotosOfertaFragment.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("oferta", oferta);
			galeriaFotosOfertaFragment.setArguments(bundle);
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.ofertas_detalhes_frag, galeriaFotosOfertaFragment);
			transaction.commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed so the caller receives RESULT_OK when this
		// activity finishes.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * The gallery callbacks require no action in this activity.
	 */
	@Override
	public void onGaleriaClosed() { }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (veioDaListaOfertas) {
				onBackPressed();
			} else {
				// The target class is read from getClass() of the instance returned by
				// instanciarActivity. The offer's store is passed under "loja".
				Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(ListarOfertasActivity.class).getClass());
				intent.putExtra("loja", oferta.store);
				startActivity(intent);
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void onClickOfertaSite(View v) {
		Bundle params = new Bundle();
		params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_oferta)));
		params.putString("item_id", sanitizeParam(String.valueOf(oferta.id)));
		
		String urlSite = oferta.url;
		
		// Only the exact value "browser" opens an external browser. Any other mode goes through
		// showInfo, and the "mini_browser" parameter records "yes".
		if(oferta.urlMode.equals("browser")) {
			//Abre no navegador
			params.putString("mini_browser", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
			openUrl(urlSite);
		} else {
			params.putString("mini_browser", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
			showInfo(urlSite);
		}
		
		// The event is logged after the URL has been handed off, in both branches.
		getAnalytics().logEvent("abrir_navegador", params);
	}

	@Override
	public void onPosicaoRestaurada(int posicao) { }	
}
