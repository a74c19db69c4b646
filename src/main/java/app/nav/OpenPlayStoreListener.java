/*
 * Dialog button listener that opens the app's store page, built by appending the package name to a
 * configured URL prefix.
 */
package app.nav;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.core.BaseRalratroActivity;
import app.core.ResourceIds;

public class OpenPlayStoreListener implements DialogInterface.OnClickListener {
    public final BaseRalratroActivity activity;

    public OpenPlayStoreListener(BaseRalratroActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String urlLojaAPP = activity.getString(ResourceIds.url_fixa_avaliacao_google_play)
                + activity.getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLojaAPP));
        // resolveActivity returns null when no installed app handles the view intent, and skipping
        // startActivity then avoids ActivityNotFoundException.
        if (rateIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(rateIntent);
        }
    }
}
