/*
 * Opens a private SharedPreferences file named ns through the SDK's application and reads or
 * writes string values in it.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.KineticSdk;

/**
 * String values in the application's SharedPreferences file named ns.
 */
public final class Prefs {
    static SharedPreferences open(String ns) {
        // The file is looked up again through the application on every call; no handle is kept.
        return KineticSdk.getInstance().getApplication().getSharedPreferences(ns, Context.MODE_PRIVATE);
    }

    public static String get(String ns, String key, String def) {
        return open(ns).getString(key, def);
    }

    public static void put(String ns, String key, String value) {
        // apply writes to disk in the background, so put returns before the value has reached
        // storage.
        open(ns).edit().putString(key, value).apply();
    }
}
