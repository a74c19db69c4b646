/*
 * Reuses the store list screen for food stores. isAlimentacao returns true, so requests, cache
 * queries, deletions and fragment arguments all use the food rows. getAreaName and updateSubtitle
 * map the area onto the food area and title strings.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.api.request.ConexaoTask;
import app.api.request.StoreListRequest;

import com.google.android.material.snackbar.Snackbar;

/**
 * Activity para a exibição da lista de alimentação do shopping
 *
 */
public class ListarLojasAlimentacaoActivity extends ListarLojasActivity {

	/**
	 * Cancelled and cleared in onDestroy before the parent cancels its own loader.
	 */
	public StoreListRequest alimentacaoLoader;

	@Override
	public void updateSubtitle() {
		// The title changes only for the food expansion area.
		if(this.area != null && this.area.length() > 0 && this.getString(R.string.area_alimentacao_expansao).equals(this.area)) {
			this.setMenuTitle(this.getString(R.string.actionbar_alimentacao_expansao));
		}
	}

	@Override
	public int getEmptyListIconResource() {
		return R.drawable.sem_alimentacao;
	}	

	@Override
	public boolean isAlimentacao() {
		return true;
	}	

	@Override
	public String getAreaName() {
		// The same mapping rule as the parent, with food strings: any other area value, including
		// null, gives the default food area.
		if(this.getString(R.string.area_alimentacao_expansao).equals(this.area)) {
			return this.area;
		} else {
			return this.getString(R.string.area_alimentacao_padrao);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public void onDestroy() {
		if(this.alimentacaoLoader != null) {
			this.alimentacaoLoader.cancelRequest();
			this.alimentacaoLoader = null;
		}
		super.onDestroy();
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask request) {
        // The dialog is dismissed first. This override does not collapse the search view.
        if(progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

		String mensagemErro = request.error.getMessage();

		if(request instanceof StoreListRequest) {
			// The same codes as the parent fall back to the cache, but it reads food rows (true).
			if(request.error.getCode() == -1000 || request.error.getCode() == -1002) {
				this.loadFromCache(true);
			} else {	
				Log.e(ListarLojasAlimentacaoActivity.class.getSimpleName(), 
						this.getResources().getString(
								R.string.erro_conexao_lojas_alimentacao)
								+ request.error);
				Snackbar.make(findViewById(R.id.lista_lojas_layout), mensagemErro, Snackbar.LENGTH_LONG).show();
			}
		} 
	}

	@Override
	public void onBackPressed() {
		this.setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

}
