/*
 * Checks ConfigStore over a FileStore in a temporary folder. Normal entries, large entries and one
 * pending value are written through a BackgroundWorker, then read back by a fresh store built from
 * the same files. The tests also cover the cap on entry count, the cuts on value length, and that
 * a put which changes nothing returns false.
 */
package cache;

import static org.junit.Assert.*;

import common.BackgroundWorker;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import persistence.FileStore;

public class ConfigStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final BackgroundWorker worker = new BackgroundWorker();

    private ConfigStore reload(FileStore files) throws Exception {
        // Waiting on an empty task lets the writes queued earlier on the same worker finish, so
        // the reloaded store sees them.
        worker.submit(() -> null).get();
        return ConfigStore.create("c", files, worker);
    }

    @Test
    public void writesAndReadsBack() throws Exception {
        FileStore files = new FileStore(tmp.getRoot());
        ConfigStore store = ConfigStore.create("c", files, worker);
        assertTrue(store.putNormal("k", "v"));
        assertTrue(store.putLarge("big", "w"));
        store.setPendingValue("p");
        ConfigStore back = reload(files);
        assertEquals(Map.of("k", "v"), back.getNormalMap());
        assertEquals(Map.of("big", "w"), back.getLargeMap());
        assertEquals("p", back.getPendingValue());
        // computeKey, given the same name and files, returns the stored pending value without
        // needing a store instance.
        assertEquals("p", ConfigStore.computeKey("c", files));
    }

    @Test
    public void limitsEntriesAndLengths() throws Exception {
        FileStore files = new FileStore(tmp.getRoot());
        ConfigStore store = ConfigStore.create("c", files, worker);
        // 64 distinct normal keys fill the store, and a 65th new key is refused.
        for (int i = 0; i < 64; i++) assertTrue(store.putNormal("k" + i, "v"));
        assertFalse(store.putNormal("new", "v"));
        String big = "x".repeat(9000);
        // An existing key can still be replaced when the store is full. As the reload shows, the
        // 9000-character value is cut to 1024 characters, the large value to 8192, and the pending
        // value to 1024.
        assertTrue(store.putNormal("k0", big));
        assertTrue(store.putLarge("big", big));
        store.setPendingValue(big);
        ConfigStore back = reload(files);
        assertEquals(64, back.getNormalMap().size());
        assertEquals(1024, back.getNormalMap().get("k0").length());
        assertEquals(8192, back.getLargeMap().get("big").length());
        assertEquals(1024, back.getPendingValue().length());
        assertFalse(back.putNormal("new", "v"));
    }

    @Test
    public void unchangedPutReturnsFalse() throws Exception {
        FileStore files = new FileStore(tmp.getRoot());
        ConfigStore store = ConfigStore.create("c", files, worker);
        String big = "y".repeat(8192);
        assertTrue(store.putNormal("k", "v"));
        assertFalse(store.putNormal("k", "v"));
        assertTrue(store.putLarge("big", big));
        // big plus "z" is 8193 characters, which is cut back to the 8192 already stored, so
        // nothing changes and putLarge returns false.
        assertFalse(store.putLarge("big", big + "z"));
        ConfigStore back = reload(files);
        // The unchanged check also applies to contents read back after a reload.
        assertFalse(back.putNormal("k", "v"));
        assertTrue(back.putNormal("k", "w"));
    }
}
