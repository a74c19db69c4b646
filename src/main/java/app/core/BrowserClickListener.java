/*
 * Handles the open-in-browser action on the QR code screen. It logs an abrir_navegador analytics
 * event, normalises the URL taken from shareData.name, and starts an ACTION_VIEW intent so the
 * system browser handles it.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.QRCodeActivity;

import app.model.NamedValue;

import app.util.StringUtils;

public class BrowserClickListener implements View.OnClickListener {
    public final QRCodeActivity activity;
    public final NamedValue shareData;

    public BrowserClickListener(QRCodeActivity activity, NamedValue shareData) {
        this.activity = activity;
        this.shareData = shareData;
    }


    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        data.putString("categoria", activity.formatAnalyticsValue((activity.getString(ResourceIds.ga_qr_code))));
        data.putString("mini_browser", activity.formatAnalyticsValue((activity.getString(ResourceIds.ga_sucesso_sim))));
        activity.getAnalytics().logEvent("abrir_navegador", data);

        String url = shareData.name;
        String docUrlVisualizador = "http://docs.google.com/gview?embedded=true&url=";
        if (!url.toLowerCase().startsWith(docUrlVisualizador) && QRCodeActivity.isPdf(url.toLowerCase())) {
            url = StringUtils.concat(docUrlVisualizador, url);
        }
        if (url.toLowerCase().startsWith("www")) {
            url = StringUtils.concat("http://", url);
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = StringUtils.concat("http://", url);
        }

        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(i);

    }
}
