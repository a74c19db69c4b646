/*
 * Click handler for the dialog's "no" button: it stores false through AppHelper under the
 * "MOSTRAR_ALERTA_FULLLAB" and "aceitarOfertasGerais" keys, then dismisses the fragment's dialog.
 */
package app.core;

import android.view.View;

import app.analytics.AppHelper;

import br.com.ralratro.mobitsplaza.AlertaFullLabDialogFragment;

public class AlertaNaoClickListener implements View.OnClickListener {
    public final AlertaFullLabDialogFragment fragment;
    public AlertaNaoClickListener(AlertaFullLabDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppHelper.setOffersAccepted(fragment.getContext(),"MOSTRAR_ALERTA_FULLLAB",false);
        AppHelper.setOffersAccepted(fragment.getContext(),"aceitarOfertasGerais",false);
        // The dismiss comes after both values are saved, while the fragment's context is still in
        // use.
        fragment.thisDialog.dismiss();
    }
}
