/*
 * Variant of the instruction walkthrough for the account tutorial. Both cancelling and concluding
 * log an "exibir_tutorial_concluido" event with a success value of no or yes. It then finishes
 * through the parent, which sets the result. It supplies its own button labels and tracks its
 * screen on every resume.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import app.analytics.AppHelper;

import app.core.ResourceIds;

public class InstrucoesContaActivity extends InstrucoesActivity {

    @Override
    public void cancelarInstrucoes() {
        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
        params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
        getAnalytics().logEvent("exibir_tutorial_concluido", params);

        // The event is logged first because the parent's cancel finishes the activity.
        super.cancelarInstrucoes();
    }

    @Override
    public void concluirInstrucoes() {
        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
        params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
        getAnalytics().logEvent("exibir_tutorial_concluido", params);

        super.concluirInstrucoes();
    }

    @Override
    public String getCancelLabel() {
        return getString(ResourceIds.introducao_mais_tarde);
    }
    
    @Override
    public String getNextLabel() {
        return getString(ResourceIds.introducao_continuar);
    }
    
    /**
     * Always returns the fixed label, so the parent's "custom_string_concluir" extra has no effect
     * here.
     */
    @Override
    public String getConcludeLabel() {
        return getString(ResourceIds.introducao_entrar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(this, getString(ResourceIds.ga_instrucao_conta));
    }
}
