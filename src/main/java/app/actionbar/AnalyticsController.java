/*
 * Action bar controller that hides the home icon, up arrow and title, and instead creates the
 * tracking object for the current activity through the application.
 */
package app.actionbar;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.core.BaseRalratroActivity;
import app.nav.MainMenu;

public class AnalyticsController extends ActionBarController {
    public MainMenu tracker;

    public AnalyticsController(final BaseRalratroActivity activity) {
        super(activity);
    }

    @Override
    public void setupActionBar() {
        // Runs after the base setup, so any title the base setup set is hidden again here.
        super.setupActionBar();
        this.activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The application must be a RalratroPlazaApplication or this cast throws. The tracker is
        // created per activity class and set up at once.
        final RalratroPlazaApplication application = (RalratroPlazaApplication) this.activity.getApplication();
        this.tracker = application.createRequest(this.activity, this.activity.getClass());
        tracker.setup();
    }

}
