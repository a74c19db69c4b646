/*
 * Action bar controller for screens whose drawer must stay shut. It installs the toolbar, locks
 * the drawer closed, runs the base setup, and then shows the up arrow, which the base
 * onOptionsItemSelected turns into finishing the activity.
 */
package app.actionbar;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.core.BaseRalratroActivity;

public class LockedDrawerController extends ActionBarController {

    public LockedDrawerController(final BaseRalratroActivity activity) {
        super(activity);
    }

    @Override
    public void setupActionBar() {
        final int toolbarId = activity.getResources().getIdentifier(
            "toolbar",
            "id",
            activity.getPackageName());
        final Toolbar toolbar =
            (Toolbar) activity.findViewById(toolbarId);
        // Unlike DrawerToolbarController, this installs the toolbar without a null check.
        activity.setSupportActionBar(toolbar);

        final int drawerId = activity.getResources().getIdentifier(
            "drawer_layout",
            "id",
            activity.getPackageName());
        final DrawerLayout drawerLayout =
            (DrawerLayout) activity.findViewById(drawerId);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        
        super.setupActionBar();
        // Enabled after the base setup, because that setup turns the up arrow off.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
    }
}
