/*
 * Dialog button handler that finishes the splash activity, whichever button was pressed, since
 * which is never read.
 */
package com.plaza.app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.SplashActivity;

public class BancoIndisponivelListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public BancoIndisponivelListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
