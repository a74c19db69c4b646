/*
 * Shows migration instructions with a terms checkbox and lets the user accept or decline. Each
 * choice logs the same analytics event, with the same category and a yes or no success value, then
 * sets the activity result for the caller and finishes. The next button follows the checkbox
 * state. Tapping the terms text opens the terms page in another activity and leaves this one open.
 * The screen is tracked again on every resume.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

public class InstrucoesMigracaoActivity extends BaseRalratroActivity {

    public TextView botaoCancelar;
    public TextView textoTermo;
    public Button botaoProximo;
    public CheckBox checkTermo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.instrucao_migracao);

        botaoCancelar = (TextView) findViewById(ViewIds.instrucao_migracao_cancelar);
        textoTermo = (TextView)findViewById(ViewIds.instrucao_migracao_termo);
        botaoProximo = (Button) findViewById(ViewIds.instrucao_migracao_proximo);
        checkTermo = (CheckBox) findViewById(ViewIds.instrucao_migracao_termo_check);

        botaoProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmarClick();
            }
        });

        botaoCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRecusarClick();
            }
        });

        textoTermo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTermosClick();
            }
        });

        checkTermo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the checkbox state into the next button on each click; nothing here sets
                // the button's initial enabled state, so that comes from the layout.
                botaoProximo.setEnabled(checkTermo.isChecked());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Placed in onResume rather than onCreate so the screen is tracked again when the user
        // comes back from the terms page.
        AppHelper.trackScreen(InstrucoesMigracaoActivity.this,
                getString(ResourceIds.ga_instrucao_fidelidade));
    }

    /**
     * Decline path. It uses the same event name as confirm and differs only in the success value,
     * so the two outcomes can be told apart in analytics; the caller receives RESULT_CANCELED.
     */
    public final void onRecusarClick() {
        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_fidelidade)));
        params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
        getAnalytics().logEvent("exibir_tutorial_concluido", params);
        setResult(RESULT_CANCELED);
        finish();
    }

    public final void onConfirmarClick() {
        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_fidelidade)));
        params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
        getAnalytics().logEvent("exibir_tutorial_concluido", params);
        // RESULT_OK is the signal the launching activity reads as acceptance.
        setResult(RESULT_OK);
        finish();
    }

    public final void onTermosClick() {
        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_fidelidade)));
        getAnalytics().logEvent("exibir_termos", params);
        // The target class comes from apiClient.getInstance(...).getClass(), so the activity
        // started is whatever runtime class that instance has.
        Intent intent = new Intent(
                getApplicationContext(),
                RalratroPlazaApplication.apiClient.getInstance(TermoDeUsoActivity.class).getClass());
        // The terms screen gets a VERTERMO flag and a URL built by appending the terms document
        // path to the base_url string.
        intent.putExtra("VERTERMO", true);
        intent.putExtra("URL", getString(ResourceIds.base_url)
                + "/docs/termos_conta_shopping.html");
        startActivity(intent);
    }

}
