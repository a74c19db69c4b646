/*
 * Positive button of the saved-card confirmation: it calls the static
 * PagarTicketWPSActivity.clearSavedCardOf with the activity it was built with and ignores the
 * dialog and the button index.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.PagarTicketWPSActivity;

/** Confirma a exclusão do cartão salvo */
public class PagarTicketWpsConfirmListener implements DialogInterface.OnClickListener {
	public final PagarTicketWPSActivity activity;

	public PagarTicketWpsConfirmListener(PagarTicketWPSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PagarTicketWPSActivity.clearSavedCardOf(activity);
	}
}
