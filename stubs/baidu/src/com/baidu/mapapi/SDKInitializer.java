// Stand-in for the map SDK's initializer (the map SDK is not served): nothing to set up here.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in: the real SDK loads its native engine here; this one has none to load.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
