/*
 * Shows a coupon screen: it loads a payload of coupons, campaigns, categories, featured coupons
 * and stores through CouponSearchRequest, then shows whichever sections have data and pages the
 * main coupon list as the user scrolls. Responses arrive in the ResponseListener callbacks, which
 * choose a branch from the request's page, query and its store, category and campaign ids. The
 * scroll listener, the search box and those callbacks all share the fields request, query,
 * cuponsPage, storePage and the two hasMore flags, so reload resets them before a fresh load. Taps
 * on campaigns, stores, categories and coupons log an analytics event, then start another activity
 * with the tapped item as an extra.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.actionbar.RadioButtonListAdapter;
import app.adapter.CouponListAdapter;
import app.adapter.FeaturedCouponAdapter;
import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.api.request.CouponSearchRequest;
import app.api.request.ResponseListener;
import app.core.BaseRalratroActivity;
import app.core.ColorResourceIds;
import app.core.ConfigIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Category;
import app.model.Coupon;
import app.model.Shop;
import app.model.Sponsor;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Acts as the listener for its own CouponSearchRequest objects and for the featured strip, whose
 * taps are routed through onCouponClick into onCouponSelected.
 */
public class ListarCuponsActivity extends BaseRalratroActivity implements ResponseListener, FeaturedCouponAdapter.OnCouponClickListener {

    public ProgressBar searchSpinner;
    public ArrayList<Coupon> cupons;
    public CouponListAdapter cuponsAdapter;
    /**
     * firstVisible, visibleCount and totalCount are copied from each onScroll call so that
     * onScrollStateChanged can tell whether the last row is on screen.
     */
    public int firstVisible;
    public ProgressDialog loadingDialog;
    public int visibleCount;
    public int totalCount;
    /**
     * Page number for the list without a query. The scroll listener raises it before fetching, and
     * it is lowered again when that page fails or comes back empty, so the next scroll asks for
     * the same number.
     */
    public int cuponsPage = 1;
    public CampanhaPagerAdapter campaignAdapter;
    public ListView listView;
    public boolean fromStore;
    /**
     * Page counter used instead of cuponsPage while the query is non-empty; the scroll listener
     * and both callbacks choose between the two by testing the query.
     */
    public int storePage = 1;
    public RecyclerView.LayoutManager categoriesLayoutManager;
    /**
     * Set true in the page-1 store/category branch when the request had no category id; it only
     * takes effect when createCuponsAdapter next builds an adapter.
     */
    public boolean hasAllCategories = false;
    public ArrayList<Category> categories;
    public TextView featuredTitle;
    public RecyclerView.LayoutManager featuredLayoutManager;
    /**
     * Cleared when a later page without a query returns no coupons, which stops the scroll
     * listener from fetching; reload sets it back to true.
     */
    public boolean hasMoreCupons = true;
    public TextView categoriesTitle;
    public RecyclerView.LayoutManager storesLayoutManager;
    public RecyclerView categoriesRecycler;
    public RecyclerView storesRecycler;
    public Shop store;
    public FeaturedCouponAdapter featuredAdapter;
    /**
     * True while the search has hidden the home sections. restoreHomeView only brings them back
     * when it is set, and onStop skips invalidating the menu while it is set.
     */
    public boolean searchActive;
    public ArrayList<Sponsor> campaigns;
    /**
     * Latest request started. searchCupons, the loading dialog's cancel listener and onDestroy
     * cancel through this reference, and each fetch replaces it.
     */
    public CouponSearchRequest request;
    /**
     * Search counterpart of hasMoreCupons, cleared when a later page with a query comes back
     * empty.
     */
    public boolean hasMoreStoreCupons = true;
    public View storesContainer;
    public View categoriesContainer;
    public LinearLayout searchBar;
    public ArrayList<Coupon> featuredCupons;
    public TextView storesTitle;
    public ArrayList<Shop> stores;
    public TextView campaignTitle;
    public TextView allTitle;
    public View footerView;
    public ViewPager campaignCarousel;
    public RecyclerView featuredRecycler;
    /**
     * Category index restored from the saved key CategoriasClicado and passed to each new
     * CategoriaGridAdapter as its starting selection.
     */
    public int selectedCategory;
    public CategoriaGridAdapter categoriesAdapter;
    public LojaGridAdapter storesAdapter;

    /**
     * Feeds the campaign carousel. Each page is one inflated view, and that view is also the page
     * key, which is why isViewFromObject compares by identity and destroyItem removes the object
     * as a View.
     */
    public class CampanhaPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public Context context;
        public ArrayList<Sponsor> campaigns;
        public LayoutInflater layoutInflater;

