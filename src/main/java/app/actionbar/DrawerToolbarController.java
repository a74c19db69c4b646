/*
 * Action bar controller for layouts with an optional toolbar and drawer. It installs the toolbar
 * as the support action bar, keeps the drawer locked closed, then runs the base setup.
 */
package app.actionbar;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.core.BaseRalratroActivity;

public class DrawerToolbarController extends ActionBarController {
    
    public DrawerToolbarController(final BaseRalratroActivity activity) {
        super(activity);
    }
    
    @Override
    public void setupActionBar() {
        // Ids are looked up by name at run time. getIdentifier returns 0 for an unknown name,
        // findViewById then yields null, and the toolbar step is skipped.
        final int toolbarId = activity.getResources().getIdentifier(
            "toolbar",
            "id",
            activity.getPackageName());
        final Toolbar toolbar =
            (Toolbar) activity.findViewById(toolbarId);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }

        final int drawerId = activity.getResources().getIdentifier(
            "drawer_layout",
            "id",
            activity.getPackageName());
        final DrawerLayout drawerLayout =
            (DrawerLayout) activity.findViewById(drawerId);
        if (drawerLayout != null) {
            // A drawer locked closed cannot be opened by swiping.
            drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Called last so the base setup styles the toolbar just installed.
        super.setupActionBar();
    }

}
