/*
 * Persists, per name, a string map and one nullable pending string as JSON files from the
 * FileStore. Maps go to name.keys.json or name.large.json, and the pending value goes to
 * name.pending.json. Every write replaces the whole file. A read falls back to an empty JSON
 * object on a missing file, an I/O error or bad JSON, so callers never see an exception.
 */
package cache;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import persistence.FileStore;
import util.Logger;

/**
 * A ConfigStore's sections and pending value, as JSON files under the FileStore. What can't be
 * read counts as empty.
 */
class KeyValueStore {
    private final FileStore fileStore;

    KeyValueStore(FileStore fileStore) {
        this.fileStore = fileStore;
    }

    private File keysFile(String name, boolean large) {
        return fileStore.getFile(name + (large ? ".large.json" : ".keys.json"));
    }

    private File pendingFile(String name) {
        return fileStore.getFile(name + ".pending.json");
    }

    private static JSONObject read(File file) {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    private static void write(File file, JSONObject json) {
        try {
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged; the caller is not told.
            Logger.info("KeyValueStore", "cannot write " + file + ": " + e);
        }
    }

    Map<String, String> readKeys(String name, boolean large) {
        JSONObject json = read(keysFile(name, large));
        Map<String, String> keys = new HashMap<>();
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String key = names.next();
            keys.put(key, json.optString(key));
        }
        return keys;
    }

    void writeKeys(String name, Map<String, String> keys, boolean large) {
        write(keysFile(name, large), new JSONObject(keys));
    }

    String readPendingValue(String name) {
        JSONObject json = read(pendingFile(name));
        // A file without a "value" key also reads as null, since isNull is true for an absent key
        // as well as for JSON null.
        return json.isNull("value") ? null : json.optString("value");
    }

    void writePendingValue(String name, String value) {
        JSONObject json = new JSONObject();
        try {
            // Null is stored as JSON null, so readPendingValue gives null back rather than text.
            json.put("value", value == null ? JSONObject.NULL : value);
        } catch (JSONException ignore) {
        }
        write(pendingFile(name), json);
    }
}
