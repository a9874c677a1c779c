// Stand-in for the map SDK's icon holder (the map SDK is not served): the bitmap a marker shows.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Holds a marker icon.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
