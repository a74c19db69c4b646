/*
 * Runs when the parking promotions progress dialog is cancelled. It cancels the activity's
 * promocoesTask if one exists and sets it to null, which also makes onDestroy skip a second
 * cancel.
 */
package app.core;

import android.content.DialogInterface;

public class PromocoesEstacionamentoCancelListener implements DialogInterface.OnCancelListener {
    public final ListarPromocoesEstacionamentoActivity promocoesActivity;
    public PromocoesEstacionamentoCancelListener(ListarPromocoesEstacionamentoActivity promocoesActivity) {
        this.promocoesActivity = promocoesActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (promocoesActivity.promocoesTask != null) {
            promocoesActivity.promocoesTask.cancelRequest();
            promocoesActivity.promocoesTask = null;
        }
    }
}
