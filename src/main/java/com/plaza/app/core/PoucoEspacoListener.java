/*
 * Finishes the splash activity when any button of its dialog is pressed; which is not read.
 */
package com.plaza.app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.SplashActivity;

public class PoucoEspacoListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public PoucoEspacoListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
