/*
 * A singleton whose init only logs the application's package name under the "tracker" tag; it
 * keeps no state.
 */
package tracking;

import android.app.Application;

import util.Logger;

/**
 * Tracks the running application from its start.
 */
public class AppTracker {
    private static final AppTracker INSTANCE = new AppTracker();

    public static AppTracker getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        Logger.info("tracker", "started for " + app.getPackageName());
    }
}
