/*
 * Posts a task to run once on the main thread after delayMillis, using a new Handler on the main
 * Looper for each call.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread after a delay.
 */
public final class TaskRunner {
    public static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
