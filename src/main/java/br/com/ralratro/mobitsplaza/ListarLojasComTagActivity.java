/*
 * Lists the stores for a tag taken from the intent. loadLojas fetches them with a CouponTagRequest
 * instead of a StoreListRequest. onLojasLoaded keeps a non-empty result in memory in cachedLojas
 * rather than in StoreDao. showListFragment passes that list to ListarLojasComTagFragment through
 * its arguments, so the tag list is never read from the database. The tag also replaces the area
 * as the analytics key and picks the action bar title string.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import app.model.Shop;
import app.api.request.CouponTagRequest;

import java.util.ArrayList;

public class ListarLojasComTagActivity extends ListarLojasActivity {

	/**
	 * Cleared by the dialog's cancel listener.
	 */
	public CouponTagRequest tagLoader;
	/**
	 * Null until a non-empty list is loaded. loadFromCache uses it to decide between showing the
	 * list again and showing the no-internet view.
	 */
	public ArrayList<Shop> cachedLojas;
	public String tag;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tag must be read before super.onCreate, because the parent's onCreate calls
		// loadLojas, which sends the tag.
		if(this.getIntent() != null) {
			this.tag = this.getIntent().getStringExtra("tag");
		}
		
		super.onCreate(savedInstanceState);
		
		// substitui o nome do app no actionbar pelo nome da tag
		this.setMenuTitle(this.getString(this.getResources().getIdentifier("actionbar_" + this.tag.replace("-", "_"), "string", this.getPackageName())));
	}

	@Override
	public void loadLojas() {
        this.tagLoader = new CouponTagRequest(ListarLojasComTagActivity.this, this.tag, AppHelper.getSessionCookie(this));
        this.tagLoader.start();

        this.progressDialog = ProgressDialog.show(ListarLojasComTagActivity.this, null, this.getString(R.string.carregando)
                , true);
        this.progressDialog.setCancelable(true);
        // Cancelling the dialog aborts the tag request and clears tagLoader.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(ListarLojasComTagActivity.this.tagLoader != null) {
                    ListarLojasComTagActivity.this.tagLoader.cancelRequest();
                    ListarLojasComTagActivity.this.tagLoader = null;
                }
            }
        });
	}

	@Override
	public String getAreaKey() {
		// Analytics events and screen tracking use the tag instead of the area name.
		return this.tag;
	}

	@Override
	public void onLojasLoaded(ArrayList<Shop> lojas) {
		// An empty result shows the empty state and leaves any earlier cachedLojas in place.
		if(!lojas.isEmpty()) {      
            this.cachedLojas = lojas;
            this.showList(sortType);
		} else {
			this.showEmptyState();
		}		
	}

	@Override
	public void loadFromCache(boolean alimentacao) {
		// The in-memory list stands in for the database cache: null means no load has succeeded,
		// which shows the no-internet view.
		if(this.cachedLojas != null) {
			if(this.cachedLojas.size() > 0) {
				this.showList(sortType);
			}
		} else {
			this.showNoInternet(R.id.lojas_wrapper_layout);
		}
	}

    @Override
    public void showListFragment(int sortOrder, String termoBusca) {
        ListarLojasComTagFragment lojasFrag = (ListarLojasComTagFragment) RalratroPlazaApplication.apiClient.createFragment(ListarLojasComTagFragment.class);

        Bundle bundle = new Bundle();
        bundle.putString("area", this.getAreaName());
        bundle.putBoolean("alimentacao", this.isAlimentacao());
        bundle.putInt("ordenacao", sortOrder);
        bundle.putString("busca", termoBusca);
        // The store list travels in the arguments and is null if nothing was loaded; the fragment
        // then uses an empty list.
        bundle.putParcelableArrayList("lojas", this.cachedLojas);

        lojasFrag.setArguments(bundle);

        FragmentTransaction fragTransaction = this.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.lojas_lista_frag, lojasFrag);
        fragTransaction.commitAllowingStateLoss();
    }
}
