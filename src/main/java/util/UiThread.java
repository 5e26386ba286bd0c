/*
 * Queues a task on the main thread; even a call made on the main thread waits its turn in the
 * queue.
 */
package util;

import android.os.Handler;
import android.os.Looper;

public final class UiThread {
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
