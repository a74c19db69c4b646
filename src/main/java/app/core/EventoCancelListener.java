/*
 * Cancels the event screen's pending event request when its dialog is cancelled, and nulls the
 * activity's reference so it no longer counts as pending; the screen itself stays open.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.EventoActivity;

public class EventoCancelListener implements DialogInterface.OnCancelListener {
    public final EventoActivity activity;

    public EventoCancelListener(EventoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.conexaoBuscarEvento != null) {
            activity.conexaoBuscarEvento.cancelRequest();
            activity.conexaoBuscarEvento = null;
        }
    }
}
