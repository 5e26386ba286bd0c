package cache;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import common.BackgroundWorker;
import common.CommonUtils;
import persistence.FileStore;

/**
 * Holds two bounded key/value sections and one pending string. A change marks its part dirty and
 * queues a write to KeyValueStore on the background worker, so callers never block on disk.
 */
public class ConfigStore {

    private final String cacheName;
    private final KeyValueStore storage;
    private final BackgroundWorker executor;
    private final ConfigStore.StoreSection normalStore;
    private final ConfigStore.StoreSection largeStore;
    private final AtomicMarkableReference<String> pendingValue;

    public ConfigStore(String name, FileStore fileStore, BackgroundWorker worker) {
        this.normalStore = new ConfigStore.StoreSection(false);
        this.largeStore = new ConfigStore.StoreSection(true);
        // Starts unmarked: nothing is written until setPendingValue stores a different value.
        this.pendingValue = new AtomicMarkableReference((Object)null, false);
        this.cacheName = name;
        this.storage = new KeyValueStore(fileStore);
        this.executor = worker;
    }

    private void flush() {
        Object[] flushArgs = null;
        String value = null;
        // The value is read and the mark cleared under the same lock that setPendingValue uses. A
        // change made after this block sets the mark again, and the flush it submits writes it.
        synchronized(this.pendingValue) {
            boolean marked = this.pendingValue.isMarked();
            if (marked) {
                value = this.getPendingValue();
                this.pendingValue.set(value, false);
                flushArgs = new Object[1];
                flushArgs[0] = value;
            }
        }

        // Write outside the lock, only when the value was changed since the last write.
        if (flushArgs != null) {
            this.storage.writePendingValue(this.cacheName, value);
        }

    }

    private Object runFlush() {
        this.flush();
        return null;
    }

    /**
     * Loads both sections and the pending value from storage. The marks stay false, so loading
     * alone never causes a write back.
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
     * Reads the stored pending value for name without building a ConfigStore.
     */
    public static String computeKey(String name, FileStore fileStore) {
        KeyValueStore store = new KeyValueStore(fileStore);
        String key = store.readPendingValue(name);
        return key;
    }

    public Map<String, String> getNormalMap() {
        return this.normalStore.snapshot();
    }

    public Map<String, String> getLargeMap() {
        return this.largeStore.snapshot();
    }

    public String getPendingValue() {
        return (String)this.pendingValue.getReference();
    }

    public boolean putNormal(String key, String value) {
        return this.normalStore.put(key, value);
    }

    public boolean putLarge(String key, String value) {
        return this.largeStore.put(key, value);
    }

    public void setPendingValue(String value) {
        boolean unchanged = false;
        // Truncation to 1024 happens before the comparison. A longer value that matches the stored
        // one after truncation is therefore a no-op and queues no flush.
        String sanitized = BoundedMap.truncate(value, 1024);
        synchronized(this.pendingValue) {
            String current = (String)this.pendingValue.getReference();
            unchanged = CommonUtils.equalStrings(sanitized, current);
            if (unchanged) {
                return;
            }

            // Each change submits its own flush. Only the flush that finds the mark set writes.
            this.pendingValue.set(sanitized, true);
        }

        ConfigStore self = this;
        BackgroundWorker worker = this.executor;
        Callable task = () -> self.runFlush();
        worker.submit(task);
    }

    /**
     * One section of entries, normal or large. The large section passes 8192 as the maximum length
     * and the normal one passes 1024. At most one write task is queued per section.
     */
    private class StoreSection {
        final AtomicMarkableReference<BoundedMap> cache;
        private final boolean large;
        private final AtomicReference<Callable<Void>> pendingFlush;

        public StoreSection(boolean large) {
            this.pendingFlush = new AtomicReference((Object)null);
            this.large = large;
            int maxLength = large ? 8192 : 1024;
            BoundedMap map = new BoundedMap(64, maxLength);
            this.cache = new AtomicMarkableReference(map, false);
        }

        private Void doFlush() {
            // The slot is cleared before the write. A put that arrives during the write can then
            // queue a new flush instead of being dropped by the compareAndSet in schedule.
            this.pendingFlush.set(null);
            this.writeToDisk();
            return null;
        }

        private void schedule() {
            ConfigStore.StoreSection section = this;
            Callable task = () -> section.doFlush();
            // Only one flush is queued at a time.
            boolean scheduled = this.pendingFlush.compareAndSet(null, task);
            if (scheduled) {
                ConfigStore.this.executor.submit(task);
            }

        }

        private void writeToDisk() {
            Map entries = null;
            // The snapshot and the clearing of the mark share put's lock, so every put either
            // lands in this snapshot or marks the section again.
            synchronized(this) {
                boolean marked = this.cache.isMarked();
                if (marked) {
                    BoundedMap current = (BoundedMap)this.cache.getReference();
                    entries = current.getEntries();
                    BoundedMap same = (BoundedMap)this.cache.getReference();
                    this.cache.set(same, false);
                }
            }

            if (entries != null) {
                ConfigStore.this.storage.writeKeys(ConfigStore.this.cacheName, (Map)entries, this.large);
            }

        }

        public Map<String, String> snapshot() {
            return ((BoundedMap)this.cache.getReference()).getEntries();
        }

        public boolean put(String key, String value) {
            synchronized(this) {
                // BoundedMap.put reports whether anything changed. An unchanged put neither marks
                // the section nor schedules a write.
                boolean changed = ((BoundedMap)this.cache.getReference()).put(key, value);
                if (!changed) {
                    return false;
                }

                BoundedMap current = (BoundedMap)this.cache.getReference();
                this.cache.set(current, true);
            }

            this.schedule();
            return true;
        }
    }
}
