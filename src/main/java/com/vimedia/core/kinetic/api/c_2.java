package com.vimedia.core.kinetic.api;

import android.content.Context;

import sdk.KineticSdk;
import sdk.SdkOptions;

/**
 * The SDK's init entry.
 */
public class c_2 {
    public static void k(Context context, SdkOptions options) {
        KineticSdk sdk = KineticSdk.getInstance();
        sdk.setDebug(options.isCacheEnabled());
        sdk.init();
    }
}
