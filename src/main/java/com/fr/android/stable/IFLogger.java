/*
 * Wraps android.util.Log under the tag "IFReport". String.valueOf turns a null message into
 * "null", so Log never gets a null text.
 */
package com.fr.android.stable;

import android.util.Log;

/**
 * The app's log: every message goes to the Android log under one tag.
 */
public class IFLogger {

    private static final String TAG = "IFReport";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }

    /**
     * Timing and traffic notes of IFTestHelper.
     */
    public static void testRx(String message) {
        // Logged at verbose level, the lowest, so these notes sit apart from errors and info.
        Log.v(TAG, String.valueOf(message));
    }
}
