/*
 * A thread-safe string map with a cap on the number of keys and on the length of keys and values.
 * Every write goes through put, which truncates first. getEntries hands out a snapshot, and
 * setEntries refills the map under the same put rules.
 */
package cache;

import java.util.HashMap;
import java.util.Map;

import common.CommonUtils;

/**
 * A map of at most maxEntries keys, whose keys and values are cut to maxLength.
 */
class BoundedMap {
    private final int maxEntries;
    private final int maxLength;
    private final Map<String, String> entries = new HashMap<>();

    BoundedMap(int maxEntries, int maxLength) {
        this.maxEntries = maxEntries;
        this.maxLength = maxLength;
    }

    static String truncate(String value, int maxLength) {
        // Null passes through unchanged; with maxLength 3, "abcdef" becomes "abc".
        return value != null && value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    /**
     * Returns whether anything changed: a new key past maxEntries, or the same value, changes
     * nothing.
     */
    synchronized boolean put(String key, String value) {
        key = truncate(key, maxLength);
        value = truncate(value, maxLength);
        // The key is truncated before the lookup, so two long keys that share their first
        // maxLength characters land on one entry.
        if (entries.containsKey(key)) {
            if (CommonUtils.equalStrings(entries.get(key), value)) {
                return false;
            }
        } else if (entries.size() >= maxEntries) {
            return false;
        }
        entries.put(key, value);
        return true;
    }

    synchronized Map<String, String> getEntries() {
        return new HashMap<>(entries);
    }

    synchronized void setEntries(Map<String, String> values) {
        entries.clear();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
