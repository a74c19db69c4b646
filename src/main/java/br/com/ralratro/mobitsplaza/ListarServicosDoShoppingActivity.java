/*
 * Loads the mall's services with a ServicesRequest and shows them in a list fragment, with this
 * activity receiving the request's success and error callbacks. Each load hides the no-internet
 * view and shows a cancelable progress dialog. A non-empty result is passed under
 * "servicosShopping" to a ListarServicosDoShoppingFragment that replaces the fragment container,
 * while a null or empty result shows the empty-list state. The refresh menu item starts the same
 * load again, and onDestroy cancels whatever request is still held.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.ServicesRequest;
import app.core.BaseRalratroActivity;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ServicosCancelListener;
import app.core.ViewIds;
import app.model.Place;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Activity para a lista de Serviços
 * 
 */
public class ListarServicosDoShoppingActivity extends BaseRalratroActivity implements ResponseListener {

	/**
	 * Starts empty in onCreate and is replaced by the request result on success, so it may become
	 * null if the result is null.
	 */
	public ArrayList<Place> servicos;//Lista de servicos cadastrados
	public ProgressDialog progressDialog;
	public ServicesRequest servicosLoader;
	
	@Override
	public int getEmptyListIconResource() {
		return DrawableIds.sem_servicos;
	}

	/**
	 * Retorna o id do string a ser exibido quando não houver serviços
	 * @return id do string a ser exibido quando não houver serviços
	 */
	@Override
	public int getEmptyListTitleResource() {
		return ResourceIds.nao_ha_servicos_do_shopping;
	}
	
	/**
	 * Every call, including each refresh, builds a new ServicesRequest with the current session
	 * cookie and stores it in servicosLoader, which onDestroy later cancels.
	 */
	public final void carregarServicos() {
		hideNoInternet(ViewIds.servicos_shopping_wrapper_layout);
		
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
		progressDialog.setCancelable(true);
		// The user can cancel the dialog, so the callbacks below check isShowing before dismissing
		// it.
		progressDialog.setOnCancelListener(new ServicosCancelListener(this));
		
		servicosLoader = new ServicesRequest(this, AppHelper.getSessionCookie(this));
		servicosLoader.start();
	}
	
	@Override
	public void conexaoRetornouComErro(ConexaoTask conexao) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		Log.e(ListarServicosDoShoppingActivity.class.getSimpleName(), conexao.error.getMessage());
		
		// Error codes -1000 and -1002 switch the wrapper to the no-internet view, and any other
		// code only shows the error message in a snackbar.
		if (conexao.error.getCode() == -1000 || conexao.error.getCode() == -1002) {
			showNoInternet(ViewIds.servicos_shopping_wrapper_layout);
		} else {
			Snackbar.make(findViewById(ViewIds.lista_servicos_shopping_layout), conexao.error.getMessage(), 0).show();
		}
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask conexao) {
		// Unchecked cast, so the request must deliver an ArrayList of Place as its result.
		servicos = (ArrayList<Place>) conexao.result;
		
		if (servicos != null && !servicos.isEmpty()) {
			ArrayList<Place> listaServicos = servicos;
			
			// The fragment comes from apiClient.getFragmentInstance rather than a constructor, and
			// its list arrives through arguments, which it reads in its onCreate.
			ListarServicosDoShoppingFragment frag = RalratroPlazaApplication.apiClient.getFragmentInstance(ListarServicosDoShoppingFragment.class);
			Bundle args = new Bundle();
			args.putParcelableArrayList("servicosShopping", listaServicos);
			frag.setArguments(args);
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.shopping_servicos_frag, frag);
			// The result can arrive after the activity saved its state, where a plain commit would
			// throw IllegalStateException.
			transaction.commitAllowingStateLoss();
		} else {
			showEmptyList(ViewIds.servicos_shopping_wrapper_layout, null);
		}
		
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.servicos_shopping);

		// Keeps the field non-null before the first response arrives.
		servicos = new ArrayList<Place>();
		
		showEmptyListState();
		// The empty state is shown first and the fetched list or empty message replaces it when
		// the request finishes.
		carregarServicos();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.menu_bt_atualizar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Cancels the pending request and drops the reference so it is not kept past destruction.
		if (servicosLoader != null) { // libera o servicosLoader
			servicosLoader.cancelRequest();
			servicosLoader = null;
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.menu_bt_atualizar) {
			carregarServicos();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		AppHelper.trackScreen(this, getString(ResourceIds.ga_servicos_do_shopping));
	}

}
