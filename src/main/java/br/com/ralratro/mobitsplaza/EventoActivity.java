/*
 * Shows the details of one event, taken either straight from the launching intent or, when that
 * event has no description, from a fetch of the full event with an EventRequest. The details are
 * drawn by an EventoFragment placed in the layout's details container. Opening from a push
 * notification is logged to analytics. Back sets RESULT_OK, while the Up button returns to the
 * event list instead.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import app.api.request.ConexaoTask;
import app.api.request.EventRequest;
import app.api.request.ResponseListener;

import app.core.BaseRalratroActivity;
import app.core.EventoCancelListener;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Event;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class EventoActivity extends BaseRalratroActivity implements ResponseListener {

    /**
     * Created only when the intent's event has no description; onDestroy cancels and clears it.
     */
    public EventRequest conexaoBuscarEvento;
    /**
     * Created together with conexaoBuscarEvento, so the callbacks, which follow that request, find
     * it non-null.
     */
    public ProgressDialog progressDialog;

    public Event evento;
    public boolean veioDePush;

    public final void mostrarDetalhesEvento() {

        // The fragment comes from apiClient.createFragment and receives the event as the "evento"
        // parcelable argument, which EventoFragment.onCreate reads back.
        Fragment frag = (EventoFragment) RalratroPlazaApplication.apiClient.createFragment(EventoFragment.class);
        Bundle args = new Bundle();
        args.putParcelable("evento", evento);
        frag.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.eventos_detalhes_frag, frag);
        // Allowing state loss lets this commit run from a network callback even after the activity
        // state has been saved, where a plain commit would throw.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexao) {
        if(progressDialog.isShowing()) progressDialog.dismiss();
        // The activity finishes when the snackbar is dismissed, so a failed fetch does not leave
        // an empty screen.
        Snackbar.make(findViewById(ViewIds.evento_layout), ResourceIds.erro_ao_buscar_evento, Snackbar.LENGTH_LONG).addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int dismissEvent) {
                EventoActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexao) {
        if(progressDialog.isShowing()) progressDialog.dismiss();
        // The fetched event replaces the partial one from the intent before the fragment is built.
        evento = (Event) conexao.result;
        mostrarDetalhesEvento();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.evento);

        Intent intent = getIntent();
        if(intent != null) {
            evento = intent.getParcelableExtra("evento");
            veioDePush = intent.getBooleanExtra("veioDePush", false);
            String textoNotificacao = intent.getStringExtra("textoNotificacao");
            // A null event shows nothing and starts no request; a present description is taken to
            // mean the event is already complete.
            if(evento != null) {
                if(evento.description != null) {
                    mostrarDetalhesEvento();
                } else {
                    progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
                    progressDialog.setCancelable(true);
                    // Cancelling the dialog is handed to EventoCancelListener along with this
                    // activity.
                    progressDialog.setOnCancelListener(new EventoCancelListener(this));
                    conexaoBuscarEvento = new EventRequest(this, evento, AppHelper.getSessionCookie(this));
                    conexaoBuscarEvento.start();
                }
            }

            // The notification text comes from the intent as is and may be absent.
            if(veioDePush){
                Bundle bundle = new Bundle();
                bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_notificacao)));
                bundle.putString("mensagem", sanitizeParam(textoNotificacao));
                getAnalytics().logEvent("abrir_notificacao", bundle);
            }
        }


    }

    @Override
    public void onDestroy() {
        if (conexaoBuscarEvento != null) {
            conexaoBuscarEvento.cancelRequest();
            conexaoBuscarEvento = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), ListarEventosActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an event list already below this activity
            // instead of stacking a new one, and finish removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
