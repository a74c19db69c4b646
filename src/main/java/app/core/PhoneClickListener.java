/*
 * On a click, logs an "abrir_aplicativo" analytics event whose category and app values are the QR
 * code and phone strings, formatted by the activity, then hands the activity's telNumber to its
 * saveValue.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.QRCodeActivity;

public class PhoneClickListener implements View.OnClickListener {
    public final QRCodeActivity activity;
    public PhoneClickListener(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        // Both values go through formatAnalyticsValue before logging, the same way for the
        // category and the app.
        data.putString("categoria", activity.formatAnalyticsValue((activity.getString(ResourceIds.ga_qr_code))));
        data.putString("aplicativo", activity.formatAnalyticsValue((activity.getString(ResourceIds.ga_telefone))));
        activity.getAnalytics().logEvent("abrir_aplicativo", data);

        activity.saveValue(activity.telNumber);
    }
}
