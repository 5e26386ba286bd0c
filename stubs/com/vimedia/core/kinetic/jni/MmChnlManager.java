/*
 * Stand-in for the Java face of the native MM channel store, which can't be had here. It answers
 * from the MM channel config that KineticSdk loaded.
 */
package com.vimedia.core.kinetic.jni;

import config.MmChannelConfig;
import sdk.KineticSdk;

public class MmChnlManager {
    public static String getValueForKey(String key) {
        MmChannelConfig mmChannel = KineticSdk.getInstance().getMmChannel();
        return mmChannel == null ? "" : mmChannel.getString(key, "");
    }
}
