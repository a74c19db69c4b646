/*
 * Starts logout for the given account activity through the static iniciarLogout, whichever dialog
 * button was pressed.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.MinhaContaActivity;

public class MinhaContaActionListener implements DialogInterface.OnClickListener {
	public final MinhaContaActivity activity;

	public MinhaContaActionListener(MinhaContaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MinhaContaActivity.iniciarLogout(activity);
	}
}
