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
        super.setupActionBar();
        this.activity.C().d(false);
        this.activity.C().c(false);
        this.activity.C().e(false);

        final RalratroPlazaApplication application = (RalratroPlazaApplication) this.activity.getApplication();
        this.tracker = application.createRequest(this.activity, this.activity.getClass());
        tracker.setup();
    }

}
