/*
 * Delayed step of the rating prompt: while the activity is still alive, it records the current
 * version as the last one asked, logs an analytics event and shows the prepared dialog.
 */
package app.nav;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.core.BaseRalratroActivity;
import app.core.ResourceIds;

import androidx.appcompat.app.AlertDialog;

public class ShowRatingDialogTask implements Runnable {
    public final BaseRalratroActivity activity;
    public final SharedPreferences preferences;
    public final AlertDialog dialog;

    public ShowRatingDialogTask(BaseRalratroActivity activity, SharedPreferences preferences, AlertDialog dialog) {
        this.activity = activity;
        this.preferences = preferences;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Showing a dialog on a finishing or destroyed activity fails. Nothing is recorded in that
        // case, so a later call can prompt again.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            String anoVersao = RatingHelper.getAppVersion(activity);
            // Saved before the dialog is shown, so even a declined prompt is not repeated for this
            // major.minor version.
            preferences.edit().putString("ultimaVersaoRequisitada", anoVersao).apply();

            Bundle analyticsBundle = new Bundle();
            String categoria = activity.sanitizeParam(activity.getString(ResourceIds.ga_estacionamento));
            analyticsBundle.putString("categoria", categoria);
            activity.getAnalytics().logEvent("exibir_pedido_avaliacao", analyticsBundle);

            dialog.show();
        }
    }
}
