package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ExcluirContaActivity;

/** Botao Cancelar da confirmacao de exclusao: fecha o dialogo sem excluir a conta */
public class ExcluirContaCancelListener implements DialogInterface.OnClickListener {
    public final ExcluirContaActivity activity;

    public ExcluirContaCancelListener(ExcluirContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses confirmDialog whatever dialog the callback receives. Nothing is deleted and no
        // request starts.
        activity.confirmDialog.dismiss();
    }
}
