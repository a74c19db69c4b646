/*
 * Opens the system screen that lists application settings, started from the DestaquesActivity held
 * here, whichever dialog button was pressed.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

import br.com.ralratro.mobitsplaza.DestaquesActivity;

public class DestaquesSettingsListener implements DialogInterface.OnClickListener {

	public final DestaquesActivity activity;

	public DestaquesSettingsListener(DestaquesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
		activity.startActivity(intent);
	}
	
}
