/*
 * Closes the dialog when its button is clicked; the activity passed to the constructor is not
 * kept.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.DestaquesActivity;

/** Listener que fecha o dialog */
public class DestaquesDialogCloseListener implements DialogInterface.OnClickListener {
	public DestaquesDialogCloseListener(DestaquesActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
