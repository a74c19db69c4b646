/*
 * Handles the accept button on the full-lab alert dialog. It writes two offer flags through
 * AppHelper, asks the host activity to run checkFullLabPrerequisites again, and then dismisses the
 * dialog.
 */
package app.core;

import android.view.View;

import app.analytics.AppHelper;

import br.com.ralratro.mobitsplaza.AlertaFullLabDialogFragment;
import br.com.ralratro.mobitsplaza.DestaquesActivity;

public class AlertaAceitarClickListener implements View.OnClickListener {
    public final AlertaFullLabDialogFragment fragment;
    public AlertaAceitarClickListener(AlertaFullLabDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppHelper.setOffersAccepted(fragment.getContext(),"MOSTRAR_ALERTA_FULLLAB",false);
        AppHelper.setOffersAccepted(fragment.getContext(),"aceitarOfertasGerais",true);
        ((DestaquesActivity) fragment.getActivity()).checkFullLabPrerequisites();
        fragment.thisDialog.dismiss();
    }
}
