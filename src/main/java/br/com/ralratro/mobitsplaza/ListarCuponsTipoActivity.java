/*
 * Lists coupons filtered by a campaign, a category or a shop taken from the launching intent, by
 * overriding the hooks of ListarCuponsActivity. onCreate reads the extras before it calls the
 * parent's onCreate, so the filter fields are already set if the parent calls any hook that reads
 * them. fetchCupons, searchCupons and fetchPage each build a new CouponSearchRequest and keep it
 * in cuponsTask. fetchCupons can apply several filters at once, while search and paging apply only
 * the first non-null one, in the order campaign, shop, category. openCategory swaps the category
 * and fetches again, and the analytics hooks log coupon selection and category filtering.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AppHelper;

import app.api.request.CouponSearchRequest;

import app.core.ResourceIds;

import app.model.Category;
import app.model.Coupon;
import app.model.Shop;
import app.model.Sponsor;

public class ListarCuponsTipoActivity extends ListarCuponsActivity
{
	/**
	 * Kept so openCategory can read the campaign extra again after onCreate.
	 */
	public Intent intent;
	public Sponsor campanhaCupom;
	public Category categoriaCupom;
	public Shop loja;
	/**
	 * When true, the title set from a campaign, category or shop name is replaced by the fixed
	 * shop-coupons title.
	 */
	public boolean veioDaLoja;
	/**
	 * The request currently in flight. Each fetch replaces it, and the dialog's cancel listener
	 * and searchCupons cancel it.
	 */
	public CouponSearchRequest cuponsTask;
	/**
	 * The last category name passed to onCategorySelected. It stays null until a category is
	 * chosen, and onCuponsLoaded sends it again.
	 */
	public String filtroNome;

	
	@Override
	public void onCreate(Bundle b)
	{
		
		intent = this.getIntent();
        if(intent != null)
        {
        	campanhaCupom = intent.getParcelableExtra("campanha_cupom");
        	categoriaCupom = intent.getParcelableExtra("categoria");
        	loja = intent.getParcelableExtra("loja");
        	veioDaLoja = intent.getBooleanExtra("veioDaLoja", false);
        }
        
		super.onCreate(b);
		
		// The title comes from the first non-null of campaign, category and shop. For example,
		// with both a campaign and a shop, the campaign name wins.
		if(campanhaCupom != null)
			setMenuTitle(campanhaCupom.name);
		else if(categoriaCupom != null)
			setMenuTitle(categoriaCupom.name);
		else if(loja != null)
			setMenuTitle(loja.name);
		
		// Runs after the chain above, so it takes priority over any name already set.
		if(veioDaLoja)
			setMenuTitle(getString(ResourceIds.actionbar_cupons_loja));
		

	}
	
	@Override
	public void resetViewsForSearch()
	{
		super.resetViewsForSearch();
	}

	@Override
	public void onSearchOpened()
	{
		// Categories are hidden before the parent opens the search.
		hideCategories();
		super.onSearchOpened();
	}

	@Override
	public void trackScreen()
	{
		// At most one screen name is tracked, chosen in the same order as the title. If all three
		// filters are null, nothing is tracked.
		if (campanhaCupom != null)
			AppHelper.trackScreen(this, getString(ResourceIds.ga_cupons_de_campanha));
		else if (categoriaCupom != null)
			AppHelper.trackScreen(this, getString(ResourceIds.ga_cupons_de_categoria));
		else if (loja != null)
			AppHelper.trackScreen(this, getString(ResourceIds.ga_cupons_de_loja));
	}
	
	@Override
	public void trackCouponSelected(Coupon coupon) {
		Bundle bundle = new Bundle();
		if(campanhaCupom != null)
			bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_campanha_de_cupom)));
		else if(categoriaCupom != null)
			bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_categoria_de_cupom)));
		else
			if(loja != null)
				bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_cupom_de_loja)));
		// The numeric offerId goes through String.valueOf before sanitizing.
		bundle.putString("item_id", sanitizeParam(String.valueOf(coupon.offerId)));

		bundle.putString("item_nome", sanitizeParam(coupon.description));

		getAnalytics().logEvent("selecionar_item_na_lista", bundle);
	}

	@Override
	public boolean isSearchEnabled()
	{
		// Search is reported as disabled for this screen in every case.
		return false;
	}
	
	@Override
	public void fetchCupons()
	{
		// Unlike searchCupons and fetchPage, these are separate ifs, so a campaign and a shop are
		// both sent when both are present.
		cuponsTask = new CouponSearchRequest(this, AppHelper.getSessionCookie(this));
		if(campanhaCupom != null)
			cuponsTask.campaignId = campanhaCupom.id;
		if(loja != null)
			cuponsTask.storeId = String.valueOf(loja.shopId);
		
		if (categoriaCupom != null)
		{
			// With a category, the list is hidden behind the inline search progress rather than
			// the modal dialog used below.
			findViewById(android.R.id.list).setVisibility(View.GONE);
	        showSearchProgress();

			// Se foi selecionada a categoria "Todos" removemos o filtro de categoria
			if (categoriaCupom.name.equalsIgnoreCase(getString(ResourceIds.cupons_categoria_todos)))
				cuponsTask.categoryId = "";
			else
				cuponsTask.categoryId = String.valueOf(categoriaCupom.id);
			
		}
        
		// The request starts before the dialog appears. With a category it has no dialog.
		cuponsTask.start();
		
		// Mostra a progress dialog apenas quando não há categoria selecionada
		if (categoriaCupom == null)
		{
			// The dialog is cancelable. Cancelling it cancels the request and clears cuponsTask,
			// so later code sees no pending request.
			loadingDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
			loadingDialog.setCancelable(true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					if(cuponsTask != null){
						cuponsTask.cancelRequest();
						cuponsTask = null;
					}
				}
			});
		}
		
	}
	
	@Override
	public void searchCupons()
	{
		// Any earlier request still running is cancelled before the field is overwritten by the
		// new one.
		if(cuponsTask != null)
			cuponsTask.cancelRequest();
		cuponsTask = new CouponSearchRequest(this, AppHelper.getSessionCookie(this));
		// query is the search text held by the parent class.
		cuponsTask.query = query;
		// Esconde a parte que mostra categorias
		categoriesTitle.setVisibility(View.GONE);
		
		// Só um filtro é aplicado junto com a pesquisa: campanha, loja ou categoria
		if(campanhaCupom != null)
			cuponsTask.campaignId = campanhaCupom.id;
		else if(loja != null)
			cuponsTask.storeId = String.valueOf(loja.shopId);
		else if(categoriaCupom != null)
			cuponsTask.categoryId = String.valueOf(categoriaCupom.id);
		
		cuponsTask.start();
	}

	@Override
	public void fetchPage(int page)
	{
		// The previous request is not cancelled here. The page number is sent as text, for example
		// 3 becomes "3". As in searchCupons, only one filter is sent, so with a campaign and a
		// shop only the campaign id goes out.
		cuponsTask = new CouponSearchRequest(this, AppHelper.getSessionCookie(this));
		cuponsTask.page = String.valueOf(page);
		cuponsTask.query = query;
		
		// Procura o cupom por campanha, loja ou categoria e fica com o id dele
		// IMPORTANTE: Manter o else if's ---->> 
		if(campanhaCupom != null)
			cuponsTask.campaignId = campanhaCupom.id;
		else if(loja != null)
			cuponsTask.storeId = String.valueOf(loja.shopId);
		else if(categoriaCupom != null)
			cuponsTask.categoryId = String.valueOf(categoriaCupom.id);
		// <<------ -------//
		
		cuponsTask.start();
	}
	
	@Override
	public ViewPager findCampaignCarousel()
	{
		// No campaign carousel on this screen.
		return null;
	}

	@Override
	public String getAnalyticsCategory()
	{
		return getString(ResourceIds.ga_campanha_de_cupom);
	}
	
	@Override
	public void openCoupon(Coupon coupon)
	{
		// The target class is whatever instance apiClient.createActivity returns. veioDeCampanha
		// is true for every coupon opened from this list.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.createActivity(VerCupomActivity.class).getClass());
		intent.putExtra("cupom", coupon);
		intent.putExtra("veioDeCampanha", true);
		startActivity(intent);
	}

	@Override
	public void openCategory(int i)
	{
		// The category comes from the parent's categories list at index i. The campaign is re-read
		// from the intent, so fetchCupons keeps the launch campaign together with the new
		// category.
		categoriaCupom = categories.get(i);
		campanhaCupom = intent.getParcelableExtra("campanha_cupom");
		fetchCupons();
	}

	@Override
	public void restoreHomeView()
	{
		// Esconde parte de exibir as categorias.
		if(categoriesAdapter == null)
			hideCategories();
		else
		{
			// Mostra as categorias
			showCategoriesIfMany();
			// When categories exist, a search runs again with the current query and filter.
			searchCupons();
			// Esconde o título de categorias
			categoriesTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCategorySelected(String name)
	{
		Bundle bundle = new Bundle();
		// Logged under the campaign-coupon category string whatever filter is active. The name is
		// then saved for onCuponsLoaded.
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_campanha_de_cupom)));
		bundle.putString("item_nome", sanitizeParam(name));
		getAnalytics().logEvent("filtrar_lista", bundle);
		this.filtroNome = name;
	}
	
	@Override
	public void onCuponsLoaded(){
		Bundle bundle = new Bundle();
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_campanha_de_cupom)));
		// filtroNome may still be null here if onCategorySelected has not run yet.
		bundle.putString("item_nome", sanitizeParam(filtroNome));
		getAnalytics().logEvent("filtrar_lista", bundle);
	}
}
