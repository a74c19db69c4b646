package app.mall.core.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.LoginNtkActivity;
import app.core.ResourceIds;
import app.core.ViewIds;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

/**
 * Migração do cliente NTK (pref "cliente_ntk") para a conta do shopping, aberta pela DestaquesActivity no primeiro
 * acesso. "Continuar" leva ao login NTK (LoginNtkActivity), que vincula a conta NTK a uma conta do shopping (ou abre
 * o cadastro) e salva o cookie da nova sessão. A tela só é mostrada uma vez: o cliente NTK antigo é apagado ao sair.
 */
public class ClienteMigracaoActivity extends BaseRalratroActivity {

    public TextView botaoCancelar;
    public Button botaoProximo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.instrucao_migracao_ntk);

        botaoCancelar = (TextView) findViewById(ViewIds.instrucao_migracao_ntk_cancelar);
        botaoProximo = (Button) findViewById(ViewIds.instrucao_migracao_ntk_proximo);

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
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(ClienteMigracaoActivity.this,
                getString(ResourceIds.ga_instrucao_migracao_ntk));
    }

    public final void onRecusarClick() {
        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_parceiro_estacionamento)));
        params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
        // Declining and confirming log the same event name; only the "sucesso" value tells them
        // apart.
        getAnalytics().logEvent("exibir_tutorial_concluido", params);
        finalizarMigracao();
    }

    public final void onConfirmarClick() {
        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_parceiro_estacionamento)));
        params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
        getAnalytics().logEvent("exibir_tutorial_concluido", params);

        // The class to start comes from getImplementation, so whatever class that returns is the
        // one started, not LoginNtkActivity itself.
        Intent intent = new Intent(getApplicationContext(),
                RalratroPlazaApplication.apiClient.getImplementation(LoginNtkActivity.class).getClass());
        // Request code 1 is matched in onActivityResult below.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored. Finishing the login or backing out of it both end the migration
        // and clear the old NTK client.
        if (requestCode == 1) {
            finalizarMigracao();
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as declining: it logs the "no" event and clears the NTK client rather than
        // just closing the screen.
        onRecusarClick();
    }

    // Apaga o cliente NTK antigo para a migração não ser oferecida de novo e fecha a tela.
    // O resultado fica RESULT_CANCELED: a sessão, se houve login, já foi salva pela LoginNtkActivity, e a
    // DestaquesActivity (pedido 3001) só usa RESULT_OK para trocar o cookie da fidelidade antiga pela sessão.
    public final void finalizarMigracao() {
        SharedPreferences sharedPreferences = getSharedPreferences("cliente_ntk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("cliente_ntk_objeto");
        // commit writes synchronously, so the entry is already gone when finish() returns control
        // to the caller.
        editor.commit();

        setResult(RESULT_CANCELED);
        finish();
    }
}
