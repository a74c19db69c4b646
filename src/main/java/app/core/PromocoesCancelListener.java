/*
 * Cancel handler for the promotions list loading dialog. If promocoesLoader is set, it cancels
 * that request and clears the field, so repeated cancels have no effect.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;

public class PromocoesCancelListener implements DialogInterface.OnCancelListener {
    public final ListarPromocoesActivity activity;
    public PromocoesCancelListener(ListarPromocoesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.promocoesLoader != null) {
            activity.promocoesLoader.cancelRequest();
            activity.promocoesLoader = null;
        }
    }
}
