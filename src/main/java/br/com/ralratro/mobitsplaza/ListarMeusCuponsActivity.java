/*
 * Lists the coupons issued to the signed-in user. onCreate first shows the empty-list state. A
 * signed-out user is then sent to the account screen with request code 4000; otherwise
 * carregarCupons runs, starting an IssuedCouponsRequest with the session cookie behind a
 * cancelable progress dialog. The response comes back through the ResponseListener callbacks:
 * success shows the empty state or hands the sections to a ListarMeusCuponsFragment, and failure
 * picks a view, dialog or snackbar by error code. Taps in that fragment return through
 * onCupomSelecionado, and the refresh menu item reruns the load.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import app.analytics.AppHelper;
import androidx.fragment.app.FragmentTransaction;

import app.core.BaseRalratroActivity;
import app.core.CuponsCancelListener;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.adapter.VoucherListAdapter;
import app.api.request.ConexaoTask;
import app.api.request.IssuedCouponsRequest;
import app.api.request.ResponseListener;
import app.model.Voucher;
import app.nav.VoucherList;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarMeusCuponsActivity extends BaseRalratroActivity implements ResponseListener, ListarMeusCuponsFragment.OnCupomSelecionadoListener {

    /**
     * Sections from the last successful response, cast from the task result; null until the first
     * success.
     */
    public ArrayList<VoucherList> cupons;
    /**
     * Dialog from the latest carregarCupons call; both response callbacks dismiss it only while it
     * is still showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds only the most recent request, so onDestroy cancels that one alone.
     */
    public IssuedCouponsRequest cuponsLoader;

    @Override
    public int getEmptyListIconResource() {
        return DrawableIds.sem_cupom;
    }

    @Override
    public int getEmptyListTitleResource() {
        return ResourceIds.nao_ha_cupons;
    }

    @Override
    public void onCupomSelecionado(Voucher cupom, int position, VoucherListAdapter adapter) {

        Bundle bundle = new Bundle();
        // Each analytics value passes through sanitizeParam: the category is the my-coupons screen
        // name, and the item id and name come from the voucher's offer.
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_meus_cupons)));
        bundle.putString("item_id", sanitizeParam(String.valueOf(cupom.offer.offerId)));
        bundle.putString("item_nome", sanitizeParam(cupom.offer.description));

        getAnalytics().logEvent("selecionar_item_na_lista", bundle);

        // The Intent targets the runtime class of the object apiClient.activityFor returns for
        // CupomActivity; the tapped voucher travels as the "cupomEmitido" extra.
        Intent it = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.activityFor(CupomActivity.class).getClass());
        it.putExtra("cupomEmitido", cupom);
        startActivity(it);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4000 is the request code onCreate uses for the account screen. RESULT_OK loads the
        // coupons, RESULT_CANCELED closes this screen, and any other result leaves the empty state
        // in place.
        if (requestCode == 4000) {
            if (resultCode == Activity.RESULT_OK) {
                carregarCupons();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with Back always reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.lista_meus_cupons);
        // Shown first so the screen is not blank while the account screen or the first request is
        // pending.
        showEmptyListState();

        // A signed-out user has no session cookie to load with, so loading waits for the account
        // screen's result in onActivityResult.
        if (!AppHelper.isLoggedIn(this)) {
            Intent it = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.activityFor(CadastrarContaActivity.class).getClass());
            it.putExtra("index_tela", 109);
            startActivityForResult(it, 4000);
        } else {
            carregarCupons();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {

        // Only the latest request and dialog are referenced, so only those are cancelled and
        // dismissed before the activity goes away.
        if (cuponsLoader != null)
            cuponsLoader.cancelRequest();

        if (progressDialog != null)
            progressDialog.dismiss();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the refresh item is handled here; it logs a reload event for the my-coupons
        // category and reruns the load.
        if (item.getItemId() == ViewIds.menu_bt_atualizar) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_meus_cupons)));

            getAnalytics().logEvent("recarregar_lista", bundle);

            carregarCupons();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(this, getString(ResourceIds.ga_meus_cupons));
    }

    public final void carregarCupons() {
        // Both placeholders are hidden before a new load so an earlier no-internet or empty state
        // does not stay behind the dialog.
        hideNoInternet(ViewIds.meus_cupons_wrapper_layout);
        hideEmptyList();

        cuponsLoader = new IssuedCouponsRequest(this, this, AppHelper.getSessionCookie(this));
        cuponsLoader.start();

        // Shown after start(); cancelling it with Back or an outside touch goes to
        // CuponsCancelListener with this activity.
        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CuponsCancelListener(this));
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask task) {

        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // Codes -1000 and -1002 switch the wrapper to the no-internet view. Code -401 shows a
        // non-cancelable session-expired dialog whose OK closes the screen. Every other code shows
        // a long snackbar.
        if (task.error.getCodigo() == -1000 || task.error.getCodigo() == -1002) {
            showNoInternet(ViewIds.meus_cupons_wrapper_layout);

        } else if (task.error.getCodigo() == -401) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ResourceIds.aviso);
            builder.setMessage(ResourceIds.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();

            // Logout runs right after the dialog is shown, not when OK is pressed.
            AppHelper.logout(this);

        } else {
            Snackbar.make(findViewById(ViewIds.lista_meus_cupons_layout), ResourceIds.erro_listar_cupons, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask task) {

        // Unchecked cast: the task result is taken to be a list of voucher sections.
        cupons = (ArrayList<VoucherList>) task.result;

        if (cupons.size() == 0) {
            hideNoInternet((Integer) null);
            showEmptyList(ViewIds.meus_cupons_wrapper_layout, null);

        } else {
            mostrarCupons(cupons);
        }

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void mostrarCupons(ArrayList<VoucherList> secoesCupons) {

        // A fresh fragment replaces any list already shown, so each reload redraws from the new
        // sections only.
        ListarMeusCuponsFragment frag = RalratroPlazaApplication.apiClient.fragmentFor(ListarMeusCuponsFragment.class);

        Bundle args = new Bundle();
        args.putParcelableArrayList("secoesCupons", secoesCupons);
        frag.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ViewIds.meus_cupons_lista_frag, (Fragment) frag);
        // commitAllowingStateLoss lets the replace go through even if the response arrives after
        // the activity saved its state, where commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();

    }
}
