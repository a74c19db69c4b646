package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.analytics.AppHelper;
import app.core.BaseRalratroActivity;
import app.core.ExtratoFidelidadeCancelListener;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model2.ClientData;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.StatementRequest;

import b.b.k.i_2;
import b.q.d.l0;

import com.google.android.material.snackbar.Snackbar;

public class ExtratoFidelidadeActivity extends BaseRalratroActivity implements ResponseListener {

    public ProgressDialog progressDialog;
    public StatementRequest statementRequest;

    public Activity activity = this;

    @Override
    public void conexaoRetornouComErro(final ConexaoTask task) {
        if (task instanceof StatementRequest) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // -401: the session has expired
            if (task.error.getCode() == -401) {
                final i_2.a_2 builder = new i_2.a_2(this);
                builder.b(ResourceIds.aviso);
                builder.a(ResourceIds.erro_sessao_expirada);
                builder.c(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface aDialog, final int aWhich) {
                        handleSessionExpired(activity);
                    }
                });

                builder.a.r = false;
                builder.b();

                AppHelper.logout(this);

            } else if (task.error.getCode() == -1000
                    || task.error.getCode() == -1002) {
                findViewById(ViewIds.sem_internet_layout).setVisibility(View.VISIBLE);
                final Snackbar snackbar = Snackbar.a(
                        findViewById(ViewIds.extrato_fidelidade_layout),
                        ResourceIds.erro_conexao_fidelidade, -1);
                snackbar.k();
            } else if (!task.error.getMessage().equals("")) {
                final Snackbar snackbar = Snackbar.a(
                        findViewById(ViewIds.extrato_fidelidade_layout), task.error.getMessage(),
                        -1);
                snackbar.k();
            } else {
                final Snackbar snackbar = Snackbar.a(
                        findViewById(ViewIds.extrato_fidelidade_layout),
                        ResourceIds.erro_conexao_fidelidade, -1);
                snackbar.k();
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(final ConexaoTask task) {
        if (task instanceof StatementRequest) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            ((ClientData) task.result).save(this);

            final ExtratoFidelidadeFragment frag = (ExtratoFidelidadeFragment) RalratroPlazaApplication.apiClient
                    .newInstance(ExtratoFidelidadeFragment.class);
            final l0 transaction = w().a();
            transaction.b(ViewIds.extrato_frag, frag);
            transaction.b();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutIds.extrato_fidelidade);

        statementRequest = new StatementRequest(this,
                AppHelper.getSessionCookie(this));
        statementRequest.start();

        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ExtratoFidelidadeCancelListener(this));

    }

    @Override
    public void onDestroy() {
        if (statementRequest != null) {
            statementRequest.cancelRequest();
            statementRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(this, getString(ResourceIds.ga_extrato_fidelidade));
    }

}
