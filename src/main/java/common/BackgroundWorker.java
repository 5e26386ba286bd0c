/*
 * Wraps a single-thread executor. submit hands each Callable to it and returns the Future that
 * carries its result or thrown exception.
 */
package common;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs tasks one at a time, in the order they were submitted, on one background thread.
 */
public class BackgroundWorker {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }
}
