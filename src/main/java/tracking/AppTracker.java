package tracking;

import android.app.Application;

import util.Logger;

/**
 * Tracks the running application from its start.
 */
public class AppTracker {
    private static final AppTracker INSTANCE = new AppTracker();
    private Application application;

    public static AppTracker getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        this.application = app;
        Logger.info("tracker", "started for " + app.getPackageName());
    }
}
