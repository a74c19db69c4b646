/*
 * A click opens the app update through the version checker and then finishes the splash activity
 * that showed the button.
 */
package com.plaza.app.core;

import android.view.View;

import br.com.ralratro.mobitsplaza.SplashActivity;

import com.plaza.app.core.util.VerificadorVersao;

public class AtualizarVersaoListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final VerificadorVersao versao;
    public AtualizarVersaoListener(SplashActivity activity, VerificadorVersao versao) {
        this.activity = activity;
        this.versao = versao;
    }

    @Override
    public void onClick(View v) {
        // The update is opened before finish, so it starts while the activity is still alive.
        versao.abrirAtualizacao();
        activity.finish();
    }
}
