/*
 * Dismisses the dialog on any button click; the activity argument is ignored.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.DestaquesActivity;

public class DestaquesDialogDismissListener implements DialogInterface.OnClickListener {
	public DestaquesDialogDismissListener(DestaquesActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
