/*
 * A singleton holding the manifest's meta-data Bundle. init must run first, or every getter sees
 * an empty Bundle and returns its default. Text getters go through getString, while the int and
 * boolean getters read the Bundle's typed values.
 */
package config;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's settings, read in init from its manifest meta-data.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private Bundle settings = new Bundle();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data has null metaData, which becomes an empty Bundle so the
            // getters never meet null.
            settings = info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            settings = new Bundle();
        }
    }

    /**
     * The named setting as text, "" when absent.
     */
    public String getString(String key) {
        Object value = settings.get(key);
        // String.valueOf returns non-string meta-data, such as a number, as text.
        return value == null ? "" : String.valueOf(value);
    }

    public String getAgreementUrl() {
        return getString("agreement_url");
    }

    public String getPolicyUrl() {
        return getString("policy_url");
    }

    public String getActionBaseUrl() {
        return getString("action_base_url");
    }

    public int getAgreementInfo() {
        // Bundle.getInt gives 0 both for a missing key and for a value of another type.
        return settings.getInt("agreement_info", 0);
    }

    public boolean isBuyChannelEnabled() {
        return settings.getBoolean("buy_channel_enabled", false);
    }

    public boolean isSoKeyEnabled() {
        return settings.getBoolean("so_key_enabled", false);
    }
}
