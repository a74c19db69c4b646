/*
 * Lists parking discount offers for the ticket received in the launching intent. onCreate reads
 * the ticket and calls loadPromocoes, which shows a cancelable progress dialog and starts a
 * PromotionsRequest with this activity as listener. The request answers through
 * conexaoRetornouComSucesso or conexaoRetornouComErro, which show the list fragment, the empty
 * state, the no-internet view or a snackbar. Choosing an offer starts TicketActivity for result,
 * and a RESULT_OK from it is passed up and closes this screen.
 * PromocoesEstacionamentoCancelListener shares the promocoesTask field and cancels and clears it
 * when the dialog is cancelled.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AppHelper;

import app.api.request.ConexaoTask;
import app.api.request.PromotionsRequest;
import app.api.request.ResponseListener;

import app.model.Offer;
import app.model.ClientData;
import app.model.ParkingTicket;

import app.adapter.ParkingPromotionAdapter;

import br.com.ralratro.mobitsplaza.ListarPromocoesEstacionamentoWPSFragment;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarPromocoesEstacionamentoActivity extends BaseRalratroActivity implements ResponseListener,
        ListarPromocoesEstacionamentoWPSFragment.OnEspetaculoSelecionadoListener {

    /**
     * Starts empty in onCreate and is replaced by the request result on success.
     */
    public ArrayList<Offer> promocoes;
    /**
     * Holds the request in flight. The cancel listener and onDestroy both cancel it and set it to
     * null, so every use checks for null first.
     */
    public PromotionsRequest promocoesTask;
    public ProgressDialog progressDialog;
    /**
     * Read from the ticket extra. loadPromocoes reads ticketNumber from it, so it must be present
     * before the first load.
     */
    public ParkingTicket ticket;
    public ClientData repository;

    @Override
    public int getEmptyListIconResource() {
        return DrawableIds.sem_promocoes;
    }

    @Override
    public int getEmptyListTitleResource() {
        return ResourceIds.nao_ha_descontos;
    }

    public final void loadPromocoes() {
        // The no-internet and empty-list views are hidden first, so a reload from the refresh menu
        // starts from a blank list area.
        hideNoInternet(ViewIds.promocoes_estacionamento_wrapper_layout);
        hideEmptyList();
        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
        progressDialog.setCancelable(true);
        // Cancelling the dialog, for example with back, runs
        // PromocoesEstacionamentoCancelListener, which cancels promocoesTask.
        progressDialog.setOnCancelListener(new PromocoesEstacionamentoCancelListener(this));

        // The request is keyed by the ticket number and the client UUID from ClientData. Results
        // come back to this activity as the ResponseListener.
        promocoesTask = new PromotionsRequest(this, this, ticket.ticketNumber, repository.getUuid());
        promocoesTask.start();
    }

    @Override
    public void onEspetaculoSelected(Offer promocao, int position, ParkingPromotionAdapter holder) {
        String logId = promocao.id + ":" + promocao.title;
        Bundle bundle = new Bundle();
        // Each analytics value passes through sanitizeParam before it is logged.
        bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_descontos_estacionamento)));
        bundle.putString("item_id", sanitizeParam(String.valueOf(promocao.id)));
        bundle.putString("item_nome", sanitizeParam(promocao.title));
        getAnalytics().logEvent("selecionar_item_na_lista", bundle);


        // The class to start comes from the object returned by apiClient.newActivityInstance, not
        // from TicketActivity.class directly. Whatever class that call returns is the one
        // launched.
        Intent t = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.newActivityInstance(TicketActivity.class).getClass());
        t.putExtra("promocaoEstacionamento", promocao);
        t.putExtra("ticket", ticket);
        // Request code 101 must match the check in onActivityResult, or the ticket result will not
        // be forwarded.
        startActivityForResult(t, 101);
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask executor) {
        // The dialog is dismissed only if still showing, since the user may already have cancelled
        // it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(ListarPromocoesEstacionamentoActivity.class.getSimpleName(),
                getResources().getString(ResourceIds.erro_conexao_promocoes));
        // Error codes -1000 and -1002 show the full no-internet view inside the wrapper layout.
        // Any other code shows the error message in a long snackbar over the list layout.
        if (executor.error.getCode() == -1000 || executor.error.getCode() == -1002) {
            showNoInternet(ViewIds.promocoes_estacionamento_wrapper_layout);
        } else {
            Snackbar.make(this.findViewById(ViewIds.lista_promocoes_estacionamento_layout), executor.error.getMessage(), Snackbar.LENGTH_LONG).show();
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void conexaoRetornouComSucesso(ConexaoTask executor) {
        // The unchecked cast relies on PromotionsRequest returning an ArrayList of Offer. An empty
        // list shows the empty state instead of the fragment.
        promocoes = (ArrayList<Offer>) executor.result;
        if (promocoes.size() == 0) {
            hideNoInternet(null);
            showEmptyList(ViewIds.promocoes_estacionamento_wrapper_layout,null);
        } else {
            showPromocoesList(promocoes);
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for code 101 is forwarded, with its data intent unchanged, and then the
        // screen finishes. Other results leave this screen open.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting RESULT_CANCELED before super finishes lets the caller tell a back press apart
        // from a forwarded ticket result.
        this.setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.lista_promocoes_estacionamento);
        repository = new ClientData(this);
        promocoes = new ArrayList<Offer>();

        Intent intent = getIntent();
        if (intent != null) {
            ticket = intent.getParcelableExtra("ticket");
        }

        // showEmptyListState runs before loadPromocoes, which then hides the empty list again
        // while the progress dialog is up.
        showEmptyListState();
        loadPromocoes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        // The pending request is cancelled and dropped when the screen is destroyed.
        if (promocoesTask != null) {
            promocoesTask.cancelRequest();
            promocoesTask = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh logs recarregar_lista and then reruns the whole load, including a new progress
        // dialog and request.
        if (item.getItemId() == ViewIds.menu_bt_atualizar) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_descontos_estacionamento)));
            getAnalytics().logEvent("recarregar_lista", bundle);
            loadPromocoes();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The screen view is tracked on every resume, including when the user returns from
        // TicketActivity.
        AppHelper.trackScreen(this, getString(ResourceIds.ga_descontos_estacionamento));
        super.onResume();
    }


    public void showPromocoesList(ArrayList<Offer> promocoes) {
        // The fragment instance comes from apiClient.newFragmentInstance, and the offers are
        // passed to it as a parcelable array under promocoesEstacionamento.
        Fragment fragment = RalratroPlazaApplication.apiClient.newFragmentInstance(ListarPromocoesEstacionamentoWPSFragment.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("promocoesEstacionamento", promocoes);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(ViewIds.promocoes_estacionamento_lista_frag, fragment);
        // commitAllowingStateLoss lets the swap run even if the response arrives after the
        // activity saved its state. In that case the new fragment can be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
