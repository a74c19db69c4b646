/*
 * Handles the later button on the full-lab alert. It stores today's date under MAIS_TARDE_ALERTA
 * in the app's private shared preferences, then closes the dialog.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import br.com.ralratro.mobitsplaza.AlertaFullLabDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlertaMaisTardeClickListener implements View.OnClickListener {
    public final AlertaFullLabDialogFragment fragment;
    public AlertaMaisTardeClickListener(AlertaFullLabDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences sharedPref = fragment.getActivity().getSharedPreferences(
                fragment.getString(ResourceIds.shared_pref_prefix), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The date uses the default locale's date format. The stored string only matches dates
        // formatted the same way on the same locale.
        String today = SimpleDateFormat.getDateInstance().format(new Date());
        editor.putString("MAIS_TARDE_ALERTA", today);
        // apply writes in the background, so the dialog closes without waiting for the disk write.
        editor.apply();
        fragment.thisDialog.dismiss();
    }
}
