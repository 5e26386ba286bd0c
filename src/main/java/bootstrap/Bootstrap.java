/*
 * start only writes one info line under the "bootstrap" tag.
 */
package bootstrap;

import util.Logger;

/**
 * Marks the start of the SDK's native start-up.
 */
public final class Bootstrap {
    public static void start() {
        Logger.info("bootstrap", "start");
    }
}
