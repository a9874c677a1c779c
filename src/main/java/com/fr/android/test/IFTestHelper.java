/*
 * Keeps one start time and one screen name shared by the whole app. startTotal resets both, and
 * each showRx logs the name, the milliseconds since then and a message through IFLogger.testRx.
 */
package com.fr.android.test;

import com.fr.android.stable.IFLogger;

/**
 * Timing notes: how long a screen took from its start to each answer it received.
 */
public class IFTestHelper {

    private static long start = System.currentTimeMillis();

    private static String name = "";

    public static void startTotal(String viewName) {
        name = viewName;
        start = System.currentTimeMillis();
    }

    public static void showRx() {
        showRx("");
    }

    public static void showRx(String message) {
        IFLogger.testRx(name + " +" + (System.currentTimeMillis() - start) + "ms " + message);
    }
}
