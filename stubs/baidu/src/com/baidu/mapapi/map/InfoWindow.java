// Stand-in for the map SDK's info window (the map SDK is not served): a view shown above a point
// of the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A view whose bottom centre stands yOffset pixels below (negative: above) the given position.
 */
public class InfoWindow {

    final View view;

    final LatLng position;

    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
