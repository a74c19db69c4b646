/*
 * When the update dialog is cancelled, the splash goes on with its start checks.
 */
package com.plaza.app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.SplashActivity;

public class CancelarAtualizacaoListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public CancelarAtualizacaoListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The requirements check runs only when the term check returns false.
        if (!SplashActivity.executarVerificacaoTermo(activity)) {
            activity.verificarRequisitos();
        }
    }
}
