/*
 * Loads the store list and shows its first entry, with actions to share, refresh and contact. On
 * creation, loadShoppings shows a cancelable progress dialog and starts a ShoppingListRequest.
 * This activity is the ResponseListener, so the outcome arrives in conexaoRetornouComSucesso or
 * conexaoRetornouComErro. A non-null list is handed to a ShoppingFragment placed in the
 * shopping_principal_frag container, and failures show a snackbar or the no-internet view. The
 * public View handlers log an analytics event and act on the clicked view's tag, which the
 * fragment sets. onDestroy cancels any pending request and closes the dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.analytics.AppHelper;
import androidx.fragment.app.FragmentTransaction;

import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.ShoppingListRequest;
import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ShoppingCancelListener;
import app.core.ViewIds;
import app.model.Store;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ShoppingActivity extends BaseRalratroActivity implements ResponseListener
{
    /**
     * Shared by loadShoppings, both response callbacks and onDestroy; each loadShoppings call
     * creates it, so it is non-null from onCreate onward, which onDestroy relies on.
     */
    public ProgressDialog progressDialog;
    /**
     * The in-flight request; the success callback reads its result field, and onDestroy cancels it
     * and sets it to null.
     */
    public ShoppingListRequest shoppingLoader;
    public ArrayList<Store> shoppingList;

    /**
     * Clears any earlier no-internet view first so a retry starts from the normal container; each
     * call replaces both the dialog and the loader fields.
     */
    public final void loadShoppings()
    {
        hideNoInternet(Integer.valueOf(ViewIds.shopping_principal_frag));
        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
        progressDialog.setCancelable(true);
        // Cancelling the dialog, for example with back, is handled by ShoppingCancelListener with
        // this activity.
        progressDialog.setOnCancelListener(new ShoppingCancelListener(ShoppingActivity.this));
        // The request carries the session cookie from AppHelper; after start() the result comes
        // back through the ResponseListener methods below.
        shoppingLoader = new ShoppingListRequest(this, AppHelper.getSessionCookie(this));
        shoppingLoader.start();
    }

    public void shareShopping()
    {
        Bundle parametros = new Bundle();
        parametros.putString("categoria", sanitizeParam(getString(ResourceIds.ga_shopping)));
        parametros.putString("meio", sanitizeParam(getString(ResourceIds.ga_sistema)));
        getAnalytics().logEvent("compartilhar", parametros);

        StringBuilder corpo = new StringBuilder();
        corpo.append(getResources().getString(ResourceIds.mensagem_compartilhar_shopping)).append("\n");
        // The shared text is the message, a newline, then the store URL formatted with this
        // package name.
        corpo.append(getString(ResourceIds.url_google_play, getPackageName()));

        screenHelper.shareText(getResources().getString(ResourceIds.nome_extenso_shopping), corpo.toString());
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexaoTask)
    {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Only codes -1000 and -1002 go to showNoInternet; any other code shows a snackbar with
        // duration 0, which is Snackbar.LENGTH_LONG.
        if(conexaoTask.error.getCode() != -1000 &&
           conexaoTask.error.getCode() != -1002)
        {
            Snackbar.make(findViewById(ViewIds.shopping_layout),
                    ResourceIds.erro_carregar_shopping,
                    0).show();
        }
        else
            showNoInternet(Integer.valueOf(ViewIds.shopping_principal_frag));
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexaoTask)
    {
        // Unchecked cast of the request's result; null means the request finished without a usable
        // list.
        shoppingList = (ArrayList<Store>) shoppingLoader.result;

        if (shoppingList == null)
        {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Duration -1 is Snackbar.LENGTH_SHORT.
            Snackbar snackbar = Snackbar.make(findViewById(ViewIds.shopping_layout),
                                           ResourceIds.erro_conexao_inesperado,
                                           -1);
            // When the snackbar goes away by timeout, swipe or replacement, the activity finishes,
            // so the user is not left on an empty screen.
            snackbar.addCallback(new Snackbar.Callback () {
                @Override
                public void onDismissed(Snackbar obj, int i) {
                    // event 1 is a dismissal through the snackbar's action
                    if (i != 1) {
                        finish();
                    }
                }
            });

            snackbar.show();
        }
        else
        {
            // The fragment comes from apiClient.createFragment, and the list is passed under the
            // "shopping" key that ShoppingFragment.onCreateView reads.
            Fragment fragment = (ShoppingFragment) RalratroPlazaApplication.apiClient.createFragment(ShoppingFragment.class);
            Bundle args = new Bundle();
            args.putParcelableArrayList("shopping", shoppingList);
            fragment.setArguments(args);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(ViewIds.shopping_principal_frag, fragment);
            // commitAllowingStateLoss is used because the response can arrive after the activity
            // has saved its state, where commit() throws IllegalStateException.
            fragmentTransaction.commitAllowingStateLoss();
        }

        // This runs after both branches; the null branch has already dismissed the dialog, so the
        // isShowing check avoids a second dismiss.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void enviarEmail(View v)
    {
        Bundle parametros = new Bundle();
        parametros.putString("categoria", sanitizeParam(getString(ResourceIds.ga_shopping)));
        parametros.putString("aplicativo", sanitizeParam(getString(ResourceIds.ga_email)));
        getAnalytics().logEvent("abrir_aplicativo", parametros);
        // The clicked view's tag is used as the address, with an empty subject and body.
        sendEmail(v.getTag().toString(), "", "");
    }

    public void irParaDetalheServicos(View v)
    {
        ListarServicosDoShoppingActivity listarServicosDoShoppingActivity =
                (ListarServicosDoShoppingActivity) RalratroPlazaApplication.apiClient.createActivity(ListarServicosDoShoppingActivity.class);

        // The intent targets the runtime class of the instance returned by createActivity, which
        // may be a subclass of ListarServicosDoShoppingActivity.
        Intent i = new Intent(ShoppingActivity.this, listarServicosDoShoppingActivity.getClass());
        startActivity(i);
    }

    public void irParaMapa(View v)
    {
        Bundle parametros = new Bundle();
        parametros.putString("categoria", sanitizeParam(getString(ResourceIds.ga_shopping)));
        parametros.putString("aplicativo", sanitizeParam(getString(ResourceIds.ga_mapa)));
        getAnalytics().logEvent("abrir_aplicativo", parametros);

        // The coordinates come from string resources, not from the loaded store; parseDouble
        // throws NumberFormatException if a resource is not numeric.
        double latitude = Double.parseDouble(getResources().getString(ResourceIds.latitude_shopping));
        double longitude = Double.parseDouble(getResources().getString(ResourceIds.longitude_shopping));
        String nomeShopping = (String) v.getTag();
        openMap(latitude, longitude, nomeShopping);
    }

    public void irParaSite(View v)
    {
        // instanceof is false for a null tag, so nothing is logged or opened when the fragment set
        // no website tag.
        if(v.getTag() instanceof String)
        {
            Bundle parametros = new Bundle();
            parametros.putString("categoria", sanitizeParam(getString(ResourceIds.ga_shopping)));
            parametros.putString("mini_browser", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
            getAnalytics().logEvent("abrir_navegador", parametros);
            openUrl((String) v.getTag());
        }
    }

    public void ligar(View v)
    {
        Bundle parametros = new Bundle();
        parametros.putString("categoria", sanitizeParam(getString(ResourceIds.ga_shopping)));
        parametros.putString("aplicativo", sanitizeParam(getString(ResourceIds.ga_telefone)));
        getAnalytics().logEvent("abrir_aplicativo", parametros);
        // The tag holds the phone text that the fragment put on the phone button.
        saveValue(v.getTag().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.shopping);
        // The list is requested again on every creation, including recreation after a
        // configuration change; no earlier list is reused.
        loadShoppings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.menu_bt_compartilhar, menu);
        // Both menu resources are inflated into the same menu, so the share and refresh items both
        // appear.
        inflater.inflate(MenuIds.menu_bt_atualizar, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        // The pending request is cancelled and dropped before teardown.
        if (shoppingLoader != null)
        {
            shoppingLoader.cancelRequest();
            shoppingLoader = null;
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == ViewIds.menu_bt_compartilhar) {
            shareShopping();
            return true;
        }

        // The home/up button simply finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == ViewIds.menu_bt_atualizar)
        {
            Bundle parametros = new Bundle();
            parametros.putString("categoria", sanitizeParam(getString(ResourceIds.ga_shopping)));
            getAnalytics().logEvent("recarregar_dados", parametros);
            // Refresh logs its event and then reruns the whole load, which shows a new dialog.
            loadShoppings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is recorded on every resume, not only the first.
        AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_shopping));
    }
}
