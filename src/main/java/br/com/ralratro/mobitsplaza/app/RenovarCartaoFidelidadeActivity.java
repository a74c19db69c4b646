/*
 * Lets the user pick a loyalty-card renewal period from a spinner, sends it to the server and
 * reports the outcome in a dialog. onClickRenovar parses the period from the chosen option, blocks
 * the screen with a progress dialog, logs an analytics event and starts a LoyaltyRenewalRequest.
 * The ResponseListener callbacks close that dialog, log a completion event and show the result.
 * progressDialog and selectedItem are set by the click and read by the callbacks, so a click must
 * come before any callback.
 */
package br.com.ralratro.mobitsplaza.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.resources.ArrayResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;
import app.network.requests.LoyaltyRenewalRequest;

import com.google.android.material.snackbar.Snackbar;

public class RenovarCartaoFidelidadeActivity extends BaseRalratroActivity implements ResponseListener {
    public ProgressDialog progressDialog;
    public Spinner spinner;
    public int selectedItem;

    @Override
    public void onResume() {
        super.onResume();

        AppHelper.trackScreen(this, getString(StringIds.ga_renovar_cartao_fidelidade));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.renovar_cartao_fidelidade);

        spinner = findViewById(IdResources.renovacao_cartao_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                ArrayResources.renovar_cartao_spinner_opcoes, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

    }

    public void onClickRenovar(View view) {

        String selectedItemText = spinner.getSelectedItem().toString();

        try {
            // Only the first space-separated word is parsed: an option whose text starts with "12
            // " gives 12, and an option whose first word is not a number lands in the catch.
            selectedItem = Integer.parseInt(selectedItemText.split(" ")[0]);

        }catch (NumberFormatException e){
            // Shows a prompt and returns, so no progress dialog, event or request is started.
            Snackbar.make(findViewById(IdResources.renovar_cartao_fidelidade_layout),
                    StringIds.renovar_cartao_preencher, Snackbar.LENGTH_LONG).show();
            return;
        }

        progressDialog = ProgressDialog.show(this, null, getString(StringIds.enviando), true);
        // The dialog is indeterminate and cannot be cancelled, so the screen stays blocked until
        // one of the callbacks dismisses it.
        progressDialog.setCancelable(false);

        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(StringIds.ga_renovacao_cartao_fid)));
        params.putString("item", sanitizeParam(Integer.toString(selectedItem)));
        // Both callbacks send enviar_item_concluido with the same category and item values, plus a
        // sucesso value.
        getAnalytics().logEvent("enviar_item", params);


        LoyaltyRenewalRequest request = new LoyaltyRenewalRequest(this, getApplication());
        // The period is set before start() so the request carries the number parsed from the
        // selected option.
        request.period = selectedItem;
        request.start();

    }

    @Override
    public void conexaoRetornouComSucesso(final ConexaoTask response) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(StringIds.ga_renovacao_cartao_fid)));
        params.putString("sucesso", sanitizeParam(getString(StringIds.ga_sucesso_sim)));
        params.putString("item", sanitizeParam(Integer.toString(selectedItem)));
        getAnalytics().logEvent("enviar_item_concluido", params);

        // The success result is cast to String and used as the dialog body; despite the variable
        // name, it is the success text.
        String msgErro = (String) response.result;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.solicitacao_titulo);
        builder.setMessage(msgErro);
        // Pressing OK closes the screen; setCancelable(false) below makes OK the only way out of
        // the dialog.
        builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

	@Override
    public void conexaoRetornouComErro(final ConexaoTask response) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
		Bundle params = new Bundle();
		params.putString("categoria", sanitizeParam(getString(StringIds.ga_renovacao_cartao_fid)));
		params.putString("sucesso", sanitizeParam(getString(StringIds.ga_sucesso_nao)));
		params.putString("item", sanitizeParam(Integer.toString(selectedItem)));
		getAnalytics().logEvent("enviar_item_concluido", params);

        // The error's own message is shown; its code is checked only when OK is pressed.
        String msgErro = response.error.getMessage();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.erro);
        builder.setMessage(msgErro);
        builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // -401: the session has expired
                if (response.error.getCode() == -401) {
                    // For -401 the caller receives RESULT_CANCELED with sessaoExpirada set to
                    // true. Any other code only closes the dialog and leaves this screen open for
                    // another try.
                    Intent data = new Intent();
                    data.putExtra("sessaoExpirada", true);
                    setResult(Activity.RESULT_CANCELED, data);
                    finish();
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
