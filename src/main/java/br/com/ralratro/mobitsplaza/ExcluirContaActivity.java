/*
 * Drives the account-deletion screen. onCreate fills the explanatory text, the confirm tap opens a
 * dialog whose buttons are handled by listeners given this activity, and startDeletion shows a
 * progress dialog, logs an analytics event and sends a DeleteAccountRequest carrying the session
 * cookie. The request answers through the two ResponseListener callbacks. Each callback dismisses
 * the progress dialog and logs the outcome, then either shows the error or logs out and closes
 * with RESULT_OK. onDestroy dismisses the dialog and cancels any request still held in
 * deletionRequest.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;
import app.core.BaseRalratroActivity;
import app.core.BooleanResourceIds;
import app.core.ExcluirContaCancelListener;
import app.core.ExcluirContaConfirmListener;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.api.request.ConexaoTask;
import app.api.request.DeleteAccountRequest;
import app.api.request.ResponseListener;

import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

public class ExcluirContaActivity extends BaseRalratroActivity implements
        ResponseListener {
    /**
     * Assigned in startDeletion just before the request starts, so the callbacks can dismiss it;
     * it is null until then, hence the null check in onDestroy.
     */
    public ProgressDialog progressDialog;
    public AlertDialog confirmDialog;
    /**
     * Kept so onDestroy can cancel a deletion that is still pending.
     */
    public DeleteAccountRequest deletionRequest;
    public Resources resources;

    /**
     * The four-argument ProgressDialog.show builds an indeterminate, non-cancelable dialog, so the
     * user cannot dismiss it; it only closes from the callbacks or onDestroy.
     */
    public void startDeletion() {
        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando),
                true);
        final Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
        getAnalytics().logEvent("excluir_conta_iniciado", bundle);

        deletionRequest = new DeleteAccountRequest(this,
                AppHelper.getSessionCookie(this));
        deletionRequest.start();
    }

    /**
     * Logs under the event name "consultar_item_concluido", with the same category as the start
     * event and a yes or no string picked from resources by success; both callbacks call it before
     * reacting to the response.
     */
    public final void logDeletionResult(final boolean success) {
        final Bundle bundle = new Bundle();
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
        bundle.putString("sucesso", sanitizeParam(success ? getString(ResourceIds.ga_sucesso_sim)
                : getString(ResourceIds.ga_sucesso_nao)));
        getAnalytics().logEvent("consultar_item_concluido", bundle);

    }

    @Override
    public void conexaoRetornouComErro(final ConexaoTask task) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        logDeletionResult(false);

        // -401: the session is no longer valid
        final boolean finishAfterAck = task.error.getCode() == -401;

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle(ResourceIds.aviso);
        builder.setMessage(task.error.getMessage());
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface aDialog, final int aWhich) {
                if (finishAfterAck) {
                    // Result code 1 differs from the RESULT_OK used on success, so the calling
                    // screen can tell the two outcomes apart.
                    setResult(1);
                    finish();
                }
            }
        });

        // Not cancelable, so Back cannot close the alert without going through the OK handler.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void conexaoRetornouComSucesso(final ConexaoTask task) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        logDeletionResult(true);

        // Logout runs before setResult and finish, so it has completed by the time the caller
        // receives RESULT_OK.
        AppHelper.logout(this);
        setResult(RESULT_OK);
        finish();
    }

    public void onClickConfirmarExclusao(final View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setMessage(getString(ResourceIds.texto_caixa_alerta));
        builder.setTitle(getString(ResourceIds.titulo_caixa_alerta));
        builder.setPositiveButton("OK", new ExcluirContaConfirmListener(this));
        builder.setNegativeButton(getText(ResourceIds.cancelar), new ExcluirContaCancelListener(this));
        // Kept in confirmDialog, so code holding this activity can still reach the dialog after it
        // is shown.
        confirmDialog = builder.create();


        confirmDialog.show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.excluir_conta);

        resources = getResources();
        // Stays empty unless plain coupons or loyalty coupons are enabled, so the coupon slot in
        // the final text then prints nothing.
        String descricaoCupons = "";
        if (resources.getBoolean(BooleanResourceIds.cupom_habilitado)
                || resources.getBoolean(BooleanResourceIds.cupons_fidelidade_habilitado)) {
            descricaoCupons = getString(ResourceIds.excluir_conta_descricao_cupom);
        }
        String descricaoFidelidade = "";
        try {
            boolean possuiFidelidade = false;
            ApplicationInfo app;
            app = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // With no meta-data in the manifest this is null; the flag then stays false and no
            // loyalty sentence is added.
            if (app.metaData != null) {
                possuiFidelidade = app.metaData
                        .getBoolean("POSSUI_FIDELIDADE");
            }
            if (possuiFidelidade) {
                descricaoFidelidade = getString(ResourceIds.excluir_conta_descricao_fidelidade,
                        getString(ResourceIds.nome_programa));
            }
        } catch (final PackageManager.NameNotFoundException e) {
            // If the package lookup fails, descricaoFidelidade stays empty and the description
            // text is still set below.
            Log.e("ExcluirContaActivity", "getMetadata: ", e);
        }

        ((TextViewCustomFont) findViewById(ViewIds.excluir_conta_descricao))
                .setText(getString(ResourceIds.excluir_conta_descricao,
                        getString(ResourceIds.nome_extenso_shopping),
                        descricaoCupons, descricaoFidelidade));
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so no dialog window outlives the activity; the null
        // check covers a screen closed before deletion ever started.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (deletionRequest != null) {
            deletionRequest.cancelRequest();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(this, getString(ResourceIds.ga_excluir_conta));
    }

}
