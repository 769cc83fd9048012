/*
 * Writes debug messages to Android's log under the fixed tag RxLocal.
 */
package com.gallara.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class RxLocalLogger {

    private static final String TAG = "RxLocal";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
