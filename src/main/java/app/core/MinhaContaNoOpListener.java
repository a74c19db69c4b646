package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.MinhaContaActivity;

/** Listener que não faz nada ao clicar */
public class MinhaContaNoOpListener implements DialogInterface.OnClickListener {

	public MinhaContaNoOpListener(MinhaContaActivity activity) {
	}

	/**
	 * The dialog still closes on click because AlertDialog dismisses after button callbacks.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
