package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import b.b.k.i_2;
import app.analytics.b_2;
import b.q.d.l0;

import app.core.BaseRalratroActivity;
import app.core.CuponsCancelListener;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.adapter.CouponListAdapter2;
import app.api.request.ConexaoTask;
import app.api.request.IssuedCouponsRequest;
import app.api.request.ResponseListener;
import app.model2.Voucher;
import app.nav.VoucherList;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarMeusCuponsActivity extends BaseRalratroActivity implements ResponseListener, ListarMeusCuponsFragment.OnCupomSelecionadoListener {

    public ArrayList<VoucherList> cupons;
    public ProgressDialog progressDialog;
    public IssuedCouponsRequest cuponsLoader;

    @Override
    public int getEmptyListImage() {
        return DrawableIds.sem_cupom;
    }

    @Override
    public int getEmptyListMessage() {
        return ResourceIds.nao_ha_cupons;
    }

    @Override
    public void onCupomSelecionado(Voucher cupom, int position, CouponListAdapter2 adapter) {

        Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_meus_cupons)));
        bundle.putString("item_id", sanitizeParam(String.valueOf(cupom.offer.codigo)));
        bundle.putString("item_nome", sanitizeParam(cupom.offer.descricao));

        getAnalytics().a("selecionar_item_na_lista", bundle);

        Intent it = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.activityFor(CupomActivity.class).getClass());
        it.putExtra("cupomEmitido", cupom);
        startActivity(it);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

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
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.lista_meus_cupons);
        showEmptyListState();

        if (!b_2.d(this)) {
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

        if (cuponsLoader != null)
            cuponsLoader.cancelRequest();

        if (progressDialog != null)
            progressDialog.dismiss();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ViewIds.menu_bt_atualizar) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_meus_cupons)));

            getAnalytics().a("recarregar_lista", bundle);

            carregarCupons();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        b_2.a(this, getString(ResourceIds.ga_meus_cupons));
    }

    public final void carregarCupons() {
        hideNoInternet(ViewIds.meus_cupons_wrapper_layout);
        hideEmptyList();

        cuponsLoader = new IssuedCouponsRequest(this, this, b_2.f(this));
        cuponsLoader.start();

        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CuponsCancelListener(this));
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask task) {

        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (task.erro.getCodigo() == -1000 || task.erro.getCodigo() == -1002) {
            showNoInternet(ViewIds.meus_cupons_wrapper_layout);

        } else if (task.erro.getCodigo() == -401) {

            i_2.a_2 builder = new i_2.a_2(this);
            builder.b(ResourceIds.aviso);
            builder.a(ResourceIds.erro_sessao_expirada);
            builder.c(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.a.r = false;
            builder.b();

            b_2.l(this);

        } else {
            Snackbar.make(findViewById(ViewIds.lista_meus_cupons_layout), ResourceIds.erro_listar_cupons, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask task) {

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

        ListarMeusCuponsFragment frag = (ListarMeusCuponsFragment) RalratroPlazaApplication.apiClient.fragmentFor(ListarMeusCuponsFragment.class);

        Bundle args = new Bundle();
        args.putParcelableArrayList("secoesCupons", secoesCupons);
        frag.setArguments(args);

        l0 ft = w().a();
        ft.b(ViewIds.meus_cupons_lista_frag, (Fragment) frag);
        ft.b();

    }
}
