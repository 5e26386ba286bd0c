/*
 * Stand-in for the Java face of the native core library and its config server, which can't be
 * had here. It holds the config texts a caller sets and answers config requests through
 * KineticSdk.dispatchResult as the native core does; the other calls are logged.
 */
package com.vimedia.core.kinetic.jni;

import android.util.Log;

import com.vimedia.core.kinetic.api.ConfigResult;
import com.vimedia.core.kinetic.api.ConfigType;

import sdk.KineticSdk;

public class CoreNative {
    private static final String TAG = "CoreNative";
    static String adCfg = "";
    static String xyxCfg = "";
    static String mmChl = "";

    /**
     * Sets the config texts the native getters answer.
     */
    public static void setConfigs(String ad, String xyx, String mm) {
        adCfg = ad;
        xyxCfg = xyx;
        mmChl = mm;
    }

    public static String nativeGetADCfg() {
        return adCfg;
    }

    public static String nativeGetXYXCfg() {
        return xyxCfg;
    }

    public static String nativeGetMMChl() {
        return mmChl;
    }

    static void answer(ConfigType type, String content) {
        ConfigResult result = content.isEmpty() ? ConfigResult.FAIL_NET : ConfigResult.SUCCESS;
        KineticSdk.getInstance().dispatchResult(type.ordinal(), result.ordinal());
    }

    public static void forceUpdateMMData() {
        answer(ConfigType.CTYPE_MM, mmChl);
    }

    public static void nativeInitNetMMC() {
        answer(ConfigType.CTYPE_MM, mmChl);
    }

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void setLogFlag(int flag) {
        Log.i(TAG, "setLogFlag " + flag);
    }

    public static void nativeSetActive(int active) {
        Log.i(TAG, "nativeSetActive " + active);
    }

    public static void nativeRewardFunc(String value) {
        Log.i(TAG, "nativeRewardFunc " + value);
    }

    public static void nativeJumpFunc(String value) {
        Log.i(TAG, "nativeJumpFunc " + value);
    }
}
