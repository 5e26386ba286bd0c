/*
 * Stand-in for the Java face of the native analytics library, which can't be had here. The
 * analytics service is not rebuilt: each event is written to the log with its params.
 */
package com.vimedia.core.kinetic.jni;

import android.util.Log;

import java.util.Map;

public class UmengNative {
    public static void event(String eventId, Map<String, ?> params) {
        Log.i("UmengNative", "event " + eventId + " " + params);
    }
}
