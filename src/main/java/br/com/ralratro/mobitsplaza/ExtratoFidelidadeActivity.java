/*
 * Shows the loyalty points statement. onCreate starts a StatementRequest with the session cookie
 * and shows a cancelable progress dialog whose cancel is handled by a listener given this
 * activity. The callbacks act only on StatementRequest tasks. On success the returned ClientData
 * is saved and a new ExtratoFidelidadeFragment is swapped into the extrato_frag container. On
 * failure the code chooses among a session-expiry alert, connection messages and the server's own
 * message. onDestroy cancels and drops the request.
 */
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
import app.model.ClientData;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.StatementRequest;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

public class ExtratoFidelidadeActivity extends BaseRalratroActivity implements ResponseListener {

    public ProgressDialog progressDialog;
    public StatementRequest statementRequest;

    /**
     * Lets the anonymous OK listener below finish the activity, since this inside it refers to the
     * listener.
     */
    public Activity activity = this;

    @Override
    public void conexaoRetornouComErro(final ConexaoTask task) {
        if (task instanceof StatementRequest) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // -401: the session has expired
            if (task.error.getCode() == -401) {
                // The alert is not cancelable, so the user must tap OK, which finishes the screen;
                // logout runs right after the alert is shown, not when OK is tapped.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ResourceIds.aviso);
                builder.setMessage(ResourceIds.erro_sessao_expirada);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface aDialog, final int aWhich) {
                        activity.finish();
                    }
                });

                builder.setCancelable(false);
                builder.show();

                AppHelper.logout(this);

            } else if (task.error.getCode() == -1000
                    || task.error.getCode() == -1002) {
                // For the codes -1000 and -1002, the view with id sem_internet_layout is revealed
                // as well as a short Snackbar.
                findViewById(ViewIds.sem_internet_layout).setVisibility(View.VISIBLE);
                final Snackbar snackbar = Snackbar.make(
                        findViewById(ViewIds.extrato_fidelidade_layout),
                        ResourceIds.erro_conexao_fidelidade, -1);
                snackbar.show();
            } else if (!task.error.getMessage().equals("")) {
                final Snackbar snackbar = Snackbar.make(
                        findViewById(ViewIds.extrato_fidelidade_layout), task.error.getMessage(),
                        -1);
                snackbar.show();
            } else {
                final Snackbar snackbar = Snackbar.make(
                        findViewById(ViewIds.extrato_fidelidade_layout),
                        ResourceIds.erro_conexao_fidelidade, -1);
                snackbar.show();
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

            // The result is saved before the fragment is created; the fragment builds its own
            // ClientData from the activity instead of receiving this object.
            final ExtratoFidelidadeFragment frag = RalratroPlazaApplication.apiClient
                    .newInstance(ExtratoFidelidadeFragment.class);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(ViewIds.extrato_frag, frag);
            // commitAllowingStateLoss lets the swap go through even if the response arrives after
            // the activity has saved its state.
            transaction.commitAllowingStateLoss();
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
        // Made cancelable, unlike the default of this show overload, so Back closes it and the
        // cancel listener runs.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ExtratoFidelidadeCancelListener(this));

    }

    @Override
    public void onDestroy() {
        if (statementRequest != null) {
            statementRequest.cancelRequest();
            // Cleared after cancelling, so the activity no longer holds the request once it is
            // gone.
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