        public CampanhaPagerAdapter(Context context, ArrayList<Sponsor> campaigns) {
            this.context = context;
            this.campaigns = campaigns;
            // Fetches the inflater through the LAYOUT_INFLATER_SERVICE name on the context that
            // was passed in.
            this.layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Counts the list object given at construction, so clearing that same list elsewhere
            // and calling notifyDataSetChanged empties the carousel.
            return this.campaigns.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, so the page is added exactly once, by the addView call
            // at the end, and then returned as its own key.
            View view = this.layoutInflater.inflate(LayoutIds.campanha_pager_item, container, false);
            RelativeLayout itemLayout = (RelativeLayout) view.findViewById(ViewIds.campanha_pager_item_id);
            final ImageView image = (ImageView) view.findViewById(ViewIds.campanha_imageview);
            final LinearLayout placeholder = (LinearLayout) view.findViewById(ViewIds.campanha_placeholder);
            itemLayout.setClipToOutline(true);
            // Loads the image from the server base URL followed by the campaign's imageUrl.
            // Success shows the image and hides the placeholder; an error does the reverse, so a
            // broken image leaves the placeholder visible.
            Picasso.get().load(Uri.parse(ConexaoTask.getBaseUrl() + this.campaigns.get(position).imageUrl)).into(image, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    image.setVisibility(View.VISIBLE);
                    placeholder.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception error) {
                    image.setVisibility(View.GONE);
                    placeholder.setVisibility(View.VISIBLE);
                }
            });
            // position is captured from instantiateItem, so each page opens the campaign it was
            // built for. The analytics event is logged before the activity starts.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    Intent intent = new Intent(ListarCuponsActivity.this.getApplicationContext(),
                            RalratroPlazaApplication.apiClient.resolve(ListarCuponsTipoActivity.class).getClass());
                    // The tapped Sponsor travels under the campanha_cupom key to the activity
                    // resolved for ListarCuponsTipoActivity.
                    intent.putExtra("campanha_cupom", CampanhaPagerAdapter.this.campaigns.get(position));
                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", ListarCuponsActivity.this.sanitizeParam(ListarCuponsActivity.this.getString(ResourceIds.ga_campanha_de_cupom)));
                    bundle.putString("item_nome", ListarCuponsActivity.this.sanitizeParam(CampanhaPagerAdapter.this.campaigns.get(position).name));
                    ListarCuponsActivity.this.getAnalytics().logEvent("ver_lista_de_itens", bundle);
                    ListarCuponsActivity.this.startActivity(intent);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Horizontal store chips over the list it is given. Selecting an item only calls the
     * onStoreSelected hook; a position change opens the store's coupon list under the loja extra
     * after logging ver_lista_de_itens.
     */
    public class LojaGridAdapter extends RadioButtonListAdapter {
        public LojaGridAdapter(ArrayList list) {
            super(list, ListarCuponsActivity.this.getResources().getDisplayMetrics().density, true);
        }

        @Override
        public void onItemSelected(String item) {
            ListarCuponsActivity.this.onStoreSelected();
        }

        @Override
        public void onPositionChanged(int position) {
            Intent intent = new Intent(ListarCuponsActivity.this.getApplicationContext(),
                    RalratroPlazaApplication.apiClient.resolve(ListarCuponsTipoActivity.class).getClass());
            intent.putExtra("loja", this.items.get(position));
            Bundle bundle = new Bundle();
            bundle.putString("categoria", ListarCuponsActivity.this.sanitizeParam(ListarCuponsActivity.this.getString(ResourceIds.ga_cupons_de_loja)));
            bundle.putString("item_nome", ListarCuponsActivity.this.sanitizeParam(this.items.get(position).name));
            ListarCuponsActivity.this.getAnalytics().logEvent("ver_lista_de_itens", bundle);
            ListarCuponsActivity.this.startActivity(intent);
        }
    }

    /**
     * Category chips built over the activity's categories field, starting at the index given.
     * Selection goes to the onCategorySelected hook and a position change goes to openCategory
     * with the same index.
     */
    public class CategoriaGridAdapter extends RadioButtonListAdapter {

        public CategoriaGridAdapter(int selected) {
            super(ListarCuponsActivity.this.categories, ListarCuponsActivity.this.getResources().getDisplayMetrics().density, selected, true);
        }

        @Override
        public void onItemSelected(String item) {
            ListarCuponsActivity.this.onCategorySelected(item);
        }

        @Override
        public void onPositionChanged(int position) {
            ListarCuponsActivity.this.openCategory(position);
        }
    }

    public AppBarLayout appBar;
    public String query = "";
    public RelativeLayout searchLayout;

    /**
     * Passes the current fromStore and hasAllCategories values. setupList calls this on every
     * setup, so both flags must be set before setupList runs, as the category branch does when it
     * sets hasAllCategories first.
     */
    public CouponListAdapter createCuponsAdapter(ArrayList<Coupon> list) {
        return new CouponListAdapter(this, list, this.fromStore, this.hasAllCategories);
    }

    @Override
    public int getEmptyListIconResource() {
        return DrawableIds.sem_cupom;
    }

    @Override
    public int getEmptyListTitleResource() {
        return ResourceIds.nao_ha_cupons;
    }

    @Override
    public int getNavigationType() {
        // When the screen was opened with veioDaLoja set, the navigation type comes from the
        // config_sem_menu_com_up integer instead of the base class choice.
        if (this.getIntent() != null && this.getIntent().getBooleanExtra("veioDaLoja", false)) {
            return this.getResources().getInteger(ConfigIds.config_sem_menu_com_up);
        }

        return super.getNavigationType();
    }

    public void reload() {
        // Clears any error or empty state over the list before the pagination state is reset and a
        // fresh page-1 load begins.
        this.hideNoInternet(Integer.valueOf(android.R.id.list));
        this.hideEmptyList();
        this.cuponsPage = 1;
        this.storePage = 1;
        this.hasMoreStoreCupons = true;
        this.hasMoreCupons = true;
        this.fetchCupons();
    }

    public void fetchCupons() {
        // Starts a request that carries only the session cookie, then shows a cancelable progress
        // dialog. Cancelling the dialog cancels and forgets the request. Both callbacks dismiss
        // the dialog if it is still showing.
        this.request = new CouponSearchRequest(this, AppHelper.getSessionCookie(this));
        this.request.start();
        this.loadingDialog = ProgressDialog.show(this, null, this.getString(ResourceIds.carregando), true);
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ListarCuponsActivity.this.request != null) {
                    ListarCuponsActivity.this.request.cancelRequest();
                    ListarCuponsActivity.this.request = null;
                }
            }
        });
    }

    public void searchCupons() {
        // Cancels the previous request so an earlier, slower search cannot overwrite newer
        // results.
        if (this.request != null) {
            this.request.cancelRequest();
        }
        this.request = new CouponSearchRequest(this, AppHelper.getSessionCookie(this));
        // The query is copied at start time, so the callbacks judge by the request's own query and
        // not by later typing.
        this.request.query = this.query;
        this.request.start();
    }

    /**
     * Empty here; CategoriaGridAdapter calls it when a chip is selected.
     */
    public void onCategorySelected(String item) {
    }

    /**
     * Hides every home section and the list itself, and sets searchActive so that restoreHomeView
     * knows what to bring back. The list reappears through showResultsList when results arrive.
     */
    public void resetViewsForSearch() {
        this.hideEmptyList();
        this.hideStores();
        this.hideSearchBox();
        this.hideFeatured();
        this.hideCampaignCarousel();
        this.hideCategories();
        this.allTitle.setVisibility(View.GONE);
        this.findViewById(android.R.id.list).setVisibility(View.GONE);
        this.searchActive = true;
    }

    @Override
    public void onCouponClick(Coupon cupom) {
        this.onCouponSelected(cupom);
    }

    public void showCampaignCarousel() {
        // Expands the app bar so the carousel is in view when it appears.
        this.appBar.setExpanded(true);
        this.campaignTitle.setVisibility(View.VISIBLE);
        this.campaignCarousel.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.i("Tamanho", String.valueOf(metrics.widthPixels));
        // 16:9 banner across the screen width
        this.campaignCarousel.getLayoutParams().height = (metrics.widthPixels - 20) * 9 / 16;
        // Reassigning the same params object makes the view lay out again with the new height.
        this.campaignCarousel.setLayoutParams(this.campaignCarousel.getLayoutParams());
        // A new adapter is built over the current campaigns list on every call, so it shows
        // whatever the last load stored there.
        this.campaignAdapter = new CampanhaPagerAdapter(this, this.campaigns);
        this.campaignAdapter.notifyDataSetChanged();
        this.campaignCarousel.setAdapter(this.campaignAdapter);
        if (this.campaignCarousel != null) {
            // A limit equal to the campaign count keeps every page built, so images are not
            // destroyed and reloaded while swiping.
            this.campaignCarousel.setOffscreenPageLimit(this.campaigns.size());
        }

        // With two or more campaigns, padding of 30 on each side, clipToPadding off and a 20-pixel
        // margin let the neighbouring banners show at the edges. A single campaign gets the same
        // padding but no margin.
        if (this.campaigns.size() > 1) {
            this.campaignCarousel.setClipToPadding(false);
            this.campaignCarousel.setPageMargin(20);
            this.campaignCarousel.setPadding(30, 0, 30, 0);
        }
        else {
            this.campaignCarousel.setPadding(30, 0, 30, 0);
        }

        // Pins the pager to its last page: dragging past the last index (offsetPixels above zero)
        // snaps back, and a selected index beyond count - 1 is moved back by one.
        this.campaignCarousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if ((position == ListarCuponsActivity.this.campaignAdapter.getCount() - 1) && (offsetPixels > 0)) {
                    ListarCuponsActivity.this.campaignCarousel.setCurrentItem(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position > ListarCuponsActivity.this.campaignAdapter.getCount() - 1) {
                    ListarCuponsActivity.this.campaignCarousel.setCurrentItem(position - 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Used for taps on the main list: it logs selecionar_item_na_lista first, then opens the
     * coupon.
     */
    public void onCouponClicked(Coupon cupom) {
        this.trackCouponSelected(cupom);
        this.openCoupon(cupom);
    }

    /**
     * Builds a fresh category adapter starting at selectedCategory, so the saved selection is
     * applied each time the section is shown.
     */
    public void showCategories() {
        this.categoriesContainer.setVisibility(View.VISIBLE);
        this.categoriesTitle.setVisibility(View.VISIBLE);
        this.categoriesAdapter = new CategoriaGridAdapter(this.selectedCategory);
        this.categoriesRecycler.setAdapter(this.categoriesAdapter);
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask task) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (task instanceof CouponSearchRequest) {
            this.searchSpinner.setVisibility(View.GONE);
            CouponSearchRequest searchRequest = (CouponSearchRequest) task;
            // A failed later page only rolls back the counter the scroll listener raised. For
            // example, cuponsPage 3 goes back to 2, so the next scroll to the end asks for page 3
            // again.
            if (!searchRequest.page.equals("1")) {
                this.listView.removeFooterView(this.footerView);
                if (!searchRequest.query.isEmpty()) {
                    this.storePage--;
                } else {
                    this.cuponsPage--;
                }
            } else {
                // Codes -1000 and -1002 show the no-internet state over the list; any other code
                // shows erro_listar_cupons in a short snackbar.
                if (task.error.getCode() != -1000 && task.error.getCode() != -1002) {
                    Snackbar.make(this.featuredRecycler, ResourceIds.erro_listar_cupons, -1).show();
                } else {
                    this.showNoInternet(Integer.valueOf(android.R.id.list));
                }
                this.appBar.setExpanded(false);
                this.categoriesContainer.setVisibility(View.GONE);
                // The lists are cleared in place and not replaced, so adapters already holding
                // them see the empty contents once notified.
                if (this.cupons != null) {
                    this.cupons.clear();
                }
                if (this.categories != null) {
                    this.categories.clear();
                }
                if (this.campaigns != null) {
                    this.campaigns.clear();
                }
                if (this.cuponsAdapter != null) {
                    this.cuponsAdapter.notifyDataSetChanged();
                }
                if (this.campaignAdapter != null) {
                    this.campaignAdapter.notifyDataSetChanged();
                }
                // The failed search is logged by origin: no filter ids gives cupom; a store or
                // category id gives loja when a store was passed in and categoria otherwise; a
                // campaign id gives campanha. Nothing is logged without a query.
                if (searchRequest.page.equals("1") && searchRequest.storeId.isEmpty() && searchRequest.categoryId.isEmpty() && searchRequest.campaignId.isEmpty()) {
                    if (!searchRequest.query.isEmpty()) {
                        this.trackSearchResult(this.query, "cupom", false);
                    }
                } else if (searchRequest.page.equals("1") && searchRequest.campaignId.isEmpty()) {
                    if (!searchRequest.query.isEmpty()) {
                        if (this.store != null) {
                            this.trackSearchResult(this.query, "loja", false);
                        } else {
                            this.trackSearchResult(this.query, "categoria", false);
                        }
                    }
                } else if (searchRequest.page.equals("1") && !searchRequest.campaignId.isEmpty() && !searchRequest.query.isEmpty()) {
                    this.trackSearchResult(this.query, "campanha", false);
                }
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask task) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (task instanceof CouponSearchRequest) {
            this.searchSpinner.setVisibility(View.GONE);
            CouponSearchRequest searchRequest = (CouponSearchRequest) task;
            // Page 1 with no filter ids is either a plain search (query set) or the home load that
            // fills every section.
            if (searchRequest.page.equals("1") && searchRequest.storeId.isEmpty() && searchRequest.categoryId.isEmpty() && searchRequest.campaignId.isEmpty()) {
                Map result = (Map) task.result;
                ArrayList list = (ArrayList) result.get("cupons");
                if (!searchRequest.query.isEmpty()) {
                    // An empty search result shows the empty state and returns before cupons is
                    // touched, so the previous contents stay in the list behind it.
                    if (list.size() == 0) {
                        this.hideNoInternet(null);
                        this.showEmptyList(Integer.valueOf(android.R.id.list), null);
                        return;
                    }
                    this.hideEmptyList();
                    this.showResultsList();
                    this.trackSearchResult(this.query, "cupom", true);
                    // Replaces the contents in place so the existing cuponsAdapter, which holds
                    // this same list, only needs a notify.
                    this.cupons.clear();
                    this.cupons.addAll(list);
                    this.cuponsAdapter.notifyDataSetChanged();
                } else {
                    this.hideEmptyList();
                    // The home load replaces every data field with the lists stored in the result
                    // map under cupons, campanhas, categorias, cuponsDestaque and lojas, then lets
                    // applyHomeSections choose what to show.
                    this.cupons = (ArrayList) result.get("cupons");
                    this.campaigns = (ArrayList) result.get("campanhas");
                    this.categories = (ArrayList) result.get("categorias");
                    this.featuredCupons = (ArrayList) result.get("cuponsDestaque");
                    this.stores = (ArrayList) result.get("lojas");
                    // Sorts stores by name ignoring case; for example b, A, c becomes A, b, c.
                    this.stores.sort((first, second) -> first.name.compareToIgnoreCase(second.name));
                    this.applyHomeSections();
                }
            } else if (searchRequest.page.equals("1") && searchRequest.campaignId.isEmpty()) {
                Map result = (Map) task.result;
                ArrayList list = (ArrayList) result.get("cupons");
                if (!searchRequest.query.isEmpty()) {
                    if (list.size() == 0) {
                        this.hideNoInternet(null);
                        this.showEmptyList(Integer.valueOf(android.R.id.list), null);
                        return;
                    }
                    this.hideEmptyList();
                    this.showResultsList();
                    // A store passed in through the intent marks the search as a store search;
                    // otherwise it is logged as a category search.
                    if (this.store != null) {
                        this.trackSearchResult(this.query, "loja", true);
                    } else {
                        this.trackSearchResult(this.query, "categoria", true);
                    }
                    this.cupons.clear();
                    this.cupons.addAll(list);
                    this.cuponsAdapter.notifyDataSetChanged();
                } else {
                    this.cupons = (ArrayList) result.get("cupons");
                    this.categories = (ArrayList) result.get("categorias");
                    // Without a query, an empty page shows the empty state before setupList runs,
                    // so no adapter is built over the empty list.
                    if (this.cupons.size() == 0) {
                        this.hideNoInternet(null);
                        this.showEmptyList(Integer.valueOf(android.R.id.list), null);
                        return;
                    }
                    this.hideEmptyList();
                    // Set before setupList so that the adapter built there receives it.
                    if (searchRequest.categoryId.isEmpty()) {
                        this.hasAllCategories = true;
                    }
                    this.setupList();
                    this.hideAllTitle();
                }
            } else if (searchRequest.page.equals("1") && !searchRequest.campaignId.isEmpty()) {
                Map result = (Map) task.result;
                ArrayList list = (ArrayList) result.get("cupons");
                if (list.size() == 0) {
                    this.hideNoInternet(null);
                    this.showEmptyList(Integer.valueOf(android.R.id.list), null);
                    return;
                }
                this.hideEmptyList();
                this.findViewById(android.R.id.list).setVisibility(View.GONE);
                if (!searchRequest.query.isEmpty()) {
                    this.hideEmptyList();
                    this.findViewById(android.R.id.list).setVisibility(View.VISIBLE);
                    this.trackSearchResult(this.query, "campanha", true);
                    this.cupons.clear();
                    this.cupons.addAll(list);
                    this.cuponsAdapter.notifyDataSetChanged();
                } else if (!searchRequest.categoryId.isEmpty()) {
                    this.cupons.clear();
                    this.cupons.addAll(list);
                    this.cuponsAdapter.notifyDataSetChanged();
                    this.setupList();
                    this.hideAllTitle();
                    this.onCuponsLoaded();
                } else {
                    this.cupons = (ArrayList) result.get("cupons");
                    this.categories = (ArrayList) result.get("categorias");
                    if (this.cupons.size() == 0) {
                        this.hideNoInternet(null);
                        this.showEmptyList(Integer.valueOf(android.R.id.list), null);
                        return;
                    }
                    this.setupList();
                    // With two or more categories and no store context, an entry for all
                    // categories is put first and the strip is shown without its title, on the
                    // fundo_tela background.
                    if (this.categories.size() > 1 && !this.fromStore) {
                        Category allCategories = new Category();
                        allCategories.name = this.getResources().getString(ResourceIds.cupons_categoria_todos);
                        // puts the "all" entry first
                        Collections.reverse(this.categories);
                        this.categories.add(allCategories);
                        Collections.reverse(this.categories);
                        this.categoriesContainer.setVisibility(View.VISIBLE);
                        this.categoriesContainer.setBackgroundColor(this.getResources().getColor(ColorResourceIds.fundo_tela));
                        this.categoriesTitle.setVisibility(View.GONE);
                        // Built after the insertion, so chip indexes include the all entry and
                        // openCategory(0) opens it.
                        this.categoriesAdapter = new CategoriaGridAdapter(this.selectedCategory);
                        this.categoriesAdapter.skipSelectedStyle = false;
                        this.categoriesRecycler.setAdapter(this.categoriesAdapter);
                        this.hideAllTitle();
                    } else {
                        this.hideCategories();
                        this.hideAllTitle();
                    }
                }
            } else {
                // A later page: an empty result rolls back the counter matching the request's
                // query and stops further paging. Otherwise the coupons are appended and the page
                // is logged by origin.
                ArrayList list = (ArrayList) ((Map) task.result).get("cupons");
                if (list.isEmpty()) {
                    if (!searchRequest.query.isEmpty()) {
                        // For example, if page 4 comes back empty, the counter returns to 3 and
                        // its hasMore flag turns false, so later scrolls to the end no longer
                        // fetch.
                        this.storePage--;
                        this.hasMoreStoreCupons = false;
                    } else {
                        this.cuponsPage--;
                        this.hasMoreCupons = false;
                    }
                } else {
                    // Appends to the list the adapter already holds, so the current scroll
                    // position stays where it is.
                    this.cupons.addAll(list);
                    this.cuponsAdapter.notifyDataSetChanged();
                    if (searchRequest.storeId.isEmpty() && searchRequest.categoryId.isEmpty() && searchRequest.campaignId.isEmpty()) {
                        this.trackSearchPage(String.valueOf(this.cuponsPage), "cupom");
                    } else if (searchRequest.campaignId.isEmpty()) {
                        if (this.store != null) {
                            this.trackSearchPage(String.valueOf(this.cuponsPage), "loja");
                        } else {
                            this.trackSearchPage(String.valueOf(this.cuponsPage), "categoria");
                        }
                    } else if (!searchRequest.campaignId.isEmpty()) {
                        this.trackSearchPage(String.valueOf(this.cuponsPage), "campanha");
                    }
                }
                // The footer goes away whether or not the page had coupons.
                this.listView.removeFooterView(this.footerView);
            }
        }
        // Repeats the dismissal after the branches, which may have returned early or shown other
        // views.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Called from the scroll listener with whichever counter matches the query. The response comes
     * back to the later-page branch, which reads the page and query from this request.
     */
    public void fetchPage(int page) {
        this.request = new CouponSearchRequest(this, AppHelper.getSessionCookie(this));
        this.request.page = String.valueOf(page);
        this.request.query = this.query;
        this.request.start();
    }

    /**
     * The analytics category is ga_cupons_de_loja when the screen was opened from a store, and
     * ga_cupom otherwise; both record the coupon's offerId and description.
     */
    public void trackCouponSelected(Coupon cupom) {
        if (this.fromStore) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupons_de_loja)));
            bundle.putString("item_id", this.sanitizeParam(String.valueOf(cupom.offerId)));
            bundle.putString("item_nome", this.sanitizeParam(cupom.description));
            this.getAnalytics().logEvent("selecionar_item_na_lista", bundle);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupom)));
        bundle.putString("item_id", this.sanitizeParam(String.valueOf(cupom.offerId)));
        bundle.putString("item_nome", this.sanitizeParam(cupom.description));
        this.getAnalytics().logEvent("selecionar_item_na_lista", bundle);
    }

    /**
     * Builds a fresh LojaGridAdapter over the current stores list, which the home load has already
     * sorted by name.
     */
    public void showStores() {
        this.storesContainer.setVisibility(View.VISIBLE);
        this.storesTitle.setVisibility(View.VISIBLE);
        this.storesAdapter = new LojaGridAdapter(this.stores);
        this.storesRecycler.setAdapter(this.storesAdapter);
    }

    /**
     * Same fields as the list-selection event, but logged as selecionar_item_destaque so featured
     * taps can be counted apart.
     */
    public void trackFeaturedSelected(Coupon cupom) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupom)));
        bundle.putString("item_id", this.sanitizeParam(String.valueOf(cupom.offerId)));
        bundle.putString("item_nome", this.sanitizeParam(cupom.description));
        this.getAnalytics().logEvent("selecionar_item_destaque", bundle);
    }

    /**
     * Passes screen density to the featured adapter along with the featuredCupons list.
     */
    public void showFeatured() {
        this.featuredTitle.setVisibility(View.VISIBLE);
        this.featuredRecycler.setVisibility(View.VISIBLE);
        this.featuredAdapter = new FeaturedCouponAdapter(this, this.featuredCupons, this.getResources().getDisplayMetrics().density);
        this.featuredRecycler.setAdapter(this.featuredAdapter);
    }

    /**
     * Opens the coupon detail with the Coupon under the cupom extra; it logs nothing itself.
     */
    public void openCoupon(Coupon cupom) {
        this.startActivity(new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(VerCupomActivity.class).getClass()).putExtra("cupom", cupom));
    }

    /**
     * Rebuilds the list on every call: a new adapter from createCuponsAdapter over cupons, plus
     * scroll and click listeners that replace any set earlier.
     */
    public void setupList() {
        this.allTitle.setVisibility(View.VISIBLE);
        this.listView = this.findViewById(android.R.id.list);
        this.listView.setVisibility(View.VISIBLE);
        this.listView.setScrollingCacheEnabled(false);
        this.cuponsAdapter = this.createCuponsAdapter(this.cupons);
        this.listView.setAdapter(this.cuponsAdapter);
        this.cuponsAdapter.notifyDataSetChanged();
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
                totalCount = totalItemCount;
            }

            // Loads the next page once the end of the list is dragged
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The last row is on screen when first plus visible equals total; for example,
                // rows 10 to 17 visible gives 10 + 8 = 18 of 18 rows.
                if (firstVisible + visibleCount == totalCount) {
                    // State 1 is SCROLL_STATE_TOUCH_SCROLL, so paging starts only when the user
                    // drags. firstVisible above zero keeps a list that fits on one screen from
                    // fetching.
                    if ((scrollState == 1) && (firstVisible != 0)) {
                        // A non-empty query pages with storePage and hasMoreStoreCupons; otherwise
                        // cuponsPage and hasMoreCupons are used. The counter is raised here,
                        // before the fetch.
                        if (!query.equals("")) {
                            if (!hasMoreStoreCupons) return;
                            storePage++;
                            // Adds the loading footer only once, even when the drag fires again
                            // before the page arrives.
                            if (listView.getFooterViewsCount() == 0)
                                listView.addFooterView(footerView);
                        } else {
                            if (hasMoreCupons) {
                                cuponsPage++;
                                if (listView.getFooterViewsCount() == 0)
                                    listView.addFooterView(footerView);
                            } else {
                                return;
                            }
                        }
                        // The fetch waits 500 ms and then picks the counter from the query as it
                        // is at that time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (query.equals("")) {
                                    fetchPage(cuponsPage);
                                } else {
                                    fetchPage(storePage);
                                }
                            }
                        }, 500L);
                    }
                }
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions at or past the coupon count belong to the loading footer, so taps on
                // it are ignored.
                if (position >= cuponsAdapter.coupons.size()) return;
                Coupon cupom = cuponsAdapter.coupons.get(position);
                ListarCuponsActivity.this.onCouponClicked(cupom);
            }
        });
    }

    public void hideCampaignCarousel() {
        this.campaignTitle.setVisibility(View.GONE);
        if (this.campaignCarousel != null) {
            this.campaignCarousel.setVisibility(View.GONE);
        }
    }

    public void hideCategories() {
        this.categoriesContainer.setVisibility(View.GONE);
        this.categoriesTitle.setVisibility(View.GONE);
    }

    public void hideStores() {
        this.storesContainer.setVisibility(View.GONE);
        this.storesTitle.setVisibility(View.GONE);
    }

    /**
     * This and the next three methods are empty hooks, called by LojaGridAdapter, the search click
     * listener, restoreHomeView and the campaign category branch.
     */
    public void onStoreSelected() {
    }

    public void onSearchOpened() {
    }

    public void showHomeSectionsTitle() {
    }

    public void onCuponsLoaded() {
    }

    public void hideFeatured() {
        this.featuredTitle.setVisibility(View.GONE);
        this.featuredRecycler.setVisibility(View.GONE);
    }

    public void hideSearchBox() {
        this.searchBar.setVisibility(View.GONE);
    }

    public void hideAllTitle() {
        this.allTitle.setVisibility(View.GONE);
    }

    /**
     * Always true here; applyHomeSections hides featured, categories and stores whenever it
     * returns false.
     */
    public boolean isSearchEnabled() {
        return true;
    }

    /**
     * Hides the nao_encontrado view as the list becomes visible.
     */
    public void showResultsList() {
        this.findViewById(android.R.id.list).setVisibility(View.VISIBLE);
        this.findViewById(ViewIds.nao_encontrado).setVisibility(View.GONE);
    }

    /**
     * Looked up by id so that onCreate and applyHomeSections can null-check the carousel.
     */
    public ViewPager findCampaignCarousel() {
        return this.findViewById(ViewIds.campanha_corrossel);
    }

    /**
     * Supplies the category logged with buscar_conteudo when the search box is opened.
     */
    public String getAnalyticsCategory() {
        return this.getString(ResourceIds.ga_cupom);
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK (-1) before leaving, so a caller waiting for a result gets a success
        // code.
        this.setResult(-1);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds every view and layout manager before reload runs at the end, because the callbacks
        // write to these fields.
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.lista_cupons);
        this.searchLayout = this.findViewById(ViewIds.pesquisa_layout);
        this.appBar = this.findViewById(ViewIds.appBarLayout);
        this.searchBar = this.findViewById(ViewIds.layout_busca);
        this.campaignTitle = this.findViewById(ViewIds.titulo_cupom_campanha);
        this.categoriesTitle = this.findViewById(ViewIds.titulo_cupom_categoria);
        this.storesTitle = this.findViewById(ViewIds.titulo_cupom_lojas);
        this.featuredTitle = this.findViewById(ViewIds.titulo_cupom_destaques);
        this.allTitle = this.findViewById(ViewIds.titulo_cupom_todos);
        this.searchSpinner = this.findViewById(ViewIds.pesquisa_progress_spinner_cupom);
        // Inflated once without a parent; the same footer is added to and removed from the list
        // for each page load.
        this.footerView = ((LayoutInflater) this.getSystemService("layout_inflater")).inflate(LayoutIds.progress_bar_footer, null, false);
        this.categoriesContainer = this.findViewById(ViewIds.categorias_radio_button);
        this.campaignCarousel = this.findCampaignCarousel();
        this.storesContainer = this.findViewById(ViewIds.lojas_radio_button);
        this.categoriesRecycler = this.findViewById(ViewIds.categorias_recycle_view);
        this.featuredRecycler = this.findViewById(ViewIds.destaques_recycle_view);
        this.storesRecycler = this.findViewById(ViewIds.lojas_recycle_view);
        // Orientation 0 is horizontal, so featured, categories and stores each scroll sideways.
        this.featuredLayoutManager = new LinearLayoutManager(this, 0, false);
        this.featuredRecycler.setLayoutManager(this.featuredLayoutManager);
        this.categoriesLayoutManager = new LinearLayoutManager(this, 0, false);
        this.categoriesRecycler.setLayoutManager(this.categoriesLayoutManager);
        this.storesLayoutManager = new LinearLayoutManager(this, 0, false);
        this.storesRecycler.setLayoutManager(this.storesLayoutManager);
        if (savedInstanceState != null) {
            // Restores the category index that onSaveInstanceState wrote, so the chip selection
            // survives recreation.
            this.selectedCategory = savedInstanceState.getInt("CategoriasClicado");
        }

        // Starts with an empty list so that the search branches can clear or append to it and the
        // text listener's isEmpty check has a list to test before the first load returns.
        this.cupons = new ArrayList<>();
        this.showEmptyListState();
        if (this.getIntent() != null) {
            // The loja extra gives the store context, and veioDaLoja marks the screen as opened
            // from a store, which hides the home sections and changes analytics.
            this.store = (Shop) this.getIntent().getParcelableExtra("loja");
            this.fromStore = this.getIntent().getBooleanExtra("veioDaLoja", false);
        }

        if (this.fromStore) {
            this.setMenuTitle(this.getString(ResourceIds.actionbar_cupons_loja));
        }

        this.searchActive = false;
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        // The search area takes half the screen height; for example, 1920 pixels gives 960.
        this.searchLayout.getLayoutParams().height = heightPixels / 2;
        this.searchLayout.setLayoutParams(this.searchLayout.getLayoutParams());
        this.reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(MenuIds.menu_bt_buscar, menu);
        menuInflater.inflate(MenuIds.menu_bt_atualizar, menu);
        MenuItem searchItem = menu.findItem(ViewIds.menu_bt_busca);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(this.getString(ResourceIds.busca_cupom_hint));
        searchView.setInputType(0x4000);
        // Opening the search box runs the onSearchOpened hook and logs buscar_conteudo with the
        // sanitized analytics category.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListarCuponsActivity.this.onSearchOpened();
                Bundle bundle = new Bundle();
                bundle.putString("categoria", sanitizeParam(getAnalyticsCategory()));
                getAnalytics().logEvent("buscar_conteudo", bundle);
            }
        });
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                menu.findItem(ViewIds.menu_bt_atualizar).setVisible(true);
                query = "";
                hideEmptyList();
                invalidateOptionsMenu();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The refresh button is hidden while the search box is open.
                menu.findItem(ViewIds.menu_bt_atualizar).setVisible(false);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                // Typing is ignored until a list has loaded and holds coupons, so there is
                // something to restore or filter.
                if ((ListarCuponsActivity.this.cuponsAdapter == null) || ListarCuponsActivity.this.cupons.isEmpty()) {
                    return false;
                }

                // Fewer than three letters counts as no search: the query is cleared, the home
                // sections return and an unfiltered request runs. For example, deleting back to
                // "ab" reloads everything, while "abc" searches.
                if (text.length() < 3) {
                    ListarCuponsActivity.this.query = "";
                    ListarCuponsActivity.this.restoreHomeView();
                    ListarCuponsActivity.this.showResultsList();
                    ListarCuponsActivity.this.hideEmptyList();
                    ListarCuponsActivity.this.searchCupons();
                }
                else {
                    ListarCuponsActivity.this.query = text;
                    ListarCuponsActivity.this.showResultsList();
                    ListarCuponsActivity.this.hideEmptyList();
                    ListarCuponsActivity.this.resetViewsForSearch();
                    ListarCuponsActivity.this.showSearchProgress();
                    // A search is posted 500 ms after each change, and searchCupons cancels any
                    // earlier request, so fast typing replaces earlier searches.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ListarCuponsActivity.this.searchCupons();
                        }
                    }, 500L);
                }

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                // Returning false leaves submit to the SearchView's default handling; searches
                // come only from text changes.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Cancels any request still running and drops the reference before the activity goes away.
        if (this.request != null) {
            this.request.cancelRequest();
            this.request = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A refresh logs recarregar_lista, then reloads from page 1 with the loading dialog.
        if (item.getItemId() == ViewIds.menu_bt_atualizar) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupom)));
            this.getAnalytics().logEvent("recarregar_lista", bundle);
            this.reload();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.trackScreen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the adapter's current selection when one exists, otherwise the index restored
        // earlier, so an unvisited strip keeps its saved value.
        if (this.categoriesAdapter != null) {
            outState.putInt("CategoriasClicado", this.categoriesAdapter.selectedIndex);
        }
        else {
            outState.putInt("CategoriasClicado", this.selectedCategory);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // The menu is rebuilt on stop only when no search is open.
        if (!this.searchActive) {
            this.invalidateOptionsMenu();
        }

        super.onStop();
    }

    /**
     * Resets storePage, then does nothing more unless a search hid the sections. Campaigns come
     * back only if any exist, categories only if there are more than two, and the featured and
     * store sections are made visible without checking their lists.
     */
    public void restoreHomeView() {
        this.storePage = 1;
        if (searchActive) {
            if ((this.campaigns != null) && this.campaigns.size() > 0) {
                this.campaignTitle.setVisibility(View.VISIBLE);
                if (this.campaignCarousel != null) {
                    this.campaignCarousel.setVisibility(View.VISIBLE);
                }
            }

            this.showHomeSectionsTitle();
            this.showCategoriesIfMany();
            this.showFeaturedTitle();
            this.showStoresTitle();
            this.allTitle.setVisibility(View.VISIBLE);
            this.searchActive = false;
        }
    }

    /**
     * An empty coupon list shows only the empty state and returns. Otherwise the list is built,
     * and each section is shown only when its data is non-empty, the screen was not opened from a
     * store and search is enabled. A null list leaves its section as it was.
     */
    public void applyHomeSections() {
        if (this.cupons.size() == 0) {
            this.hideNoInternet(null);
            this.showEmptyList(Integer.valueOf(android.R.id.list), null);
            return;
        }

        this.setupList();
        // The carousel needs its view as well as at least one campaign.
        if ((this.findCampaignCarousel() != null) && (this.campaigns != null) && this.campaigns.size() > 0 && !this.fromStore) {
            this.showCampaignCarousel();
        }
        else {
            this.hideCampaignCarousel();
        }

        if (this.featuredCupons != null) {
            if ((this.featuredCupons.size() <= 0) || (this.featuredRecycler == null) || this.fromStore || !this.isSearchEnabled()) {
                this.hideFeatured();
            }
            else {
                this.showFeatured();
            }
        }

        if (this.categories != null) {
            if ((this.categories.size() < 1) || this.fromStore || !this.isSearchEnabled()) {
                this.hideCategories();
            }
            else {
                this.showCategories();
            }
        }

        if (this.stores != null) {
            if (this.stores.size() < 1 || this.fromStore || !this.isSearchEnabled()) {
                this.hideStores();
            }
            else {
                this.showStores();
            }
        }
    }

    /**
     * Needs three or more entries, for example two categories plus an inserted all entry.
     */
    public void showCategoriesIfMany() {
        if ((this.categories != null) && this.categories.size() > 2) {
            this.categoriesTitle.setVisibility(View.VISIBLE);
            this.categoriesContainer.setVisibility(View.VISIBLE);
        }
    }

    public void showStoresTitle() {
        this.storesContainer.setVisibility(View.VISIBLE);
        this.storesTitle.setVisibility(View.VISIBLE);
    }

    public void showFeaturedTitle() {
        this.featuredTitle.setVisibility(View.VISIBLE);
        this.featuredRecycler.setVisibility(View.VISIBLE);
    }

    public void showSearchProgress() {
        this.searchSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * The screen name depends on whether the screen was opened from a store.
     */
    public void trackScreen() {
        if (this.fromStore) {
            AppHelper.trackScreen(this, this.getString(ResourceIds.ga_cupons_de_loja));
        }
        else {
            AppHelper.trackScreen(this, this.getString(ResourceIds.ga_cupons));
        }
    }

    /**
     * Takes an Object and casts it to Coupon; it logs the featured event before opening the coupon
     * detail.
     */
    public void onCouponSelected(Object item) {
        Coupon cupom = (Coupon) item;
        this.trackFeaturedSelected(cupom);
        this.startActivity(new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(VerCupomActivity.class).getClass()).putExtra("cupom", cupom));
    }

    /**
     * Maps the origin to an analytics category; an unknown origin leaves categoria out. It logs
     * the same event as trackSearchResult, but with pagina in place of sucesso and termo.
     */
    public void trackSearchPage(String page, String origin) {
        Bundle bundle = new Bundle();
        switch (origin) {
            case "cupom":
                bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupom)));
                break;
            case "categoria":
                bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupons_de_categorias)));
                break;
            case "loja":
                bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupom_de_loja)));
                break;
            case "campanha":
                bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupom_de_campanha)));
                break;
            default:
                break;
        }
        bundle.putString("pagina", this.sanitizeParam(page));
        this.getAnalytics().logEvent("buscar_conteudo_concluido", bundle);
    }

    /**
     * position indexes categories directly, so when an all entry has been inserted at the front,
     * index 0 opens that entry, which has only its name set.
     */
    public void openCategory(int position) {
        Intent intent = new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(ListarCuponsTipoActivity.class).getClass());
        intent.putExtra("categoria", this.categories.get(position));
        Bundle bundle = new Bundle();
        bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_categoria_de_cupom)));
        bundle.putString("item_nome", this.sanitizeParam(this.categories.get(position).name));
        this.getAnalytics().logEvent("ver_lista_de_itens", bundle);
        this.startActivity(intent);
    }

    /**
     * Maps the origin as trackSearchPage does, adds ga_sucesso_sim or ga_sucesso_nao from the
     * success flag, and records the sanitized term.
     */
    public void trackSearchResult(String term, String origin, boolean success) {
        Bundle bundle = new Bundle();
        switch (origin) {
            case "cupom":
                bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupom)));
                break;
            case "categoria":
                bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupons_de_categorias)));
                break;
            case "loja":
                bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupom_de_loja)));
                break;
            case "campanha":
                bundle.putString("categoria", this.sanitizeParam(this.getString(ResourceIds.ga_cupom_de_campanha)));
                break;
            default:
                break;
        }
        if (success) {
            bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_sim)));
        }
        else {
            bundle.putString("sucesso", this.sanitizeParam(this.getString(ResourceIds.ga_sucesso_nao)));
        }

        bundle.putString("termo", this.sanitizeParam(term));
        this.getAnalytics().logEvent("buscar_conteudo_concluido", bundle);
    }
}
