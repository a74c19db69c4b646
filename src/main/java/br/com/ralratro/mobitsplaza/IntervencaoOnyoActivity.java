/*
 * Promotes another app with a description that includes the mall's full name, and offers to
 * install it or close. Closing just finishes. Installing logs an analytics event, tries the market
 * URL first, falls back to the Google Play URL if starting the first one throws, and then
 * finishes. Each factory method builds a new listener instance for its button.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

public class IntervencaoOnyoActivity extends BaseRalratroActivity {

    /**
     * Keeps a reference to this activity so the anonymous listener can start intents on it.
     */
    public Activity activity;

    public TextViewCustomFont textoDescricao;
    public TextViewCustomFont botaoCancelar;
    public TextViewCustomFont botaoInstalar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.intervencao_onyo);

        this.activity = this;

        this.textoDescricao = (TextViewCustomFont) findViewById(ViewIds.descricao_onyo);
        // String.format fills the description's placeholder with the nome_extenso_shopping string.
        this.textoDescricao.setText(
                String.format(getString(ResourceIds.apresentacao_onyo_descricao),
                        getString(ResourceIds.nome_extenso_shopping)));

        this.botaoCancelar = (TextViewCustomFont) findViewById(ViewIds.cancelar_intervencao_onyo);
        this.botaoCancelar.setOnClickListener(criarListenerFechar());

        this.botaoInstalar = (TextViewCustomFont) findViewById(ViewIds.instalar_onyo);
        this.botaoInstalar.setOnClickListener(criarListenerInstalar());
    }

    /**
     * Método para criar um OnClickListener que fecha a atividade.
     * @return Nova instância do listener.
     */
    public View.OnClickListener criarListenerFechar() {
        View.OnClickListener listener;

        listener = new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes without calling setResult, so a caller waiting for a result gets the
                // Android default, RESULT_CANCELED.
                finish();
            }
        };

        return listener;
    }

    /**
     * Método para criar um OnClickListener que abre a loja de aplicativos.
     * @return Nova instância do listener.
     */
    public View.OnClickListener criarListenerInstalar() {
        View.OnClickListener listener;

        listener = new View.OnClickListener() {
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_onyo)));
                params.putString("aplicativo", sanitizeParam(getString(ResourceIds.ga_loja_de_apps)));
                params.putString("origem", sanitizeParam(getString(ResourceIds.ga_tela_inicial)));
                // The event is logged before either launch is attempted, so it is recorded whether
                // or not a store opens.
                getAnalytics().logEvent("abrir_aplicativo", params);
                Activity atividade = activity;
                String linkOnyo = getString(ResourceIds.url_onyo_market);
                String linkGooglePlay = getString(ResourceIds.url_onyo_google_play);
                // Any Exception from the first launch, for example ActivityNotFoundException when
                // nothing handles the market URL, leads to a second attempt with the Play URL. An
                // exception from that second attempt is not caught here.
                try {
                    atividade.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(linkOnyo)));
                } catch (Exception e) {
                    atividade.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(linkGooglePlay)));
                }
                // Reached only after one of the two launches returns without throwing.
                finish();
            }
        };

        return listener;
    }

}
