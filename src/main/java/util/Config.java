/*
 * Reads and writes SDK values in the sdk_config preferences file through Prefs, and reads received
 * config values from the MM channel config that KineticSdk holds.
 */
package util;

import config.MmChannelConfig;
import sdk.KineticSdk;

/**
 * The SDK's stored values, and the config values it received (the MM channel config's keys).
 */
public final class Config {
    private static final String NS = "sdk_config";

    public static String getString(String key, String def) {
        return Prefs.get(NS, key, def);
    }

    public static void putString(String key, String value) {
        Prefs.put(NS, key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
        // Booleans use the SharedPreferences directly, because Prefs only offers string helpers.
        return Prefs.open(NS).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        Prefs.open(NS).edit().putBoolean(key, value).apply();
    }

    public static String get(String key, String def) {
        MmChannelConfig mmChannel = KineticSdk.getInstance().getMmChannel();
        // Until an MM channel config exists, every key returns the caller's default.
        return mmChannel == null ? def : mmChannel.getString(key, def);
    }
}
