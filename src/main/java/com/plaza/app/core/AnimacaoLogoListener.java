/*
 * When the splash logo animation ends, starts the splash's connections: the client connection only
 * for a logged-in user, then the version connection in every case.
 */
package com.plaza.app.core;

import android.view.animation.Animation;

import app.analytics.AppHelper;

import br.com.ralratro.mobitsplaza.SplashActivity;

public class AnimacaoLogoListener implements Animation.AnimationListener {
    public final SplashActivity activity;
    public AnimacaoLogoListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Start and repeat do nothing, so no connection starts until the animation has run to its end.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (AppHelper.isLoggedIn(activity)) {
            SplashActivity.executarConexaoCliente(activity);
        }

        SplashActivity.executarConexaoVersao(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
