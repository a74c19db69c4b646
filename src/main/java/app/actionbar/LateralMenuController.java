/*
 * Navigation drawer controller that adds a menu button which opens and closes the lateral drawer.
 * Every other item is left to NavigationDrawerController.
 */
package app.actionbar;

import android.view.Menu;
import android.view.MenuItem;

import app.core.BaseRalratroActivity;
import app.core.MenuIds;
import app.core.ViewIds;

public class LateralMenuController extends NavigationDrawerController {

    public LateralMenuController(final BaseRalratroActivity activity) {
        super(activity);
    }

    @Override
    public boolean isDrawerEnabled2() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // While the activity is paused, the menu button is not added.
        if (!activity.paused) {
            activity.getMenuInflater().inflate(MenuIds.menu_bt_menu_lateral, menu);
        }
        super.onCreateOptionsMenu(menu);
        // Returns false whatever the parent returns.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // drawerLayout and navigationView are inherited from NavigationDrawerController and must
        // be set before this item can be tapped. The tap toggles the drawer open or closed.
        if (item.getItemId() == ViewIds.menu_bt_menu_lateral) {
            // toggle the lateral menu
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView);
            } else {
                drawerLayout.openDrawer(navigationView);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
