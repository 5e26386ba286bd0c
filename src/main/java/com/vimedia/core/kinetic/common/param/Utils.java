/*
 * Static helpers that read app settings from SdkConfig, saved buy channels from Config, and the
 * app label and device ids through a stored Context. One delayed task sends the second buy channel
 * on to KineticSdk. setContext must run before get_appname or get_imei, because both use that
 * Context.
 */
package com.vimedia.core.kinetic.common.param;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import config.SdkConfig;
import sdk.KineticSdk;
import util.Config;
import util.TaskRunner;

/**
 * The app's identity and settings (manifest meta-data), the device's ids and the stored buy
 * channels.
 */
public class Utils {
    /**
     * Null until setContext is called; get_appname and get_imei then throw NullPointerException,
     * and get_imei does not catch it.
     */
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    private static String getMetaData(String key) {
        return SdkConfig.getInstance().getString(key);
    }

    public static String get_appname() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getChannel() {
        return getMetaData("channel");
    }

    public static String get_lsn() {
        return getMetaData("lsn");
    }

    public static String get_appkey() {
        return getMetaData("appkey");
    }

    public static String get_appid() {
        return getMetaData("appid");
    }

    public static String get_prjid() {
        return getMetaData("prjid");
    }

    public static String getPlanId() {
        return getMetaData("plan_id");
    }

    public static String getGroupId() {
        return getMetaData("group_id");
    }

    public static String getAdvertisementsId() {
        return getMetaData("advertisements_id");
    }

    public static String getBuyChannel() {
        // Both buy channels read back as "" when nothing is saved under their key.
        return Config.getString("buy_channel_key", "");
    }

    public static String getBuyChannel2() {
        return Config.getString("buy_channel_key_2", "");
    }

    /**
     * The buy channel that was set for the install, "" when none was.
     */
    public static String getNormalBuyID() {
        return getBuyChannel();
    }

    /**
     * The device's IMEI, "" where the app may not read it.
     */
    public static String get_imei() {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or a null IMEI gives "". The SecurityException thrown where the app
            // lacks access is caught below with the same result.
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The device maker's anonymous device id. No such id service is bound here, so the device
     * gives none.
     */
    public static String get_oaid() {
        return "";
    }

    public static boolean getIsHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // The class is looked up by name at run time. A device without it, or any failure of
            // the reflective call, lands in the catch and gives false.
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hands the stored second buy channel on again after a delay, once the SDK has started, so that
     * buy channel callbacks registered meanwhile are told it.
     */
    public static void delaySetBuyChannel2() {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The channel is read when the task runs, not when it is posted, so a value saved
                // during the 3000 ms wait is the one sent. An empty or missing value sends
                // nothing.
                String channel2 = getBuyChannel2();
                if (!TextUtils.isEmpty(channel2)) {
                    KineticSdk.getInstance().setBuyChannel("", channel2, 0);
                }
            }
        }, 3000);
    }
}
