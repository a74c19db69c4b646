/*
 * Collects the current password, a new password and its confirmation, checks them on the device,
 * and sends them through a ChangePasswordRequest that carries the session cookie.
 * onClickTrocarSenha either shows the joined error text or opens a blocking progress dialog and
 * starts the request. The request answers through the two ResponseListener callbacks, which
 * dismiss that dialog. On success it logs analytics, shows a toast and closes; on failure it
 * clears fields, handles an expired session, or shows the server's message. onDestroy cancels a
 * request that is still pending.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import app.analytics.AppHelper;

import app.api.request.ChangePasswordRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.core.LayoutIds;
import app.core.BaseRalratroActivity;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.nav.IntentLauncher;

import com.google.android.material.snackbar.Snackbar;

public class TrocarSenhaContaActivity extends BaseRalratroActivity implements ResponseListener
{
    public EditText currentPasswordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public LinearLayout errorsLayout;
    public TextView errorsText;
    public TextView passwordHintText;
    /**
     * Rebuilt on every submit as newline-separated messages, one per failed check.
     */
    public String validationErrors;
    /**
     * Kept in a field so onDestroy can cancel a request that is still running.
     */
    public ChangePasswordRequest changePasswordTask;
    public ProgressDialog progressDialog;
    /**
     * Lets the anonymous OK listener in the error callback finish this activity.
     */
    public Activity activity = this;

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexao)
    {
        // progressDialog is assigned only in onClickTrocarSenha, just before the request starts,
        // so both callbacks rely on that order.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Matches substrings of the raw response. "senha" clears the current password, and
        // "password" clears the new pair. Both can match, clearing all three fields.
        if (conexao.getResponseText().contains("senha")) {
            currentPasswordField.setText("");
        }

        if (conexao.getResponseText().contains("password")) {
            newPasswordField.setText("");
            confirmPasswordField.setText("");
        }

        // A -401 code is treated as an expired session. The modal alert's OK button finishes the
        // activity, and logout runs at once while the alert is still on screen.
        if(conexao.error.getCode() == -401)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(ResourceIds.aviso);
            builder.setMessage(ResourceIds.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    activity.finish();
                }
            });

            // Dialog cannot be dismissed without pressing OK
            builder.setCancelable(false);
            builder.show();

            AppHelper.logout(this);
        }
        else
        {
            // An empty message falls back to a generic connection snackbar. Otherwise the server
            // text goes into the error panel.
            if (conexao.error.getMessage().equalsIgnoreCase(""))
            {
                Snackbar
                .make(findViewById(ViewIds.trocar_senha_conta_layout), ResourceIds.erro_conexao_conta, Snackbar.LENGTH_SHORT)
                .show();
            }
            else
            {
                showValidationError(conexao.error.getMessage());
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexao)
    {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Bundle analytics = new Bundle();
        analytics.putString("categoria", sanitizeParam(getString(ResourceIds.ga_senha)));
        analytics.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
        getAnalytics().logEvent("editar_conta_concluido", analytics);

        Toast.makeText(this, ResourceIds.senha_alterada_sucesso, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The snackbar always shows the generic invalid-fields text, while the panel holds the
     * specific message passed in.
     */
    public final void showValidationError(String message)
    {
        errorsLayout.setVisibility(View.VISIBLE);
        errorsText.setText(message);
        Snackbar
        .make(findViewById(ViewIds.trocar_senha_conta_layout), ResourceIds.campos_senha_invalidos, Snackbar.LENGTH_SHORT)
        .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1 with RESULT_OK clears all three fields. The superclass still
        // receives every result.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            currentPasswordField.setText("");
            newPasswordField.setText("");
            confirmPasswordField.setText("");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClickTrocarSenha(View view)
    {
        Bundle analytics = new Bundle();
        analytics.putString("categoria", sanitizeParam(getString(ResourceIds.ga_senha)));
        getAnalytics().logEvent("editar_conta_iniciado", analytics);

        boolean hasValidationError = false;
        // Reset so messages from an earlier submit do not pile up.
        validationErrors = "";

        if (currentPasswordField.length() == 0)
        {
            hasValidationError = true;
            validationErrors = getString(ResourceIds.senha_atual_vazia);
        }

        if (newPasswordField.length() == 0)
        {
            hasValidationError = true;

            // Joins messages with newlines. If both the current and the new password are empty,
            // the text becomes the current-password message, a newline, then the new-password
            // message.
            if (!validationErrors.equalsIgnoreCase(""))
            {
                validationErrors += "\n";
            }

            validationErrors += getString(ResourceIds.nova_senha_vazia);
        }

        if (confirmPasswordField.length() == 0)
        {
            hasValidationError = true;

            if (!validationErrors.equalsIgnoreCase(""))
            {
                validationErrors += "\n";
            }

            validationErrors += getString(ResourceIds.confirmacao_senha_nova_vazia);
        }

        // The mismatch message is added only when no field was empty. An empty confirmation with a
        // filled new password therefore shows just the empty-field message.
        boolean senhasSaoIguais = newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString());

        if (!senhasSaoIguais)
        {
            if (!hasValidationError)
            {
                hasValidationError = true;

                if (!validationErrors.equalsIgnoreCase(""))
                {
                    validationErrors += "\n";
                }

                validationErrors += getString(ResourceIds.senhas_nao_conferem);
            }
        }

        if (hasValidationError)
        {
            showValidationError(validationErrors);
            return;
        }

        // Hides errors left over from an earlier failed submit.
        errorsLayout.setVisibility(View.GONE);

        // The indeterminate dialog cannot be cancelled, which blocks further input until one of
        // the callbacks dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.enviando), true);
        progressDialog.setCancelable(false);

        // The three password values must be set on the request before start() sends it.
        changePasswordTask = new ChangePasswordRequest(this, this, AppHelper.getSessionCookie(this));
        changePasswordTask.senha = currentPasswordField.getText().toString();
        changePasswordTask.password = newPasswordField.getText().toString();
        changePasswordTask.passwordConfirmation = confirmPasswordField.getText().toString();

        changePasswordTask.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.trocar_senha_conta);

        currentPasswordField = (EditText) findViewById(ViewIds.trocar_senha_conta_senha_atual);
        newPasswordField = (EditText) findViewById(ViewIds.trocar_senha_conta_nova_senha);
        confirmPasswordField = (EditText) findViewById(ViewIds.trocar_senha_conta_nova_senha_confirmacao);

        passwordHintText = (TextView) findViewById(ViewIds.trocar_senha_hint_senha);

        errorsLayout = (LinearLayout) findViewById(ViewIds.trocar_senha_conta_layout_erros);
        errorsText = (TextView) findViewById(ViewIds.trocar_senha_conta_texto_erros);

        // The hint view is shown only for a non-empty hint. Otherwise it keeps the visibility set
        // in the layout.
        if (!IntentLauncher.getPasswordHint(this).equals(""))
        {
            passwordHintText.setVisibility(View.VISIBLE);
            passwordHintText.setText(IntentLauncher.getPasswordHint(this));
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancels a pending request when the screen is destroyed, and drops the reference to it.
        if (changePasswordTask != null)
        {
            changePasswordTask.cancelRequest();
            changePasswordTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Records the screen view on every resume, including returns from other screens.
        AppHelper.trackScreen(this, getString(ResourceIds.ga_alteracao_de_senha_conta));
    }
}
