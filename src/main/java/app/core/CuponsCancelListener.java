/*
 * Cancel handler for the coupons list loading dialog. If cuponsLoader holds a request, it cancels
 * it and nulls the field, so a second cancel does nothing.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarMeusCuponsActivity;

public class CuponsCancelListener implements DialogInterface.OnCancelListener {
    public final ListarMeusCuponsActivity activity;
    public CuponsCancelListener(ListarMeusCuponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.cuponsLoader != null) {
            activity.cuponsLoader.cancelRequest();
            activity.cuponsLoader = null;
        }
    }
}
