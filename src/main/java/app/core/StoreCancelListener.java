/*
 * When the store screen's dialog is cancelled, this cancels the activity's pending conexao request
 * and clears the field, so the activity no longer holds it.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.LojaActivity;

public class StoreCancelListener implements DialogInterface.OnCancelListener {
    public final LojaActivity activity;

    public StoreCancelListener(LojaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.conexao != null) {
            activity.conexao.cancelRequest();
            activity.conexao = null;
        }
    }
}
