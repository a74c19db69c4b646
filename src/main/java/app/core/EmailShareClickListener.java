/*
 * Handles the email share action on the QR code screen. It logs an abrir_aplicativo event with the
 * QR code category and email values, then calls the activity's enviarEmail with its emailAddress
 * field.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.QRCodeActivity;

public class EmailShareClickListener implements View.OnClickListener {
    public final QRCodeActivity activity;
    public EmailShareClickListener(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        data.putString("categoria", activity.formatAnalyticsValue((activity.getString(ResourceIds.ga_qr_code))));
        data.putString("aplicativo", activity.formatAnalyticsValue((activity.getString(ResourceIds.ga_email))));
        activity.getAnalytics().logEvent("abrir_aplicativo", data);

        activity.enviarEmail(activity.emailAddress);
    }
}
