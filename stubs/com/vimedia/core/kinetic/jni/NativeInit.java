/*
 * Stand-in for the Java face of the native library's loader, which can't be had here: it logs
 * the key it is given.
 */
package com.vimedia.core.kinetic.jni;

import android.util.Log;

public class NativeInit {
    public static void init(String key) {
        Log.i("NativeInit", "init " + key);
    }
}
