// Stand-in for the map SDK's initializer (the map SDK is not served): it keeps the application
// context, from which the stand-in's BitmapDescriptorFactory reads marker icons.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in: the real SDK loads its native engine here; this one has none to load and only keeps
 * the context.
 */
public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context given to initialize, or null before it ran.
     */
    public static Context getContext() {
        return appContext;
    }
}
