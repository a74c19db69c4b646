/*
 * Click handler that, each time its view is tapped, passes the shared AppConfig.instance to the
 * given IntentLauncher's openLink.
 */
package app.core;

import android.view.View;

import br.com.ralratro.mobitsplaza.SplashActivity;

import app.model.AppConfig;
import app.nav.IntentLauncher;

public class SplashClickListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final IntentLauncher launcher;

    public SplashClickListener(SplashActivity activity, IntentLauncher launcher) {
        this.activity = activity;
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        launcher.openLink(AppConfig.instance);
    }
}
