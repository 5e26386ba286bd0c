/*
 * Keeps two string maps and one pending string in memory and persists each of them to a
 * KeyValueStore in the background. A writer changes the in-memory data under a lock, sets the mark
 * of an AtomicMarkableReference to flag unsaved data, and submits a task to the BackgroundWorker.
 * That task clears the mark under the same lock and writes the captured data outside it. create()
 * fills all three from disk with the marks cleared, so nothing is rewritten until a value changes.
 * Readers see the in-memory data at once, without waiting for a write.
 */
package cache;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import common.BackgroundWorker;
import common.CommonUtils;
import persistence.FileStore;

public class ConfigStore {

    private final String cacheName;
    private final KeyValueStore storage;
    private final BackgroundWorker executor;
    private final ConfigStore.StoreSection normalStore;
    private final ConfigStore.StoreSection largeStore;
    /**
     * The mark is true while the value differs from what was last written; the lock on this object
     * orders setPendingValue against flush.
     */
    private final AtomicMarkableReference<String> pendingValue;

    public ConfigStore(String name, FileStore fileStore, BackgroundWorker worker) {
        this.normalStore = new ConfigStore.StoreSection(false);
        this.largeStore = new ConfigStore.StoreSection(true);
        this.pendingValue = new AtomicMarkableReference<>(null, false);
        this.cacheName = name;
        this.storage = new KeyValueStore(fileStore);
        this.executor = worker;
    }

    /**
     * Reading the mark and clearing it happen together under the lock. A concurrent
     * setPendingValue therefore either lands before, and its value is written here, or after, and
     * it re-marks and submits its own flush.
     */
    private void flush() {
        String value = null;
        boolean marked;
        synchronized(this.pendingValue) {
            marked = this.pendingValue.isMarked();
            if (marked) {
                value = this.getPendingValue();
                this.pendingValue.set(value, false);
            }
        }

        // Write outside the lock, only when the value was changed since the last write.
        if (marked) {
            this.storage.writePendingValue(this.cacheName, value);
        }

    }

    private Object runFlush() {
        this.flush();
        return null;
    }

    /**
     * Loads the normal map, the large map and the pending value stored for this name, and leaves
     * every mark false.
     */
    public static ConfigStore create(String name, FileStore fileStore, BackgroundWorker worker) {
        KeyValueStore store = new KeyValueStore(fileStore);
        ConfigStore configStore = new ConfigStore(name, fileStore, worker);
        Map<String, String> keys = store.readKeys(name, false);
        configStore.normalStore.cache.getReference().setEntries(keys);
        keys = store.readKeys(name, true);
        configStore.largeStore.cache.getReference().setEntries(keys);
        String value = store.readPendingValue(name);
        configStore.pendingValue.set(value, false);
        return configStore;
    }

    /**
     * Reads only the stored pending value for the name, without building a ConfigStore.
     */
    public static String computeKey(String name, FileStore fileStore) {
        KeyValueStore store = new KeyValueStore(fileStore);
        return store.readPendingValue(name);
    }

    public Map<String, String> getNormalMap() {
        return this.normalStore.snapshot();
    }

    public Map<String, String> getLargeMap() {
        return this.largeStore.snapshot();
    }

    public String getPendingValue() {
        return this.pendingValue.getReference();
    }

    public boolean putNormal(String key, String value) {
        return this.normalStore.put(key, value);
    }

    public boolean putLarge(String key, String value) {
        return this.largeStore.put(key, value);
    }

    /**
     * Example: setting the same text twice submits one flush, because the second call finds an
     * equal stored value and returns. When the value does change, each call submits runFlush, and
     * a later run may find the mark already cleared and write nothing.
     */
    public void setPendingValue(String value) {
        // The comparison and the stored value both use the result of BoundedMap.truncate with a
        // limit of 1024.
        String sanitized = BoundedMap.truncate(value, 1024);
        synchronized(this.pendingValue) {
            String current = this.pendingValue.getReference();
            boolean unchanged = CommonUtils.equalStrings(sanitized, current);
            if (unchanged) {
                return;
            }

            this.pendingValue.set(sanitized, true);
        }

        this.executor.submit(() -> runFlush());
    }

    /**
     * One map section, normal or large. The flag picks which key set writeKeys targets and the
     * length limit passed to BoundedMap, 1024 or 8192.
     */
    private class StoreSection {
        final AtomicMarkableReference<BoundedMap> cache;
        private final boolean large;
        /**
         * Holds the queued flush task, or null when no flush is queued.
         */
        private final AtomicReference<Callable<Void>> pendingFlush;

        public StoreSection(boolean large) {
            this.pendingFlush = new AtomicReference<>(null);
            this.large = large;
            int maxLength = large ? 8192 : 1024;
            this.cache = new AtomicMarkableReference<>(new BoundedMap(64, maxLength), false);
        }

        /**
         * Clears pendingFlush before writing so that a put arriving during the write can queue a
         * new flush. Clearing it after the write would leave such a change marked with no flush
         * queued.
         */
        private Void doFlush() {
            this.pendingFlush.set(null);
            this.writeToDisk();
            return null;
        }

        private void schedule() {
            Callable<Void> task = () -> doFlush();
            // Only one flush is queued at a time.
            if (this.pendingFlush.compareAndSet(null, task)) {
                ConfigStore.this.executor.submit(task);
            }

        }

        /**
         * Shares the section lock with put, so the entries taken and the cleared mark belong to
         * the same state.
         */
        private void writeToDisk() {
            Map<String, String> entries = null;
            synchronized(this) {
                if (this.cache.isMarked()) {
                    entries = this.cache.getReference().getEntries();
                    this.cache.set(this.cache.getReference(), false);
                }
            }

            if (entries != null) {
                ConfigStore.this.storage.writeKeys(ConfigStore.this.cacheName, entries, this.large);
            }

        }

        public Map<String, String> snapshot() {
            return this.cache.getReference().getEntries();
        }

        /**
         * Returns false and schedules nothing when BoundedMap.put reports no change. Otherwise it
         * marks the section and makes sure one flush is queued.
         */
        public boolean put(String key, String value) {
            synchronized(this) {
                boolean changed = this.cache.getReference().put(key, value);
                if (!changed) {
                    return false;
                }

                this.cache.set(this.cache.getReference(), true);
            }

            this.schedule();
            return true;
        }
    }
}
