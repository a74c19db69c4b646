/*
 * Asks the user to authorize special offers, with different behaviour for logged-out and logged-in
 * users. With an empty session cookie the main button text changes and the button opens account
 * registration for a result; otherwise the button authorizes directly. Authorization and
 * cancellation both read the stored client JSON to find the user id, write a flag into a
 * SharedPreferences file named after that id, set the result and finish. If registration returns
 * RESULT_OK for request code 4000, the same authorization runs, so a newly registered user is
 * authorized without pressing again.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tela que pede ao cliente autorização para receber ofertas especiais.
 */
public class IntervencaoFullLabActivity extends BaseRalratroActivity {

    public Button botaoEntrar, botaoCancelar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.intervencao_full_lab);
        TextView descricao = (TextViewCustomFont) findViewById(ViewIds.descricao_ofertas_especiais);
        this.botaoEntrar = (Button) findViewById(ViewIds.entrarButton);
        this.botaoCancelar = (Button) findViewById(ViewIds.cancelarButton);

        // An empty session cookie, compared case-insensitively, selects the logged-out branch. In
        // the logged-in branch the description and button keep the text from the layout.
        if (AppHelper.getSessionCookie(this).equalsIgnoreCase("")) {
            // The app_name string is passed as the format argument of the description resource.
            descricao.setText(getString(ResourceIds.fulllab_descricao_autoriza_ofertas_especiais_deslogado, getString(ResourceIds.app_name)));
            botaoEntrar.setText(getString(ResourceIds.fulllab_autorizar_ofertas_especiais_deslogado));

            botaoEntrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEntrarClick();
                }
            });

        } else {
            botaoEntrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAutorizarClick();
                }
            });
        }

        this.botaoCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelarClick();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(IntervencaoFullLabActivity.this, getString(ResourceIds.ga_ofertas_exclusivas_beacon));
    }

    private void onAutorizarClick() {
        autorizarOfertas();
    }

    public final void autorizarOfertas() {
        // The client record is stored as a JSON string under cliente_objeto in the "cliente"
        // preferences file. If the value is missing, the default "" fails to parse and the code
        // falls back to an empty object.
        SharedPreferences preferences = getSharedPreferences("cliente", MODE_PRIVATE);
        JSONObject clienteJson;
        try {
            clienteJson = new JSONObject(preferences.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            clienteJson = new JSONObject();
        }
        // If the record has no id, userId falls back to 0 and the flag goes into a preferences
        // file named "0"; a record with id 57 writes to the file named "57".
        int userId;
        try {
            userId = clienteJson.getInt("id");
        } catch (JSONException e) {
            userId = 0;
        }
        SharedPreferences preferences1 = getSharedPreferences(String.valueOf(userId), MODE_PRIVATE);
        SharedPreferences.Editor preferenciaEditor = preferences1.edit();
        preferenciaEditor.putBoolean("aceitouAutorizacaoDadosFullLab", true);
        // apply() writes asynchronously, so the finish() below does not wait for the disk write.
        preferenciaEditor.apply();
        // General offers acceptance is also recorded through AppHelper, separately from the
        // per-user flag above.
        AppHelper.setOffersAccepted(this, "aceitarOfertasGerais", true);

        setResult(RESULT_OK);
        Snackbar.make(botaoEntrar, ResourceIds.fulllab_sucesso_autorizacao_ofertas_especiais,
                Snackbar.LENGTH_LONG).show();

        finish();
    }

    @Override
    public void onBackPressed() {
        // A back press runs the default handling and also records the cancellation flag, the same
        // as the cancel button.
        super.onBackPressed();
        cancelarAutorizacao();
    }

    private void onCancelarClick() {
        cancelarAutorizacao();
    }

    /**
     * Writes cancelouAutorizacaoDadosFullLab under its own key and does not touch
     * aceitouAutorizacaoDadosFullLab, so each decision keeps its own flag per user.
     */
    public final void cancelarAutorizacao() {
        SharedPreferences preferences = getSharedPreferences("cliente", MODE_PRIVATE);
        JSONObject clienteJson;
        try {
            clienteJson = new JSONObject(preferences.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            clienteJson = new JSONObject();
        }
        int userId;
        try {
            userId = clienteJson.getInt("id");
        } catch (JSONException e) {
            userId = 0;
        }
        SharedPreferences preferences1 = getSharedPreferences(String.valueOf(userId), MODE_PRIVATE);
        SharedPreferences.Editor preferenciaEditor = preferences1.edit();
        preferenciaEditor.putBoolean("cancelouAutorizacaoDadosFullLab", true);
        preferenciaEditor.apply();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onEntrarClick() {
        abrirCadastro();
    }

    public final void abrirCadastro() {
        Intent intent = new Intent(
                getApplicationContext(),
                RalratroPlazaApplication.apiClient.getInstance(CadastrarContaActivity.class).getClass());

        intent.putExtra("index_tela", 106);

        // This request code must match the check in onActivityResult; if only one of them changes,
        // authorization no longer follows registration.
        int codigoValido = 4000;
        startActivityForResult(intent, codigoValido);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For any other result, such as a cancelled registration or a different request code, no
        // flags are written and this screen stays open.
        if (resultCode == RESULT_OK && requestCode == 4000) {
            autorizarOfertas();
        }
    }

}
