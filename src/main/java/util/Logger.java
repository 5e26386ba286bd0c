/*
 * Thin wrappers that send info and debug messages to Android's log under the given tag.
 */
package util;

import android.util.Log;

public final class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
