/*
 * Sets up an activity's toolbar and side navigation drawer, fills the drawer header with the
 * stored customer's name or a sign-in prompt, and turns drawer menu taps into screen launches or
 * in-app actions. setupActionBar must run first, since it assigns the toolbar, navigationView and
 * drawerLayout fields that every other method reads. During setup it styles the menu titles,
 * refreshes the header and marks the menu entry for the current activity, and onActivityReady
 * repeats the last two steps later. findMenuItemIndex maps the running activity's class to a menu
 * item id and then to that item's position, which updateMenuSelection stores in selectedMenuIndex.
 * onMenuItemSelected either starts a new activity and usually finishes the current one, or
 * performs a direct action and returns, falling back to navigateUp for ids it does not know.
 */
package app.actionbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.analytics.AppHelper;
import app.core.BaseRalratroActivity;
import app.core.BooleanResourceIds;
import app.core.ConfigIds;
import app.core.ConsultaCartaoActivity;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.Style;
import app.core.StyleableRes;
import app.core.ViewIds;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.IntervencaoOnyoActivity;
import br.com.ralratro.mobitsplaza.ListarCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarEspetaculosActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarFavoritosActivity;
import br.com.ralratro.mobitsplaza.ListarFilmesActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarMeusCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity;
import br.com.ralratro.mobitsplaza.LoginFidelidadeActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PlantaActivity;
import br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity;
import br.com.ralratro.mobitsplaza.QRCodeActivity;
import br.com.ralratro.mobitsplaza.ShoppingActivity;
import br.com.ralratro.mobitsplaza.SobreActivity;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view it controls is found by id in the activity's layout, so the layout must contain a
 * toolbar, a navigation view with a header and a drawer layout.
 */
public class NavigationDrawerController extends ActionBarController {
    /**
     * Assigned near the end of setupActionBar; isDrawerEnabled dereferences it, so it must not be
     * called before setup.
     */
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Position of the checked entry among the top-level menu items, not a menu item id. It stays 0
     * until updateMenuSelection first runs, and -1 means no entry matched.
     */
    public int selectedMenuIndex = 0;
    public Toolbar toolbar;

    public NavigationDrawerController(BaseRalratroActivity activity) {
        super(activity);
    }

    /**
     * Static accessor that reads the field from the given controller instead of the receiver.
     */
    public static int getSelectedMenuIndex(NavigationDrawerController controller) {
        return controller.selectedMenuIndex;
    }

