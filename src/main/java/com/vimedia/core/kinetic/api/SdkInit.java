/*
 * Sets up the shared KineticSdk instance: a flag taken from the options is applied before init is
 * called.
 */
package com.vimedia.core.kinetic.api;

import android.content.Context;

import sdk.KineticSdk;
import sdk.SdkOptions;

/**
 * The SDK's init entry.
 */
public class SdkInit {
    public static void init(Context context, SdkOptions options) {
        KineticSdk sdk = KineticSdk.getInstance();
        sdk.setDebug(options.isCacheEnabled());
        sdk.init();
    }
}
