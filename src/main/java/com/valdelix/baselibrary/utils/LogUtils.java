/*
 * Sends messages to logcat under one fixed tag, at info or error level, turning any object into
 * text with String.valueOf.
 */
package com.valdelix.baselibrary.utils;

import android.util.Log;

/**
 * Logcat output under one tag.
 */
public class LogUtils {
    private static final String TAG = "sjtst";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        // A Throwable is also passed as the third argument, so logcat prints its stack trace after
        // its text.
        if (msg instanceof Throwable) {
            Log.e(TAG, String.valueOf(msg), (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
