/*
 * Lists the user's loyalty receipts and lets them send a new one. onCreate calls carregarNotas,
 * which shows a cancelable progress dialog and starts a ReceiptListRequest with the session
 * cookie. The result comes back through the ResponseListener callbacks: a non-empty list goes into
 * a ListarNotasFragment, an empty one shows the empty-list layout, and errors pick a
 * session-expired dialog, the server's message or a generic snackbar. The new-receipt menu item
 * opens the send-type screen with request code 100, and an OK result from it reloads the list.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.analytics.AppHelper;
import androidx.fragment.app.FragmentTransaction;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ReceiptReview;
import app.api.request.ConexaoTask;
import app.api.request.ReceiptImageRequest;
import app.api.request.ReceiptListRequest;
import app.api.request.ReciboRequest;
import app.api.request.ResponseListener;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarNotasActivity extends BaseRalratroActivity implements ResponseListener {

    /**
     * Last list from a successful ReceiptListRequest; null before that.
     */
    public ArrayList<ReceiptReview> notas;
    /**
     * Current request; set to null once it is cancelled, here or in onDestroy.
     */
    public ReceiptListRequest notasLoader;
    public ProgressDialog progressDialog;

    public final void carregarNotas() {

        // The dialog is shown before the request starts. Cancelling it with Back or an outside
        // touch calls cancelarConsulta, which stops the request.
        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelarConsulta(ListarNotasActivity.this);
            }
        });
        notasLoader = new ReceiptListRequest(this, AppHelper.getSessionCookie(this));
        notasLoader.start();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_bt_nova_nota_fidelidade, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code abrirTipoEnvio uses; only RESULT_OK reloads, and any other
        // result keeps the current list.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK)
                carregarNotas();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.lista_notas);

        carregarNotas();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menu_bt_nova_nota) {
            abrirTipoEnvio();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {

        // Nulling after the cancel makes a later cancelarConsulta call find nothing to cancel.
        if (notasLoader != null) {
            notasLoader.cancelRequest();
            notasLoader = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(this, getString(ResourceIds.ga_minhas_notas_fidelidade));
    }

    public void abrirTipoEnvio() {
        Intent it = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.activityFor(TipoEnvioNotasActivity.class).getClass());
        startActivityForResult(it, 100);
    }

    // Cancela a consulta de notas em andamento, se houver.
    public static void cancelarConsulta(ListarNotasActivity activity) {
        // Reads the field through the activity passed in; the null check makes a second call do
        // nothing.
        ConexaoTask t = activity.notasLoader;
        if (t != null) {
            t.cancelRequest();
            activity.notasLoader = null;
        }
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask task) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // -401 shows a non-cancelable session-expired dialog that closes the screen on OK, logs
        // out at once, and sets RESULT_CANCELED with "sessaoExpirada" true. -400 shows the error's
        // own message. Any other code shows the generic loyalty-connection message.
        if (task.error.getCode() == -401) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ResourceIds.aviso);
            builder.setMessage(ResourceIds.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();

            AppHelper.logout(this);

            Intent i = new Intent();
            i.putExtra("sessaoExpirada", true);
            // Set before the dialog's OK runs finish, so the caller receives this result when the
            // activity closes.
            setResult(Activity.RESULT_CANCELED, i);


        } else if (task.error.getCode() == -400) {
            Snackbar.make(findViewById(ViewIds.lista_notas_layout), task.error.getErrorMessage(), Snackbar.LENGTH_SHORT).show();

        } else {
            Snackbar.make(findViewById(ViewIds.lista_notas_layout), ResourceIds.erro_conexao_fidelidade, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask task) {

        // Branches on the task type because more than one kind of request may report success to
        // this listener.
        if (task instanceof ReceiptListRequest) {
            notas = (ArrayList<ReceiptReview>) task.result;

            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (!notas.isEmpty()) {

                findViewById(ViewIds.lista_vazia_layout).setVisibility(View.GONE);

                ArrayList<ReceiptReview> secoesNotas = notas;

                ListarNotasFragment frag = RalratroPlazaApplication.apiClient.fragmentFor(ListarNotasFragment.class);

                Bundle args = new Bundle();
                args.putParcelableArrayList("notas", secoesNotas);
                frag.setArguments(args);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(ViewIds.lista_ultimas_notas_frag, frag);
                // commitAllowingStateLoss keeps a response that arrives after the activity saved
                // its state from throwing IllegalStateException.
                ft.commitAllowingStateLoss();

            } else {
                findViewById(ViewIds.lista_vazia_layout).setVisibility(View.VISIBLE);
            }
        }
        // Success from a ReceiptImageRequest or ReciboRequest reloads the list through
        // carregarNotas.
        if (task instanceof ReceiptImageRequest || task instanceof ReciboRequest) {
            carregarNotas();
        }
    }

}