    @Override
    public void setupActionBar() {
        // The id is looked up by resource name at runtime, so the layout must declare a view with
        // the id name "toolbar".
        int toolbarId = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
        toolbar = (Toolbar) activity.findViewById(toolbarId);
        // The toolbar has to be installed as the support action bar first, so the three following
        // getSupportActionBar calls configure this toolbar.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The superclass setup runs only after the toolbar is the support action bar.
        super.setupActionBar();

        int navigationViewId = activity.getResources().getIdentifier("navigation_view", "id", activity.getPackageName());
        navigationView = (NavigationView) activity.findViewById(navigationViewId);

        // Only the first header view is used, and the header lookups below expect all of their
        // child views to exist in it.
        ViewGroup headerView = (ViewGroup) navigationView.getHeaderView(0);

        // A boolean resource picks whether the shopping logo in the header is shown or removed
        // from layout with GONE.
        if(RalratroPlazaApplication.appContext.getResources().getBoolean(BooleanResourceIds.icone_shopping_menu_lateral)){
            ImageView logoShoppingConta = (ImageView) headerView.findViewById(ViewIds.logo_shopping_conta_header);
            logoShoppingConta.setVisibility(View.VISIBLE);
        } else {
            (headerView.findViewById(ViewIds.logo_shopping_conta_header)).setVisibility(View.GONE);

        }

        Button entrarMinhaContaButton = (Button) headerView.findViewById(ViewIds.entrar_minha_conta_button);
        // The listener receives this controller rather than the activity.
        entrarMinhaContaButton.setOnClickListener(new AccountButtonListener(this));

        // getIdentifier returns 0 when no id named background_imageview exists, so the blurred
        // banner is only built for layouts that declare it. If blurring yields null, the header
        // image keeps whatever the layout set.
        if (activity.getResources().getIdentifier("background_imageview", "id", activity.getPackageName()) > 0) {
            Bitmap bitmap = AppHelper.blurBitmap(activity, BitmapFactory.decodeResource(activity.getResources(), DrawableIds.foto_destaque));
            if (bitmap != null) {
                ImageView banner = (ImageView) headerView.findViewById(ViewIds.background_imageview);
                banner.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
            }
        }

        // Fills the header text before the menu titles are restyled, so the header is ready by the
        // time the drawer can open.
        updateAccountHeader();

        // Only top-level items are walked directly. Submenu items are reached through the nested
        // loop, but only top-level titles get the capitalization rule.
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            String fonteMenuLateral = activity.getString(ResourceIds.fonte_menu_lateral);
            MenuItem menuItem = navigationView.getMenu().getItem(i);
            SubMenu submenuMenuItem = menuItem.getSubMenu();

            // Submenu titles receive only the custom font, never the case change applied to
            // top-level titles below.
            if (submenuMenuItem != null) {
                if (submenuMenuItem.size() > 0) {
                    for (int j = 0; j < submenuMenuItem.size(); j++) {
                        MenuItem subMenuItem = submenuMenuItem.getItem(j);
                        SpannableString mNewSubMenuItemTitle = new SpannableString(subMenuItem.getTitle());
                        // An empty font name leaves the title as plain text with no typeface span.
                        if (!fonteMenuLateral.isEmpty()) {
                            mNewSubMenuItemTitle.setSpan(new CustomTypefaceSpan(activity, fonteMenuLateral), 0, mNewSubMenuItemTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        subMenuItem.setTitle(mNewSubMenuItemTitle);
                    }
                }
            }

            // Converts the possibly spanned title to a plain string, so any spans already on a
            // top-level title are dropped before the new span is added.
            String titleCapitalize = menuItem.getTitle().toString();
            // The configured mode is compared against two other config integers. Any other value
            // keeps the title's case, for example "Lojas" becomes "lojas" in lowercase mode,
            // "LOJAS" in uppercase mode and stays "Lojas" otherwise.
            int capitalization = activity.getResources().getInteger(ConfigIds.capitalization_title_menu_item_drawer);
            if(capitalization == activity.getResources().getInteger(ConfigIds.capitalization_lowercase)){
                titleCapitalize = titleCapitalize.toLowerCase();
            } else if(capitalization == activity.getResources().getInteger(ConfigIds.capitalization_uppercase)){
                titleCapitalize = titleCapitalize.toUpperCase();
            }
            SpannableString mNewTitle = new SpannableString(titleCapitalize);
            if (!fonteMenuLateral.isEmpty()) {
                // The span covers the whole title. EXCLUSIVE_EXCLUSIVE keeps text inserted at
                // either edge later from inheriting the font.
                mNewTitle.setSpan(new CustomTypefaceSpan(activity, fonteMenuLateral), 0, mNewTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            menuItem.setTitle(mNewTitle);
        }

        // Runs after the titles are replaced, so checking the item works on the final menu items.
        updateMenuSelection();

        // Returning false tells NavigationView not to mark the tapped item as selected; the
        // checked state comes only from updateMenuSelection, which reflects the running activity.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        onMenuItemSelected(menuItem);
                        return false;
                    }
                });

        // The drawer is looked up by the resource name "drawer_layout", and GravityCompat.START
        // makes the shadow appear on the start edge in both LTR and RTL layouts.
        int drawerLayoutId = activity.getResources().getIdentifier("drawer_layout", "id", activity.getPackageName());
        drawerLayout = (DrawerLayout) activity.findViewById(drawerLayoutId);
        drawerLayout.setDrawerShadow(DrawableIds.drawer_shadow, GravityCompat.START);
        // Wiring the toggle to the toolbar makes the navigation icon open and close the drawer.
        // Adding it as a drawer listener lets it animate as the drawer slides.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, ResourceIds.drawer_open, ResourceIds.drawer_close);
        // Subclasses can override isDrawerEnabled2 to show the up arrow instead of the drawer
        // indicator.
        drawerToggle.setDrawerIndicatorEnabled(isDrawerEnabled2());
        drawerLayout.addDrawerListener(drawerToggle);
        // sync the toggle indicator with the drawer's current state
        drawerToggle.syncState();
        // Reads an optional custom navigation icon from the theme's NavegacaoDrawer attributes. A
        // value of 0 means none is set and the standard toggle is kept. The TypedArray is recycled
        // straight away because only the id is needed.
        TypedArray a = activity.obtainStyledAttributes(StyleableRes.NavegacaoDrawer);
        int userToggleDrawableId = a.getResourceId(StyleableRes.NavegacaoDrawer_custom_navigation_icon, 0);
        a.recycle();
        if (userToggleDrawableId > 0) {
            // With the drawer indicator disabled the toggle no longer opens the drawer on its own,
            // so the click listener below has to open it explicitly.
            drawerToggle.setDrawerIndicatorEnabled(false);
            TypedArray customIconAttributes = activity.obtainStyledAttributes(StyleableRes.NavegacaoDrawer);
            int customIconId = customIconAttributes.getResourceId(StyleableRes.NavegacaoDrawer_custom_navigation_icon, 0);
            customIconAttributes.recycle();
            Drawable customIcon;
            if (customIconId != 0) {
                customIcon = drawerLayout.getResources().getDrawable(customIconId);
            } else {
                customIcon = null;
            }
            // without a custom icon the toggle's default indicator is used
            drawerToggle.setHomeAsUpIndicator(customIcon);
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
    }

    /**
     * Returns true after closing an open drawer. When the drawer is closed it navigates up instead
     * and returns false, so callers learn whether the drawer consumed the action.
     */
    @Override
    public boolean isDrawerEnabled() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
            return true;
        } else {
            navigateUp();
            return false;
        }
    }

    /**
     * Returns true here, so the drawer indicator stays enabled unless a subclass overrides this.
     */
    public boolean isDrawerEnabled2() {
        return true;
    }

    /**
     * Resolves the running activity to a menu item id, then returns that item's position among the
     * top-level items, or -1 when the id is not among them or a referenced id field is missing at
     * runtime. Activities that match no branch fall back to the highlights entry.
     */
    public final int findMenuItemIndex() {
        try {
            int index = ViewIds.menu_destaques;
            // instanceof also accepts subclasses and the first matching branch wins, so a more
            // specific activity type has to be tested before any type it extends.
            if (activity instanceof ListarLojasActivity) {
                String areaName = ((ListarLojasActivity) activity).getAreaName();
                // Store lists pick the expansion entry when their area name equals the expansion
                // area string, else the regular stores entry. The second assignment then compares
                // exact classes: only the food-court class from apiClient overrides the result,
                // using the same area test. For example, a food list showing the food expansion
                // area resolves to menu_alimentacao_expansao.
                index = activity.getString(ResourceIds.area_loja_expansao).equals(areaName) ? ViewIds.menu_lojas_expansao : ViewIds.menu_lojas;
                index = activity.getClass() == RalratroPlazaApplication.apiClient.getInstance(ListarLojasAlimentacaoActivity.class).getClass() ? activity.getString(ResourceIds.area_alimentacao_expansao).equals(areaName) ? ViewIds.menu_alimentacao_expansao : ViewIds.menu_alimentacao : index;
            }else if (activity instanceof LoginFidelidadeActivity || activity instanceof ProgramaDeFidelidadeActivity) {
                index = ViewIds.menu_fidelidade;
            }else if (activity instanceof ListarFilmesActivity) {
                index = ViewIds.menu_filmes;
            }else if (activity instanceof ListarEspetaculosActivity) {
                index = ViewIds.menu_espetaculos;
            }else if (activity instanceof EstacionamentoActivity) {
                index = ViewIds.menu_estacionamento;
            }else if (activity instanceof ShoppingActivity) {
                index = ViewIds.menu_shopping;
            }else if (activity instanceof ListarServicosDoShoppingActivity) {
                index = ViewIds.menu_servicos_shopping;
            }else if (activity.getClass() == RalratroPlazaApplication.apiClient.getInstance(PlantaActivity.class).getClass()) {
                index = ViewIds.menu_planta;
            }else if (activity instanceof ListarEventosActivity) {
                index = ViewIds.menu_eventos;
            }else if (activity instanceof ListarPromocoesActivity) {
                index = ViewIds.menu_promocoes;
            }else if (activity instanceof ListarNoticiasActivity) {
                index = ViewIds.menu_noticias;
            }else if (activity instanceof ListarFavoritosActivity) {
                index = ViewIds.menu_favoritos;
            }else if (activity instanceof QRCodeActivity) {
                index = ViewIds.menu_qrcode;
            }else if (activity instanceof SobreActivity) {
                index = ViewIds.menu_sobre;
            }else if (activity instanceof ExibirSiteActivity) {
                index = ViewIds.menu_site;
            }else if (activity instanceof ListarMeusCuponsActivity) {
                index = ViewIds.menu_meus_cupons;
            }else if (activity instanceof ListarCuponsActivity) {
                index = ViewIds.menu_cupons;
            }else if (activity instanceof ConsultaCartaoActivity) {
                index = ViewIds.menu_cartao_estacionamento;
            }

            // Only top-level items are searched, so an id that lives inside a submenu yields -1
            // and nothing gets checked.
            for (int i = 0; i < navigationView.getMenu().size(); i++) {
                MenuItem mMenuItem = navigationView.getMenu().getItem(i);
                if (mMenuItem.getItemId() == index) {
                    return i;
                }
            }

        } catch (NoSuchFieldError ex) {
            // NoSuchFieldError is thrown when a static id field referenced above is missing at
            // runtime. Catching it turns that case into -1 instead of a crash.
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * The logged-in check comes from AppHelper. The customer name is read from the JSON stored
     * under "cliente_objeto" in the private "cliente" preferences.
     */
    public final void updateAccountHeader() {
        ViewGroup headerView = (ViewGroup) navigationView.getHeaderView(0);
        SharedPreferences clienteSharedPreferences;
        JSONObject clienteObject;
        TextView subtitulo_cliente_conta = (TextView) headerView.findViewById(ViewIds.subtitulo_cliente_conta);
        TextView nome_cliente_conta = (TextView) headerView.findViewById(ViewIds.nome_cliente_conta);
        Button entrarMinhaContaButton = (Button) headerView.findViewById(ViewIds.entrar_minha_conta_button);

        if (AppHelper.isLoggedIn(activity)) {
            clienteSharedPreferences = activity.getSharedPreferences("cliente", Context.MODE_PRIVATE);
            try {

                // A missing or malformed stored value makes the JSONObject constructor throw, and
                // an empty object is used instead, so the name falls back to empty.
                clienteObject = new JSONObject(clienteSharedPreferences.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                clienteObject = new JSONObject();
            }
            entrarMinhaContaButton.setText(activity.getResources().getString(ResourceIds.botao_logado_view_header_menu_lateral));
            subtitulo_cliente_conta.setVisibility(View.GONE);
            String nomeCliente = "";
            try {
                // isNull is true both for an absent key and for a JSON null, so getString runs
                // only when a name is present.
                if (!clienteObject.isNull("nome")) {
                    nomeCliente = clienteObject.getString("nome");
                }
            } catch (JSONException e) {
                nomeCliente = "";
            }
            nome_cliente_conta.setText(nomeCliente);
        } else {
            // When logged out, the subtitle is shown again because the logged-in branch hides it
            // with GONE, and the placeholder formats the shopping nickname into the name line.
            entrarMinhaContaButton.setText(activity.getResources().getString(ResourceIds.botao_deslogado_view_header_menu_lateral));
            subtitulo_cliente_conta.setVisibility(View.VISIBLE);
            subtitulo_cliente_conta.setText(activity.getResources().getString(ResourceIds.subtitulo_view_header_menu_lateral));
            nome_cliente_conta.setText(activity.getResources().getString(ResourceIds.conta_view_header_placeholder, activity.getResources().getString(ResourceIds.apelido_shopping)));
        }
    }

    /**
     * Must run after setupActionBar because it reads navigationView. A negative index unchecks
     * every top-level item, while submenu items keep their state.
     */
    public final void updateMenuSelection() {
        selectedMenuIndex = findMenuItemIndex();
        if(selectedMenuIndex >= 0){
            // The stored position is turned back into an item id, since setCheckedItem works by
            // id.
            navigationView.setCheckedItem(navigationView.getMenu().getItem(selectedMenuIndex).getItemId());
        } else {
            for (int i = 0; i < navigationView.getMenu().size(); i++) {
                MenuItem mMenuItem = navigationView.getMenu().getItem(i);
                mMenuItem.setChecked(false);
            }
        }
    }

    /**
     * The parent activity comes from the manifest through NavUtils. When none is declared, nothing
     * happens.
     */
    public final void navigateUp() {
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        if (upIntent != null) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing parent instance in the task instead of
            // stacking a new copy above it.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // navigateUpTo needs API 16 (JELLY_BEAN), so on older versions this method does
            // nothing.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                activity.navigateUpTo(upIntent);
            }
        }
    }

    @Override
    public void onActivityReady() {
        super.onActivityReady();
        // Refreshes the header and the checked entry so they match the current login state and
        // activity.
        updateAccountHeader();
        updateMenuSelection();
    }

    /**
     * Each branch compares the tapped id with an id looked up by resource name. Branches that only
     * build an intent fall through to startActivity and the finish check at the end. Branches that
     * act directly return early, so the current screen stays open. Unknown ids navigate up.
     */
    public final void onMenuItemSelected(MenuItem menuItem) {
        Intent intent = new Intent();
        if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_lojas", "id", activity.getPackageName())) {
            // Target classes come from apiClient.getInstance(...).getClass(), so the intent opens
            // the class of the object it returns.
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarLojasActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_lojas_expansao", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarLojasActivity.class).getClass());
            // The expansion entry opens the same store list with the expansion area name in the
            // "area" extra.
            intent.putExtra("area", activity.getString(ResourceIds.area_loja_expansao));
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_onyo", "id", activity.getPackageName())) {
            // A configured id of 0 is only logged; the flow continues and builds links with "0".
            int onyoId = activity.getResources().getInteger(ConfigIds.id_shopping_integracao_onyo);

            if(onyoId == 0) {
                Log.e(getClass().getSimpleName(), "OnyoId não pode ser 0. Verifique as configurações");
            }

            String shoppingId = String.valueOf(onyoId);
            // When the package check passes, the three URLs get the id appended, for example id
            // 123 gives each configured prefix followed by "123". Otherwise an explanation screen
            // is started.
            if (activity.checkPermission(activity.getString(ResourceIds.onyo_package))) {
                activity.openWithFallback(activity.getString(ResourceIds.url_onyo_app)
                                + shoppingId,
                        activity.getString(ResourceIds.url_onyo_market) + shoppingId,
                        activity.getString(ResourceIds.url_onyo_google_play) + shoppingId);

            } else {
                intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(IntervencaoOnyoActivity.class).getClass());
                activity.startActivity(intent);
            }
            // Returning here skips the shared startActivity and finish logic, so the current
            // activity stays open.
            return;
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_alimentacao", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarLojasAlimentacaoActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_alimentacao_expansao", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarLojasAlimentacaoActivity.class).getClass());
            intent.putExtra("area", activity.getString(ResourceIds.area_alimentacao_expansao));
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_fidelidade", "id", activity.getPackageName())) {
            JSONObject clienteObject;
            SharedPreferences clienteSharedPreferences = activity.getSharedPreferences("cliente", Context.MODE_PRIVATE);
            try {
                clienteObject = new JSONObject(clienteSharedPreferences.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                clienteObject = new JSONObject();
            }
            // The program screen opens only when the session cookie and the stored
            // "codigo_modalidade" are both non-empty; either missing sends the user to the loyalty
            // login.
            String id_programa = AppHelper.getSessionCookie(activity);

            String codigoModalidade = "";
            try {
                if (!clienteObject.isNull("codigo_modalidade")) {
                    codigoModalidade = clienteObject.getString("codigo_modalidade");
                }
            } catch (JSONException e) {
                codigoModalidade = "";
            }
            if (!id_programa.equalsIgnoreCase("") && !codigoModalidade.equalsIgnoreCase("")) {
                intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ProgramaDeFidelidadeActivity.class).getClass());
            } else {
                intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(LoginFidelidadeActivity.class).getClass());
            }
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_filmes", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarFilmesActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_espetaculos", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarEspetaculosActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_estacionamento", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(EstacionamentoActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_cartao_estacionamento", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ConsultaCartaoActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_shopping", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ShoppingActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_servicos_shopping", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarServicosDoShoppingActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_planta", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(PlantaActivity.class).getClass());
            // CLEAR_TOP brings an existing floor plan instance to the front and removes the
            // activities above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_como_chegar", "id", activity.getPackageName())) {
            // The coordinates are stored as string resources, and Double.parseDouble throws
            // NumberFormatException if either one is not numeric.
            double latitude = Double.parseDouble(activity.getResources().getString(ResourceIds.latitude_shopping));
            double longitude = Double.parseDouble(activity.getResources().getString(ResourceIds.longitude_shopping));
            activity.openMap(latitude, longitude, activity.getString(ResourceIds.endereco_shopping));
            return;
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_eventos", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarEventosActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_promocoes", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarPromocoesActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_noticias", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarNoticiasActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_favoritos", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarFavoritosActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_meus_cupons", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarMeusCuponsActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_cupons", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(ListarCuponsActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_facebook", "id", activity.getPackageName())) {
            // The four social entries share one pattern: log an "abrir_aplicativo" event with the
            // home screen category and the app name, call one activity method, then return without
            // starting an intent.
            Bundle params = new Bundle();
            params.putString("categoria", activity.sanitizeParam(activity.getString(ResourceIds.ga_tela_inicial)));
            params.putString("aplicativo", activity.sanitizeParam(activity.getString(ResourceIds.ga_facebook)));
            activity.getAnalytics().logEvent("abrir_aplicativo", params);
            activity.showProgress();
            return;
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_instagram", "id", activity.getPackageName())) {
            Bundle params = new Bundle();
            params.putString("categoria", activity.sanitizeParam(activity.getString(ResourceIds.ga_tela_inicial)));
            params.putString("aplicativo", activity.sanitizeParam(activity.getString(ResourceIds.ga_instagram)));
            activity.getAnalytics().logEvent("abrir_aplicativo", params);
            activity.hideProgress();
            return;
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_twitter", "id", activity.getPackageName())) {
            Bundle params = new Bundle();
            params.putString("categoria", activity.sanitizeParam(activity.getString(ResourceIds.ga_tela_inicial)));
            params.putString("aplicativo", activity.sanitizeParam(activity.getString(ResourceIds.ga_twitter)));
            activity.getAnalytics().logEvent("abrir_aplicativo", params);
            activity.resetState();
            return;
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_youtube", "id", activity.getPackageName())) {
            Bundle params = new Bundle();
            params.putString("categoria", activity.sanitizeParam(activity.getString(ResourceIds.ga_tela_inicial)));
            params.putString("aplicativo", activity.sanitizeParam(activity.getString(ResourceIds.ga_youtube)));
            activity.getAnalytics().logEvent("abrir_aplicativo", params);
            activity.openYoutube();
            return;
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_site", "id", activity.getPackageName())) {
            // The boolean resource picks between opening the URL with openUrl and calling
            // trackEvent with the URL and menu title. The "mini_browser" parameter records which
            // path ran, and the event is logged after either one.
            Bundle params = new Bundle();
            params.putString("categoria", activity.sanitizeParam(activity.getString(ResourceIds.ga_tela_inicial)));
            params.putString("item_nome", activity.sanitizeParam(activity.getString(ResourceIds.ga_site)));
            if (RalratroPlazaApplication.appContext.getResources().getBoolean(BooleanResourceIds.site_url_externo)) {
                activity.openUrl(activity.getString(ResourceIds.site_url));
                params.putString("mini_browser", activity.sanitizeParam(activity.getString(ResourceIds.ga_sucesso_nao)));
            } else {
                params.putString("mini_browser", activity.sanitizeParam(activity.getString(ResourceIds.ga_sucesso_sim)));
                activity.trackEvent(activity.getString(ResourceIds.site_url), activity.getString(ResourceIds.menu_site));
            }
            activity.getAnalytics().logEvent("abrir_navegador", params);
            return;
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_site_2", "id", activity.getPackageName())) {
            // Same flow as the first site entry, using the second URL, its title and its own
            // boolean resource.
            Bundle params = new Bundle();
            params.putString("categoria", activity.sanitizeParam(activity.getString(ResourceIds.ga_tela_inicial)));
            params.putString("item_nome", activity.sanitizeParam(activity.getString(ResourceIds.ga_site2)));
            if (RalratroPlazaApplication.appContext.getResources().getBoolean(BooleanResourceIds.site_url_2_externo)) {
                params.putString("mini_browser", activity.sanitizeParam(activity.getString(ResourceIds.ga_sucesso_nao)));
                activity.openUrl(activity.getString(ResourceIds.site_url_2));
            } else {
                params.putString("mini_browser", activity.sanitizeParam(activity.getString(ResourceIds.ga_sucesso_sim)));
                activity.trackEvent(activity.getString(ResourceIds.site_url_2), activity.getString(ResourceIds.menu_site_2));
            }
            activity.getAnalytics().logEvent("abrir_navegador", params);
            return;
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_qrcode", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(QRCodeActivity.class).getClass());
        } else if (menuItem.getItemId() == activity.getResources().getIdentifier("menu_sobre", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.apiClient.getInstance(SobreActivity.class).getClass());
        } else {
            navigateUp();
            return;
        }

        activity.startActivity(intent);
        //keep the current activity if it is the destaques screen or the new activity uses the dialog with actionbar style
        if (!(activity instanceof DestaquesActivity) && intent.resolveActivityInfo(activity.getPackageManager(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES).theme != Style.Theme_Mobitsplaza_Dialog_ActionBar) {
            activity.finish();
        }
    }

}
