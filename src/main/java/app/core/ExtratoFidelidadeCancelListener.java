/*
 * Cancels the statement request still running when the loyalty statement dialog is cancelled, and
 * clears the activity's reference so a later null check sees no request pending; the activity
 * stays open.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ExtratoFidelidadeActivity;

public class ExtratoFidelidadeCancelListener implements DialogInterface.OnCancelListener {
    public final ExtratoFidelidadeActivity activity;
    public ExtratoFidelidadeCancelListener(ExtratoFidelidadeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.statementRequest != null) {
            activity.statementRequest.cancelRequest();
            activity.statementRequest = null;
        }
    }
}
