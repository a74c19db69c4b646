/*
 * Handles the SMS share action on the QR code screen. It logs an abrir_aplicativo event with the
 * QR code category and SMS values, then checks the SIM state before opening a messaging app
 * addressed to shareData.name.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import br.com.ralratro.mobitsplaza.QRCodeActivity;

import app.model.NamedValue;

import com.google.android.material.snackbar.Snackbar;

public class SmsShareClickListener implements View.OnClickListener {
    public final QRCodeActivity activity;
    public final NamedValue shareData;

    public SmsShareClickListener(QRCodeActivity activity, NamedValue shareData) {
        this.activity = activity;
        this.shareData = shareData;
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        data.putString("categoria", activity.formatAnalyticsValue((activity.getString(ResourceIds.ga_qr_code))));
        data.putString("aplicativo", activity.formatAnalyticsValue((activity.getString(ResourceIds.ga_sms))));
        activity.getAnalytics().logEvent("abrir_aplicativo", data);

        try {
            TelephonyManager telMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Both ready and unknown SIM states go on to the SMS intent. Only a known non-ready
            // state, such as absent or locked, shows the error snackbar.
            if (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY ||
                telMgr.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                // The sms: URI carries shareData.name as the recipient, so ACTION_SENDTO opens a
                // messaging app with that number filled in.
                smsIntent.setData(Uri.parse("sms:" + shareData.name));
                activity.startActivity(smsIntent);
            } else {
                Snackbar.make(activity.findViewById(ViewIds.qrcode_layout), ResourceIds.erro_impossivel_enviar_mensagem, Snackbar.LENGTH_LONG).show();
            }
        } catch (ActivityNotFoundException ex) {
            Snackbar.make(activity.findViewById(ViewIds.qrcode_layout), ResourceIds.erro_ao_enviar_mensagem, Snackbar.LENGTH_LONG).show();
        }
    }
}
