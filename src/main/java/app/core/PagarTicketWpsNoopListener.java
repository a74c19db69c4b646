package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.PagarTicketWPSActivity;

/** Listener que não faz nada ao clicar: mantém o cartão salvo */
public class PagarTicketWpsNoopListener implements DialogInterface.OnClickListener {

	/**
	 * The activity argument is accepted but not kept, so a click leaves everything as it was.
	 */
	public PagarTicketWpsNoopListener(PagarTicketWPSActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
