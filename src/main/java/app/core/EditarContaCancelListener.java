package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.EditarContaActivity;

/** Cancelamento do carregamento dos dados da conta: interrompe a consulta e fecha a tela de edicao */
public class EditarContaCancelListener implements DialogInterface.OnCancelListener {
    public final EditarContaActivity activity;
    public EditarContaCancelListener(EditarContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the loading drops the pending request and closes the screen, which cannot
        // edit without the data. Clearing loadTask makes a second cancel harmless.
        if (activity.loadTask != null) {
            activity.loadTask.cancelRequest();
            activity.loadTask = null;
        }
        activity.finish();
    }
}
