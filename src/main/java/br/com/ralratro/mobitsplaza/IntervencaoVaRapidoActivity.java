/*
 * Asks the user to authorize coupons for the partner of the coupon passed in the "cupom" extra.
 * Both choices find the user id from the stored client JSON and write autorizouCuponagem_ plus the
 * partner into the preferences file named after that id: true for authorize, false for decline.
 * After writing, each sets the result and finishes. Because the key includes the partner, each
 * partner keeps its own answer for each user.
 */
package br.com.ralratro.mobitsplaza;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Coupon;

import org.json.JSONException;
import org.json.JSONObject;

public class IntervencaoVaRapidoActivity extends BaseRalratroActivity {

    public TextView botaoCancelar;
    public TextView botaoAutorizar;
    public Coupon cupom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.intervencao_varapido);

        // Both buttons read cupom.partner, so the launching code must supply this parcelable
        // extra.
        cupom = (Coupon) getIntent().getParcelableExtra("cupom");

        botaoCancelar = (TextView) findViewById(ViewIds.cancelar_varapido);
        this.botaoCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recusarCuponagem();
            }
        });

        botaoAutorizar = (TextView) findViewById(ViewIds.autorizar_varapido);
        this.botaoAutorizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autorizarCuponagem();
            }
        });

        // Tracked in onCreate, so this happens once per creation and not on each resume.
        AppHelper.trackScreen(this, getString(ResourceIds.ga_intervecao_parceiro_cuponagem));
    }

    public void autorizarCuponagem(){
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
        // The id selects the preferences file: a client with id 57 uses the file "57", and a
        // missing or unparsable record uses "0".
        SharedPreferences preferences1 = getSharedPreferences(String.valueOf(userId), MODE_PRIVATE);
        SharedPreferences.Editor preferenciaEditor = preferences1.edit();

        // For a partner value X the key is autorizouCuponagem_X, built by string concatenation.
        preferenciaEditor.putBoolean("autorizouCuponagem_" + cupom.partner, true);
        preferenciaEditor.apply();
        setResult(RESULT_OK);
        finish();
    }

    public void recusarCuponagem(){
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

        // Stores an explicit false instead of removing the key, so contains() can tell a refusal
        // apart from a partner the user was never asked about.
        preferenciaEditor.putBoolean("autorizouCuponagem_" + cupom.partner, false);
        preferenciaEditor.apply();
        setResult(RESULT_CANCELED);
        finish();
    }

}
