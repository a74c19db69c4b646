/*
 * Base behaviour for the action bar controllers that an activity delegates to. The constructor
 * binds the BaseRalratroActivity, setupActionBar configures the support action bar from the
 * activity's manifest label, and setActionBarTitle styles the title text. The menu hooks are
 * defaults for subclasses to override; only the home item is handled here, by finishing the
 * activity. Subclasses that install a Toolbar must do so before calling setupActionBar, which
 * writes to whatever support action bar is current.
 */
package app.actionbar;

import android.content.pm.ActivityInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import app.core.BaseRalratroActivity;
import app.core.BooleanResourceIds;
import app.core.ResourceIds;

public abstract class ActionBarController {
    public BaseRalratroActivity activity;

    public ActionBarController(final BaseRalratroActivity activity) {
        this.activity = activity;
    }

    /**
     * Default is no drawer; subclasses that provide one override this.
     */
    public boolean isDrawerEnabled() {
        return false;
    }

    public void onActivityReady() {
        // do nothing
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        // do nothing
        return false;
    }

    /**
     * Returns true only for the home/up item, which closes the screen; every other item is left to
     * the caller.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            this.activity.finish();
            return true;
        } else {
            return false;
        }
    }

    public void setupActionBar() {
        try {
            final ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(
                activity.getComponentName(),
                129);

            // The home icon and up arrow are hidden by default; subclasses that want the up arrow
            // re-enable it after calling this.
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            // labelRes is 0 when the activity declares no label resource, and then the title area
            // is hidden rather than left blank.
            if (activityInfo.labelRes != 0) {
                setActionBarTitle(activity.getString(activityInfo.labelRes));
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void setActionBarTitle(final String title) {
        final String actionBarTitleFontName = activity.getString(ResourceIds.fonte_titulo_actionbar);
        String actionBarTitle = title;
        // A boolean resource switches upper-casing per build, for example "Lojas" becomes "LOJAS"
        // when it is true.
        if (activity.getResources().getBoolean(BooleanResourceIds.capitalize_title_actionbar)) {
            actionBarTitle = title.toUpperCase();
        }

        final SpannableString spannableString = new SpannableString(actionBarTitle);
        // An empty font name keeps the default typeface; otherwise the custom font span covers the
        // whole title.
        if (!TextUtils.isEmpty(actionBarTitleFontName)) {
            spannableString.setSpan(new CustomTypefaceSpan(activity, actionBarTitleFontName), 0,
                    spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        activity.getSupportActionBar().setTitle(spannableString);
    }
}
