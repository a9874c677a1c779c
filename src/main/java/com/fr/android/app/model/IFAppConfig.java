package com.fr.android.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.fr.android.utils.IFContextManager;

/**
 * Whether the app works offline; the choice is kept in the app's preferences.
 */
public class IFAppConfig {

    private static final String PREFERENCES = "fr_app_config";

    private static final String OFFLINE = "offline";

    public static boolean isOffLine = false;

    private static SharedPreferences preferences() {
        return IFContextManager.getDeviceContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isCurrentOffLineInConfig() {
        return preferences().getBoolean(OFFLINE, false);
    }

    public static void putConfigOffLineToDataBase() {
        preferences().edit().putBoolean(OFFLINE, isOffLine).commit();
    }
}
