/*
 * Handles taps on the account button in the navigation drawer. A logged-in user is sent to the
 * activity class that apiClient resolves for MinhaContaActivity, and anyone else to the one
 * resolved for CadastrarContaActivity. Both are started for a result from the drawer controller's
 * activity, and that activity is then closed unless it is a DestaquesActivity.
 */
package app.actionbar;

import android.content.Intent;
import android.view.View;

import br.com.ralratro.mobitsplaza.CadastrarContaActivity;
import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.MinhaContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.analytics.AppHelper;

public class AccountButtonListener implements View.OnClickListener {

    public final NavigationDrawerController navigationDrawerController;

    public AccountButtonListener(final NavigationDrawerController navigationDrawerController) {
        this.navigationDrawerController = navigationDrawerController;
    }

    @Override
    public void onClick(final View v) {
        // Request code 2 marks the logged-in path and 1 the sign-up path, so the host's result
        // handler receives a different code for each.
        if (AppHelper.isLoggedIn(this.navigationDrawerController.activity)) {
            this.navigationDrawerController.activity.startActivityForResult(new Intent(
                    navigationDrawerController.activity.getApplicationContext(),
                    RalratroPlazaApplication.apiClient
                            .getActivityClass(MinhaContaActivity.class).getClass()),
                2);
        } else {
            this.navigationDrawerController.activity.startActivityForResult(new Intent(
                    navigationDrawerController.activity.getApplicationContext(),
                    RalratroPlazaApplication.apiClient
                            .getActivityClass(CadastrarContaActivity.class).getClass()),
                1);
        }

        // A DestaquesActivity stays on the back stack. Any other host activity is finished right
        // after the new screen starts, so pressing back does not return to it.
        if (!(this.navigationDrawerController.activity instanceof DestaquesActivity)) {
            this.navigationDrawerController.activity.finish();
        }
    }

}
