/*
 * Cancel handler for the mall services loading dialog. When servicosLoader is non-null, it cancels
 * the request and nulls the field, leaving later cancels with nothing to do.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity;

public class ServicosCancelListener implements DialogInterface.OnCancelListener {
    public final ListarServicosDoShoppingActivity activity;

    public ServicosCancelListener(ListarServicosDoShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.servicosLoader != null) {
            activity.servicosLoader.cancelRequest();
            activity.servicosLoader = null;
        }
    }
}
