/*
 * Shows the list of stores for one area. onCreate reads the area extra and a sort type from the
 * activity's meta-data, then calls loadLojas. loadLojas starts a StoreListRequest behind a
 * progress dialog that the user can cancel. Results arrive through the ResponseListener callbacks.
 * On success the stores replace the cached StoreDao rows for this food flag and area. On error
 * codes -1000 or -1002 the cached rows are used instead. Every list display goes through
 * showListFragment, which hands the area, food flag, sort order and search term to a new
 * ListarLojasFragment; that fragment reads the rows itself. Search, reload, sorting and store
 * selection each log an analytics event.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import app.core.BaseRalratroActivity;
import com.shopping.app.core.SortOptionClickListener;
import app.adapter.StoreListAdapter;
import app.database.StoreDao;
import app.model.Shop;
import app.api.request.BaseRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.StoreListRequest;
import app.actionbar.CustomTypefaceSpan;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarLojasActivity extends BaseRalratroActivity implements ResponseListener, ListarLojasFragment.OnLojaSelectedListener {

	/**
	 * Taken from the "area" intent extra only when it is non-empty. It stays null otherwise, and
	 * getAreaName then falls back to the default area.
	 */
	public String area;
	/**
	 * Created in onCreate and shared by saveLojas and loadFromCache, so both work on the same
	 * cache rows.
	 */
	public StoreDao database;
	/**
	 * The request in flight. It is cleared after it is cancelled, so the dialog cancel and
	 * onDestroy do not cancel the same request twice.
	 */
	public BaseRequest loader;
	/**
	 * Read once in onCreate from meta-data. It is reused for every list rebuild, including search
	 * submits and cache fallbacks.
	 */
	public int sortType;
    /**
     * Created by loadLojas. Both connection callbacks dismiss it, so they depend on loadLojas
     * having run first.
     */
    public ProgressDialog progressDialog;
	/**
	 * Both are assigned in onCreateOptionsMenu and stay null until the menu exists, which is why
	 * the callbacks null-check searchView.
	 */
	public MenuItem searchMenuItem;
	public SearchView searchView;

	/**
	 * Returning false makes onCreateOptionsMenu inflate separate reload and sort buttons instead
	 * of the extra-options menu.
	 */
	public boolean isOverflowMenuEnabled() {
		int sdkVersion = Build.VERSION.SDK_INT;
		return false;
	}

	/**
	 * The food flag chooses which rows StoreDao reads and deletes. It is also sent with the
	 * request and put into the fragment arguments, so all three stay consistent.
	 */
	public boolean isAlimentacao() {
		return false;
	}

	@Override
	public int getEmptyListIconResource() {
		return R.drawable.sem_lojas;
	}

	@Override
	public int getEmptyListTitleResource() {
		return R.string.sem_loja;
	}

    public void loadLojas() {
		// The request gets the food flag, the resolved area name and the session cookie, with the
		// activity passed as its first argument.
		this.loader = new StoreListRequest(ListarLojasActivity.this, this.isAlimentacao(), this.getAreaName(), AppHelper.getSessionCookie(this));
        this.loader.start();

		// An indeterminate dialog. Cancelling it aborts the request through the listener below.
		this.progressDialog = ProgressDialog.show(ListarLojasActivity.this, null, this.getString(R.string.carregando)
                , true);
		this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                // The loader may already be null if onDestroy or an earlier cancel cleared it.
                if(ListarLojasActivity.this.loader != null) {
                    ListarLojasActivity.this.loader.cancelRequest();
                    ListarLojasActivity.this.loader = null;
                }
            }
        });

	}

	public void showEmptyState() {
		this.showEmptyListState();
		this.showEmptyList(R.id.lojas_wrapper_layout, null);
	}

	public String getAreaName() {
		// Only the expansion area string is kept as is. Any other value, including null, maps to
		// the default area; for example, an area of "x" yields area_loja_padrao.
		if(this.getString(R.string.area_loja_expansao).equals(this.area)) {
			return this.area;
		} else {
			return this.getString(R.string.area_loja_padrao);
		}
	}

	public String getAreaKey() {
		// The key used for analytics and screen tracking. Subclasses can override it without
		// changing which database area is read.
		return this.getAreaName();
	}

	public void updateSubtitle() {
		// The title changes only for the expansion area and is otherwise left untouched.
		if(this.area != null && this.area.length() > 0 && this.getString(R.string.area_loja_expansao).equals(this.area)) {
			this.setMenuTitle(this.getString(R.string.actionbar_lojas_expansao));
		}
	}

    /**
     * Exibe a lista de lojas
     *
     */
    public void showListFragment(int sortOrder, String termoBusca) {
        ListarLojasFragment lojasFrag = (ListarLojasFragment) RalratroPlazaApplication.apiClient.createFragment(ListarLojasFragment.class);

        // These keys are read back in ListarLojasFragment.onCreate. A null search term means no
        // filtering.
        Bundle bundle = new Bundle();
        bundle.putString("area", this.getAreaName());
        bundle.putBoolean("alimentacao", this.isAlimentacao());
        bundle.putInt("ordenacao", sortOrder);
        bundle.putString("busca", termoBusca);

        lojasFrag.setArguments(bundle);

        FragmentTransaction fragTransaction = this.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.lojas_lista_frag, lojasFrag);
        // Allowing state loss lets a network response that arrives after the activity saved its
        // state still replace the fragment, instead of throwing.
        fragTransaction.commitAllowingStateLoss();
    }

	/** Exibe as lojas na lista de acordo com a ordem escolhida*/
	public void showSortedList(int sortOrder, String termoBusca) {

        // The fragment is rebuilt first. The subtitle and the analytics event follow.
        this.showListFragment(sortOrder, termoBusca);

        this.applySortOrder(sortOrder);
	}
	
	@Override
	public void conexaoRetornouComErro(ConexaoTask request) {
		// An expanded search view is collapsed so that it does not stay open over the new results.
		if((searchView != null && !searchView.isIconified())){
			searchMenuItem.collapseActionView();
		}
		if(progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
		String mensagemErro = request.error.getMessage();

		if(request instanceof StoreListRequest) {
			// Only these two codes fall back to cached non-food rows. Any other error is logged
			// and its message shown in a Snackbar.
			if(request.error.getCode() == -1000 || request.error.getCode() == -1002) {
				this.loadFromCache(false);
			} else {
				Log.e(this.getClass().getSimpleName(), this.getResources().getString(R.string.erro_conexao_lojas) + request.error);
				Snackbar.make(findViewById(R.id.lista_lojas_layout), mensagemErro, Snackbar.LENGTH_LONG).show();
			}
		} 
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask request) {		
		if((searchView != null && !searchView.isIconified())){
			searchMenuItem.collapseActionView();
		}
		if (request instanceof StoreListRequest) {
			// The result is cast unchecked and is expected to be the store list produced by
			// StoreListRequest.
			this.onLojasLoaded((ArrayList<Shop>) request.result);
		} 

        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
	}

    /**
     * Maps the sort type to a label and an analytics value. Any value other than alphabetical or
     * floor counts as category; for example, tipo_ordenacao_piso gives the label piso and the
     * value "piso".
     */
    public void applySortOrder(int tipoOrdenacao) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(R.string.ga_loja)));
        bundle.putString("area", sanitizeParam(getAreaKey()));
        String ordenacao;
        if(tipoOrdenacao == getResources().getInteger(R.integer.tipo_ordenacao_alfabetica)) {
            ordenacao = getString(R.string.alfabetica);
            bundle.putString("ordenacao", sanitizeParam("A-Z"));
        } else if(tipoOrdenacao == getResources().getInteger(R.integer.tipo_ordenacao_piso)) {
            ordenacao = getString(R.string.piso);
            bundle.putString("ordenacao", sanitizeParam("piso"));
        } else {
            ordenacao = getString(R.string.categorias);
            bundle.putString("ordenacao", sanitizeParam("segmento"));
        }
        getAnalytics().logEvent("ordenar_lista", bundle);

        // The "ordered by" subtitle is set only when navigation is not a drop-down. The custom
        // font covers the whole text and is applied only when the font name resource is non-empty.
        if(getNavigationType() != getResources().getInteger(R.integer.config_menu_drop_down) ) {
            String orderedBy = getString(R.string.ordernado_por, ordenacao);
            String fontName = getString(R.string.fonte_subtitulo_actionbar);
            SpannableString s = new SpannableString(orderedBy);
            if(!fontName.isEmpty()) {
                s.setSpan(new CustomTypefaceSpan(this, fontName), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.getSupportActionBar().setSubtitle(s);
        }
    }

	public void showList(int sortOrder) {
		this.showSortedList(sortOrder, null);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super so the caller receives RESULT_OK when the activity
		// finishes.
		this.setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain lojas_lista_frag, lojas_wrapper_layout and lista_lojas_layout,
		// which the other methods look up.
		this.setContentView(R.layout.lista_lojas);
		
		if(this.getIntent() != null) {
			if(this.getIntent().getStringExtra("area") != null && !this.getIntent().getStringExtra("area").isEmpty()) {
				this.area = getIntent().getStringExtra("area");
			}
		}

		// Must run after the area extra is read, because the title depends on it.
		this.updateSubtitle();		

		this.database = new StoreDao(this.getApplicationContext());
		
		int ordenacao;
		try {
			// Reads the TIPO_ORDENACAO integer from the activity's meta-data. If metaData is null
			// the call throws and the category sort is used; if the key alone is missing,
			// Bundle.getInt returns 0.
			ordenacao = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA).metaData.getInt("TIPO_ORDENACAO");
		} catch (Exception e) {
			e.printStackTrace();
			ordenacao = this.getResources().getInteger(R.integer.tipo_ordenacao_categoria);
		}
		
		this.sortType = ordenacao;
		
		// Clears any previous no-internet view before a fresh load.
		this.hideNoInternet(R.id.lojas_wrapper_layout);

		this.loadLojas();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = this.getMenuInflater();

		menuInflater.inflate(R.menu.menu_bt_buscar, menu);

		searchMenuItem = menu.findItem(R.id.menu_bt_busca);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.buscar));
        searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

        	@Override
        	public boolean onQueryTextSubmit(String query) {
        		// Submitting rebuilds the list with the current sort and the query. Text changes
        		// are consumed without filtering.
        		showSortedList(sortType, query);
        		return true;
        	}

        	@Override
        	public boolean onQueryTextChange(String newText) {
        		return true;
        	}
        	
        });

        // Logs an analytics event when the search field is opened.
        searchView.setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", sanitizeParam(getString(R.string.ga_loja)));
				bundle.putString("area", sanitizeParam(getAreaKey()));
				getAnalytics().logEvent("buscar_conteudo", bundle);
			}		
		});        

        if(isOverflowMenuEnabled()) {
        	menuInflater.inflate(R.menu.menu_bt_mais_opcoes, menu);
        } else {

        	menuInflater.inflate(R.menu.menu_bt_atualizar, menu);
        	menuInflater.inflate(R.menu.menu_bt_filtrar, menu);
        }

		return super.onCreateOptionsMenu(menu);
	}	

	@Override
	public void onDestroy() {
		// Cancels a pending request so that no callback reaches a destroyed activity.
		if(this.loader != null) {
			this.loader.cancelRequest();
			this.loader = null;
		}
		super.onDestroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_bt_atualizar) {
			Bundle bundle = new Bundle();
            bundle.putString("categoria", sanitizeParam(getString(R.string.ga_loja)));
            bundle.putString("area", sanitizeParam(getAreaKey()));
            getAnalytics().logEvent("recarregar_lista", bundle);
            
			this.hideNoInternet(R.id.lojas_wrapper_layout);
			// Reload reuses the same path as the first load, including the progress dialog.
			this.loadLojas();
			return true;
		} else if (item.getItemId() == R.id.menu_bt_filtrar) {
			// ordens and itens are parallel arrays: dialog item i corresponds to ordens[i], so
			// their order must stay aligned.
			int[] ordens = new int[]{
					this.getResources().getInteger(R.integer.tipo_ordenacao_alfabetica),
					this.getResources().getInteger(R.integer.tipo_ordenacao_categoria),
					this.getResources().getInteger(R.integer.tipo_ordenacao_piso)
					};
			String[] itens = new String[]{
					this.getResources().getString(R.string.alfabetica),
					this.getResources().getString(R.string.categorias),
					this.getResources().getString(R.string.piso)
					};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String titulo = this.getResources().getString(R.string.escolha_ordenacao);
			builder.setTitle(titulo);
			builder.setItems(itens, new SortOptionClickListener(this, ordens));
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The screen is tracked under the area key, which is the tag in the tag subclass.
		AppHelper.trackScreen(this, this.getAreaKey());
	}

	/**
	 * Salva no banco de dados uma lista de lojas
	 *
	 */
	public boolean saveLojas(ArrayList<Shop> lojas) {
		try {
			// Deleting the old rows for this food flag and area first keeps only the latest list
			// cached. If the delete fails, nothing is saved and false is returned.
			this.database.deleteByFoodAndArea(this.isAlimentacao(), this.getAreaName());
		} catch (ErroAoExcluirEntidadeException e) {
			e.printStackTrace();
			return false;
		}
		this.database.saveAll(lojas);
		return true;
	}

	public void onLojasLoaded(ArrayList<Shop> lojas) {
		// A failed save shows a generic error and keeps the current display. An empty list shows
		// the empty state.
		if(saveLojas(lojas)) {
			if(!lojas.isEmpty()) {
				this.showList(sortType);
			} else {
				this.showEmptyState();
			}
		} else {
			Snackbar.make(findViewById(R.id.lista_lojas_layout), R.string.erro_conexao_inesperado, Snackbar.LENGTH_LONG).show();
		}		
	}

	/**
	 * Carrega a lista de lojas do cache do banco de dados e exibe na tabela
	 *
	 */
	public void loadFromCache(boolean alimentacao) {
		// size stays 0 when the query throws, which leads to the no-internet view.
		int size = 0;
		try {
			// The cursor only counts rows. The fragment re-reads them from the database itself.
			Cursor cursor = this.database.findByFoodAndArea(alimentacao, this.getAreaName());
			size = cursor.getCount();
			cursor.close();
		} catch (ErroAoListarEntidadesException e) {
			e.printStackTrace();
		}

		if(size > 0) {
			this.showList(sortType);
		} else {
			this.showNoInternet(R.id.lojas_wrapper_layout);
		}
	}

    /**
     * Informa os detalhes de uma loja ao ser selecionada
     */
    @Override
    public void onLojaSelected(Shop loja, int posicao, StoreListAdapter adapter) {
        // Logs the store id, the name and the area key before opening the details screen.
        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(R.string.ga_loja)));
        bundle.putString("item_id", sanitizeParam(String.valueOf(loja.shopId)));
        bundle.putString("item_nome", sanitizeParam(loja.name));
        bundle.putString("area", sanitizeParam(getAreaKey()));
        getAnalytics().logEvent("selecionar_item_na_lista", bundle);

        // The target class is resolved through apiClient.createActivity, and the selected Shop is
        // passed under "loja".
        Intent detalheLoja = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(LojaActivity.class).getClass());
        detalheLoja.putExtra("loja", loja);
        startActivity(detalheLoja);
    }
}
