/*
 * Stand-in for the Java face of the native ad config library, which can't be had here. It
 * answers a refresh through KineticSdk.dispatchResult with the AD config CoreNative holds.
 */
package com.vimedia.core.kinetic.jni;

import com.vimedia.core.kinetic.api.ConfigType;

public class ADNative {
    public static void forceUpdateADCfg() {
        CoreNative.answer(ConfigType.CTYPE_AD, CoreNative.adCfg);
    }
}
