/*
 * On click, asks the system to turn on Bluetooth by starting the enable-request intent through the
 * DestaquesActivity's activity field, whichever dialog button was pressed.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import br.com.ralratro.mobitsplaza.DestaquesActivity;

/**
 * Listener que requisita ao sistema a ativação do Bluetooth.
 */
public class BluetoothEnableListener implements DialogInterface.OnClickListener {

	public final DestaquesActivity activity;

	public BluetoothEnableListener(DestaquesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// The outcome comes back to that activity's onActivityResult with request code 3002.
		activity.activity.startActivityForResult(intent, 3002);
	}
}
