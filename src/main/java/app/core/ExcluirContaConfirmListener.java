package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ExcluirContaActivity;

/** Botao OK da confirmacao de exclusao: inicia a solicitacao de exclusao da conta */
public class ExcluirContaConfirmListener implements DialogInterface.OnClickListener {
    public final ExcluirContaActivity activity;

    public ExcluirContaConfirmListener(ExcluirContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is not dismissed here; all of the deletion is left to startDeletion.
        activity.startDeletion();
    }
}
